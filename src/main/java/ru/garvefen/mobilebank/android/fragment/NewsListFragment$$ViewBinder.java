/*
 * Looks up the three required views of a NewsListFragment in the source and assigns them to its
 * package-visible fields, then returns an unbinder that nulls the same fields once.
 * findRequiredView fails when an id is absent, so the layout must contain all three.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class NewsListFragment$$ViewBinder<T extends NewsListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // createUnbinder is an overridable hook, so a subclass of this binder can return its own
    // unbinder that clears extra fields.
    NewsViewBinderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_group, "field 'emptyView'");
    target.emptyView = (View) view;
    view = finder.findRequiredView(source, R.id.load_indicator, "field 'loadIndicator'");
    target.loadIndicator = (View) view;
    return unbinder;
  }

  protected NewsViewBinderUnbinder<T> createUnbinder(T target) {
    return new NewsViewBinderUnbinder<T>(target);
  }

  /**
   * Clears the bound fields on unbind.
   */
  protected static class NewsViewBinderUnbinder<T extends NewsListFragment> implements Unbinder {
    private T target;

    protected NewsViewBinderUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Throws on a second call, because target is set to null after the first, so each unbinder
      // works once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      doUnbind(target);
      target = null;
    }

    protected void doUnbind(T target) {
      target.listView = null;
      target.emptyView = null;
      target.loadIndicator = null;
    }
  }
}
