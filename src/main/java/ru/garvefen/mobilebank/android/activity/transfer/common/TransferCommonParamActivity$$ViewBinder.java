/*
 * Binds the required view with id params_group into the activity's paramsGroup after the parent
 * binder has bound its own views, and on unbind first runs the parent's cleanup and then sets
 * paramsGroup back to null.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class TransferCommonParamActivity$$ViewBinder<T extends TransferCommonParamActivity> extends TransferCommonActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // This cast only holds because createUnbinder below returns a ParamActivityUnbinder for this
    // binder.
    ParamActivityUnbinder<T> unbinder = (ParamActivityUnbinder<T>) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.params_group, "field 'paramsGroup'");
    target.paramsGroup = finder.castView(view, R.id.params_group, "field 'paramsGroup'");
    return unbinder;
  }

  @Override protected ParamActivityUnbinder<T> createUnbinder(T target) {
    return new ParamActivityUnbinder<T>(target);
  }

  protected static class ParamActivityUnbinder<T extends TransferCommonParamActivity> extends TransferCommonActivity$$ViewBinder.ActivityUnbinder<T> {
    protected ParamActivityUnbinder(T target) {
      super(target);
    }

    @Override
    protected void doUnbind(T target) {
      super.doUnbind(target);
      target.paramsGroup = null;
    }
  }
}
