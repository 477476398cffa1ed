/*
 * Binds and unbinds the seven view fields of RatesFragment. bind fetches each required view by id
 * from the source. It casts the refresh layout, both rate groups and both text views to their
 * field types, and keeps loadIndicator and viewForm as plain views. The returned unbinder, made by
 * createUnbinder, sets all seven fields back to null. It holds the target only until the first
 * unbind, so a repeated call throws IllegalStateException instead of clearing fields twice.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class RatesFragment$$ViewBinder<T extends RatesFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        RatesViewUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
        view = finder.findRequiredView(source, R.id.load_indicator, "field 'loadIndicator'");
        target.loadIndicator = view;
        view = finder.findRequiredView(source, R.id.official_rates_group, "field 'officialRates'");
        target.officialRates = finder.castView(view, R.id.official_rates_group, "field 'officialRates'");
        view = finder.findRequiredView(source, R.id.commercial_rates_group, "field 'commercialRates'");
        target.commercialRates = finder.castView(view, R.id.commercial_rates_group, "field 'commercialRates'");
        view = finder.findRequiredView(source, R.id.text_empty, "field 'textEmpty'");
        target.textEmpty = finder.castView(view, R.id.text_empty, "field 'textEmpty'");
        view = finder.findRequiredView(source, R.id.view_form, "field 'viewForm'");
        target.viewForm = view;
        view = finder.findRequiredView(source, R.id.text_update_date, "field 'textUpdateDate'");
        target.textUpdateDate = finder.castView(view, R.id.text_update_date, "field 'textUpdateDate'");
        return unbinder;
    }
    /**
     * A subclass binder can override this to supply an unbinder whose doUnbind clears extra
     * fields.
     */
    protected RatesViewUnbinder<T> createUnbinder(T target) {
        return new RatesViewUnbinder<>(target);
    }
    /**
     * Clears the bound fields on unbind.
     */
    protected static class RatesViewUnbinder<T extends RatesFragment> implements Unbinder{
        private T target;
        protected RatesViewUnbinder(T target) { this.target = target; }

        @Override
        public final void unbind() {
            // target is nulled right after doUnbind, so a null here means unbind already ran.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            doUnbind(target);
            target = null;
        }

        protected void doUnbind(T target) {
            // Each field set in bind is cleared here; a field added to bind must also be added to
            // this list.
            target.refreshLayout = null;
            target.loadIndicator = null;
            target.officialRates = null;
            target.commercialRates = null;
            target.textEmpty = null;
            target.viewForm = null;
            target.textUpdateDate = null;
        }
    }
}
