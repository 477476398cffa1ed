/*
 * Binds the three password inputs and the confirm button of a PasswordSettingFragment from the
 * source view, failing if any id is missing or belongs to the wrong widget type. The unbinder it
 * returns nulls those four fields exactly once, and a second unbind call throws.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class PasswordSettingFragment$$ViewBinder<T extends PasswordSettingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // createUnbinder is an overridable hook, so a subclass of this binder can return its own
    // unbinder that clears extra fields.
    PasswordViewBinderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.current_password, "field 'currentPassView'");
    // castView rejects a view of the wrong class at bind time, with a message naming the field.
    target.currentPassView = (EditText) finder.castView(view, R.id.current_password, "field 'currentPassView'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassView'");
    target.newPassView = (EditText) finder.castView(view, R.id.new_password, "field 'newPassView'");
    view = finder.findRequiredView(source, R.id.confirm_password, "field 'confirmPassView'");
    target.confirmPassView = (EditText) finder.castView(view, R.id.confirm_password, "field 'confirmPassView'");
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'confirmButton'");
    target.confirmButton = (Button) finder.castView(view, R.id.confirm_button, "field 'confirmButton'");
    return unbinder;
  }

  protected PasswordViewBinderUnbinder<T> createUnbinder(T target) {
    return new PasswordViewBinderUnbinder<T>(target);
  }

  /**
   * Clears the bound fields on unbind.
   */
  protected static class PasswordViewBinderUnbinder<T extends PasswordSettingFragment> implements Unbinder {
    private T target;

    protected PasswordViewBinderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target also serves as the state: non-null means the fields are bound, and null means
      // unbind has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      doUnbind(target);
      target = null;
    }

    /**
     * Clears every field that bind assigns, so the fragment no longer holds its views.
     */
    protected void doUnbind(T target) {
      target.currentPassView = null;
      target.newPassView = null;
      target.confirmPassView = null;
      target.confirmButton = null;
    }
  }
}
