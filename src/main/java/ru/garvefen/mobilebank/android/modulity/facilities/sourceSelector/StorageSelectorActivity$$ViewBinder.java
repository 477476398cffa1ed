/*
 * Binds and releases the selector activity's pager and tab views: bind looks each one up by id in
 * source, casts it and stores it on the activity, then returns an unbinder that later nulls the
 * same two fields.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class StorageSelectorActivity$$ViewBinder<T extends StorageSelectorActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Required lookups: a layout without either id makes bind fail instead of leaving the
        // field null.
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = finder.castView(view, R.id.pager, "field 'pager'");
        view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabLayout'");
        target.slidingTabLayout = finder.castView(view, R.id.sliding_tabs, "field 'slidingTabLayout'");
        return unbinder;
    }

    /**
     * Subclasses may override this to supply an unbinder that clears more fields.
     */
    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    /**
     * Clears the bound fields on unbind.
     */
    protected static class ViewUnbinder<T extends StorageSelectorActivity> implements Unbinder {
        private T target;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind call throws, because target is set to null after the first one.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            doUnbind(target);
            target = null;
        }

        protected void doUnbind(T target) {
            target.pager = null;
            target.slidingTabLayout = null;
        }
    }
}
