/*
 * Finds the four required views of an OffersListFragment in the source, casts the list, the empty
 * text and the refresh layout to their field types, and assigns all four. The returned unbinder
 * later nulls the same four fields, so code that reads them after unbind gets null.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class OffersListFragment$$ViewBinder<T extends OffersListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    OffersViewBinderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    // castView checks the found view against the field's class, so a layout whose view has the
    // wrong widget type fails at bind time with a message naming the field.
    target.listView = (ListView) finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyView'");
    target.emptyView = (TextView) finder.castView(view, R.id.empty_text, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.load_indicator, "field 'loadIndicator'");
    target.loadIndicator = (View) view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    return unbinder;
  }

  protected OffersViewBinderUnbinder<T> createUnbinder(T target) {
    return new OffersViewBinderUnbinder<T>(target);
  }

  /**
   * Clears the bound fields on unbind.
   */
  protected static class OffersViewBinderUnbinder<T extends OffersListFragment> implements Unbinder {
    private T target;

    protected OffersViewBinderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Throws on a second call, because target is set to null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      doUnbind(target);
      target = null;
    }

    /**
     * Must clear each field that bind assigns; a field bound there but left out here would keep
     * its view after unbind.
     */
    protected void doUnbind(T target) {
      target.listView = null;
      target.emptyView = null;
      target.loadIndicator = null;
      target.refreshLayout = null;
    }
  }
}
