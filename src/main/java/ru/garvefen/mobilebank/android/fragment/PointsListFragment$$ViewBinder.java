/*
 * Binds and unbinds the five view fields of PointsListFragment. bind looks up each required view
 * by resource id in the source and casts the list and the segment group to their field types; the
 * two status views stay plain views. It returns the unbinder made by createUnbinder, which nulls
 * the same five fields. A second unbind call throws IllegalStateException, because the target
 * reference is cleared after the first one.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class PointsListFragment$$ViewBinder<T extends PointsListFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        PointsViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.no_data_lable, "field 'noDataView'");
        target.noDataView = view;
        view = finder.findRequiredView(source, R.id.no_location, "field 'locationNoView'");
        target.locationNoView = view;
        view = finder.findRequiredView(source, R.id.location_loading, "field 'locationLoadingView'");
        target.locationLoadingView = view;
        view = finder.findRequiredView(source, R.id.branch_list, "field 'pointsListView'");
        target.pointsListView = finder.castView(view, R.id.branch_list, "field 'pointsListView'");
        view = finder.findRequiredView(source, R.id.scope, "field 'segmentedGroup'");
        target.segmentedGroup = finder.castView(view, R.id.scope, "field 'segmentedGroup'");
        return unbinder;
    }
    /**
     * A subclass binder can override this to return an unbinder whose doUnbind also clears its own
     * fields.
     */
    protected PointsViewUnbinder<T> createUnbinder(T target) {
        return new PointsViewUnbinder<>(target);
    }
    /**
     * Clears the bound fields on unbind.
     */
    protected static class PointsViewUnbinder<T extends PointsListFragment> implements Unbinder{
        private T target;
        protected PointsViewUnbinder(T target) { this.target = target; }

        @Override
        public final void unbind() {
            // target doubles as the "still bound" flag: it is nulled right after doUnbind.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            doUnbind(target);
            target = null;
        }

        protected void doUnbind(T target) {
            // Each field set in bind is cleared here, so a field added to bind must also be added
            // to this list.
            target.noDataView = null;
            target.locationNoView = null;
            target.locationLoadingView = null;
            target.pointsListView = null;
            target.segmentedGroup = null;
        }
    }
}
