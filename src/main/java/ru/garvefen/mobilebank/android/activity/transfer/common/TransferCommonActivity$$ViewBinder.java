/*
 * Binds five views from a source into the fields of a TransferCommonActivity and returns an
 * unbinder that sets them back to null. bind looks each view up by id through the Finder and casts
 * it when the field type is narrower than View. The unbinder keeps the target only until unbind,
 * so it can be used once.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;

public class TransferCommonActivity$$ViewBinder<T extends TransferCommonActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, and subclasses can override createUnbinder to
    // return an ActivityUnbinder subclass that clears more fields.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.amount_currency_view, "field 'amountCurrencyView'");
    // amountCurrencyView is declared as a plain View, so this field needs no castView step.
    target.amountCurrencyView = view;
    view = finder.findRequiredView(source, R.id.amount_currency, "field 'amountCurrency'");
    target.amountCurrency = finder.castView(view, R.id.amount_currency, "field 'amountCurrency'");
    view = finder.findRequiredView(source, R.id.continue_button, "field 'continueButton'");
    target.continueButton = finder.castView(view, R.id.continue_button, "field 'continueButton'");
    view = finder.findRequiredView(source, R.id.icon, "field 'typeIcon'");
    target.typeIcon = finder.castView(view, R.id.icon, "field 'typeIcon'");
    view = finder.findRequiredView(source, R.id.title, "field 'typeLable'");
    target.typeLable = finder.castView(view, R.id.title, "field 'typeLable'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  /**
   * Clears the bound fields on unbind.
   */
  protected static class ActivityUnbinder<T extends TransferCommonActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      doUnbind(target);
      // Clearing the reference after doUnbind makes unbind single-use and stops the unbinder from
      // holding on to the activity.
      target = null;
    }

    /**
     * Receives the non-null target from unbind, and an override can clear more fields.
     */
    protected void doUnbind(T target) {
      target.amountCurrencyView = null;
      target.amountCurrency = null;
      target.continueButton = null;
      target.typeIcon = null;
      target.typeLable = null;
    }
  }
}
