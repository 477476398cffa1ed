/*
 * Base for transfers whose source is chosen in a MoneySourceView. onCreate looks the view up after
 * the parent onCreate, configures it with the filter each subclass supplies, binds it to the
 * amount currency and gives it an initial source. The source getters read from that view and
 * return null until onCreate has found it.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.io.Serializable;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuItem2;
import ru.garvefen.mobilebanksdk.ui.listeners.SourceAmountBinder;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * Base for transfers whose source is chosen in a MoneySourceView; subclasses supply the source
 * filter.
 */
public abstract class TransferBasicMsvActivity extends TransferCommonActivity {

	protected MoneySourceView moneySourceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moneySourceView = (MoneySourceView) findViewById(R.id.money_source);
		// The filter is configured before any source is set below.
		moneySourceView.configure(this, getSourceFilter());
		// The binder is attached before the initial source is chosen, so it is already in place
		// for that first selection.
		moneySourceView.addChangeListener(new SourceAmountBinder(moneySourceView, amountCurrency, amountCurrencyView));
		// Source precedence: a template with a non-blank source id first, then a "source"
		// MenuEntry extra, then the application's default source.
		if (template != null && StringUtils.isNotBlank(template.getSourceId())) {
			moneySourceView.setStorage(new MenuItem2(template.getSourceId(), template.getSourceType()));
		} else {
			MenuEntry entry = (MenuEntry) getIntent().getSerializableExtra("source");
			if (entry != null) {
				moneySourceView.setSource(entry);
			} else {
				moneySourceView.setStorage(BaseBankApplication.getDefaultSource());
			}
		}
	}

	@Override
	protected Serializable getSource() {
		// Null only while the view has not yet been looked up in onCreate.
		return moneySourceView != null ? moneySourceView.getSource() : null;
	}

	@Override
	protected AccountType getSourceType() {
		return moneySourceView != null ? moneySourceView.getSource().getPayload() : null;
	}

	@Override
	protected String getSourceId() {
		return moneySourceView != null ? moneySourceView.getSource().getTitle() : null;
	}

	@NonNull
	protected abstract ItemFilter getSourceFilter();
}
