/*
 * Listens for source changes and keeps the amount block in step with them: the block is hidden
 * while no source is chosen, and shown with the source's currency once one is.
 */
package ru.garvefen.mobilebanksdk.ui.listeners;

import android.support.annotation.Nullable;
import android.view.View;

import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;

/**
 * Ties the amount to the chosen source: the amount block shows only once a source is chosen, and
 * its currency follows the source's currency.
 */
public class SourceAmountBinder implements MoneySourceView.SourceChangeListener {

    private final AmountCurrencyEditText amountEditText;
    private final View amountView;

    /**
     * @param sourceView the view this binder is added to as a change listener
     */
    public SourceAmountBinder(MoneySourceView sourceView, AmountCurrencyEditText amountEditText, View amountView) {
        this.amountEditText = amountEditText;
        this.amountView = amountView;
    }

    @Override
    public void onChange(@Nullable MenuEntry source) {
        // A null source means the selection was cleared. The method returns early so no currency
        // is read from it, and the amount stays hidden until a source is chosen again.
        if (source == null) {
            amountView.setVisibility(View.GONE);
            return;
        }
        amountView.setVisibility(View.VISIBLE);
        // A source entry carries its currency as its icon.
        amountEditText.setSelectedCurrency(source.getIcon());
    }
}
