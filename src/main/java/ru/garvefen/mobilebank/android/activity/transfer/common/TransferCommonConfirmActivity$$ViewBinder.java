/*
 * Binds the nine view fields of a TransferCommonConfirmActivity. Each field's view is looked up by
 * resource id through the Butterknife Finder and cast to the field's type. bind then returns an
 * unbinder that later sets those same fields back to null. The activity's views are usable only
 * after bind has run, and the returned unbinder can be used once.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.OpConfirmationLayout;

public class TransferCommonConfirmActivity$$ViewBinder<T extends TransferCommonConfirmActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is made first, through the overridable createUnbinder, so a subclass binder can
    // return an unbinder that also clears its own extra fields.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when source has no view with this id. The quoted text names the field
    // in that failure message, and castView uses it when the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.text_amount, "field 'amount'");
    target.amount = finder.castView(view, R.id.text_amount, "field 'amount'");
    view = finder.findRequiredView(source, R.id.text_fee, "field 'feeValue'");
    target.feeValue = finder.castView(view, R.id.text_fee, "field 'feeValue'");
    view = finder.findRequiredView(source, R.id.view_fee, "field 'feeGroup'");
    target.feeGroup = finder.castView(view, R.id.view_fee, "field 'feeGroup'");
    view = finder.findRequiredView(source, R.id.text_amount_total, "field 'totalValue'");
    target.totalValue = finder.castView(view, R.id.text_amount_total, "field 'totalValue'");
    view = finder.findRequiredView(source, R.id.view_amount_total, "field 'totalGroup'");
    target.totalGroup = finder.castView(view, R.id.view_amount_total, "field 'totalGroup'");
    view = finder.findRequiredView(source, R.id.confirmation_view, "field 'confirmationLayout'");
    target.confirmationLayout = finder.castView(view, R.id.confirmation_view, "field 'confirmationLayout'");
    view = finder.findRequiredView(source, R.id.params_group, "field 'paramsGroup'");
    target.paramsGroup = finder.castView(view, R.id.params_group, "field 'paramsGroup'");
    view = finder.findRequiredView(source, R.id.icon, "field 'typeIcon'");
    target.typeIcon = finder.castView(view, R.id.icon, "field 'typeIcon'");
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'confirmButton'");
    target.confirmButton = finder.castView(view, R.id.confirm_button, "field 'confirmButton'");
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  /**
   * Clears the bound fields on unbind.
   */
  protected static class ActivityUnbinder<T extends TransferCommonConfirmActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because the first call sets target to null after clearing the
      // fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      doUnbind(target);
      target = null;
    }

    /**
     * Nulls every field that bind assigned, so the activity keeps no view references after
     * unbinding.
     */
    protected void doUnbind(T target) {
      target.amount = null;
      target.feeValue = null;
      target.feeGroup = null;
      target.totalValue = null;
      target.totalGroup = null;
      target.confirmationLayout = null;
      target.paramsGroup = null;
      target.typeIcon = null;
      target.confirmButton = null;
    }
  }
}
