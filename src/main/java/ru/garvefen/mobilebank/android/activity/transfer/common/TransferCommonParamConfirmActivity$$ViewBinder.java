/*
 * Binds two required views of the parameter confirmation screen after the parent binder's own
 * bindings: the layout with id params to params_group and the view with id money_source to
 * sourceView. Unbinding runs the parent's doUnbind first and then sets both fields to null.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class TransferCommonParamConfirmActivity$$ViewBinder<T extends TransferCommonParamConfirmActivity> extends TransferCommonConfirmActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // This cast only holds because createUnbinder below returns a ParamConfirmActivityUnbinder.
    ParamConfirmActivityUnbinder<T> unbinder = (ParamConfirmActivityUnbinder<T>) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.params, "field 'params_group'");
    target.params_group = finder.castView(view, R.id.params, "field 'params_group'");
    view = finder.findRequiredView(source, R.id.money_source, "field 'sourceView'");
    target.sourceView = finder.castView(view, R.id.money_source, "field 'sourceView'");
    return unbinder;
  }

  @Override protected ParamConfirmActivityUnbinder<T> createUnbinder(T target) {
    return new ParamConfirmActivityUnbinder<T>(target);
  }

  protected static class ParamConfirmActivityUnbinder<T extends TransferCommonParamConfirmActivity> extends TransferCommonConfirmActivity$$ViewBinder.ActivityUnbinder<T> {
    protected ParamConfirmActivityUnbinder(T target) {
      super(target);
    }

    @Override
    protected void doUnbind(T target) {
      super.doUnbind(target);
      target.params_group = null;
      target.sourceView = null;
    }
  }
}
