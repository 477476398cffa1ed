/*
 * Fills CardsOrderActivity's two bound fields, the card list and its swipe-refresh container, from
 * the given source. It returns an unbinder that clears them again. Each lookup uses
 * findRequiredView, which carries the field name for its missing-view message, then castView to
 * the field's type.
 */
package ru.garvefen.mobilebank.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class CardsOrderActivity$$ViewBinder<T extends CardsOrderActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is made before the fields are set and keeps the target until unbind.
        CardsUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = (View) finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
        target.recycler = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recycler'");
        view = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
        return unbinder;
    }

    /**
     * Overridable, so a subclass binder can return an unbinder that clears more fields.
     */
    protected CardsUnbinder<T> createUnbinder(T target) {
        return new CardsUnbinder<T>(target);
    }

    /**
     * Clears the bound fields on unbind.
     */
    protected static class CardsUnbinder<T extends CardsOrderActivity> implements Unbinder {
        private T target;

        protected CardsUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind fails, because the target is nulled after the first.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            doUnbind(target);
            target = null;
        }

        protected void doUnbind(T target) {
            target.recycler = null;
            target.refreshLayout = null;
        }
    }
}
