/*
 * Binds TemplatesActivity's view fields from the source by ID and returns an unbinder that clears
 * them again. Every lookup is required, so a missing ID fails binding with the quoted field name
 * in the message. castView converts each view to the field's declared type.
 */
package ru.garvefen.mobilebank.android.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class TemplatesActivity$$ViewBinder<T extends TemplatesActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    TemplatesViewUnbinder<T> unbinder = createUnbinder(target);
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.noTemplatesView = finder.findRequiredView(source, R.id.no_templates, "field 'noTemplatesView'");
    target.loadingView = finder.findRequiredView(source, R.id.load_indicator, "field 'loadingView'");
    target.fab = finder.castView(finder.findRequiredView(source, R.id.fab, "field 'fab'"), R.id.fab, "field 'fab'");
    target.refreshLayout = finder.castView(finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout, "field 'refreshLayout'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own unbinder type.
   */
  protected TemplatesViewUnbinder<T> createUnbinder(T target) {
    return new TemplatesViewUnbinder<T>(target);
  }

  /**
   * Clears the bound fields on unbind.
   */
  protected static class TemplatesViewUnbinder<T extends TemplatesActivity> implements Unbinder {
    /**
     * Set to null after the first unbind, so a second call throws IllegalStateException.
     */
    private T target;

    protected TemplatesViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      doUnbind(target);
      target = null;
    }

    /**
     * Nulls the same five fields that bind assigns; keep both lists in step when a binding is
     * added.
     */
    protected void doUnbind(T target) {
      target.recyclerView = null;
      target.noTemplatesView = null;
      target.loadingView = null;
      target.fab = null;
      target.refreshLayout = null;
    }
  }
}
