/*
 * Connects MessagesActivity's five view fields to views found in a source by id, and later clears
 * them. bind looks up each id with findRequiredView and casts where the field type is narrower
 * than View. It then returns an ActivityUnbinder that holds the target. A single call to unbind
 * sets the same five fields to null. Subclasses can override createUnbinder or doUnbind to change
 * what is created or cleared.
 */
package ru.garvefen.mobilebank.android.activity.info.messages;

import android.view.View;

import butterknife.Unbinder;

import ru.garvefen.mobilebank.dayhanbank2.R;

public class MessagesActivity$$ViewBinder<T extends ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity> implements butterknife.internal.ViewBinder<T> {
    @Override
    public Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
        ActivityUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // The description string names the field in the error that is raised when the id is not
        // found in the source.
        view = finder.findRequiredView(source, ru.garvefen.mobilebank.dayhanbank2.R.id.fab, "field 'fab'");
        target.fab = finder.castView(view, ru.garvefen.mobilebank.dayhanbank2.R.id.fab, "field 'fab'");
        view = finder.findRequiredView(source, ru.garvefen.mobilebank.dayhanbank2.R.id.load_indicator, "field 'loadingView'");
        // loadingView is a plain View, so no cast is needed.
        target.loadingView = view;
        // The field named noTemplatesView is bound to the no_messages view.
        view = finder.findRequiredView(source, R.id.no_messages, "field 'noTemplatesView'");
        target.noTemplatesView = view;
        view = finder.findRequiredView(source, ru.garvefen.mobilebank.dayhanbank2.R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, ru.garvefen.mobilebank.dayhanbank2.R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, ru.garvefen.mobilebank.dayhanbank2.R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, ru.garvefen.mobilebank.dayhanbank2.R.id.refresh_layout, "field 'refreshLayout'");
        return unbinder;
    }

    protected ActivityUnbinder<T> createUnbinder(T target) {
        return new ActivityUnbinder<T>(target);
    }


    protected static class ActivityUnbinder<T extends MessagesActivity> implements Unbinder {
        private T target;

        protected ActivityUnbinder(T target) {
            this.target = target;
        }

        @Override
        final public void unbind() {
            // A second unbind throws, because target is null after the first one. doUnbind runs
            // before target is cleared, so it still sees the activity.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            doUnbind();
            target = null;
        }

        protected void doUnbind() {
            T target = this.target;
            target.fab = null;
            target.loadingView = null;
            target.noTemplatesView = null;
            target.recyclerView = null;
            target.refreshLayout = null;
        }
    }
}
