/*
 * A RecyclerView that shows or hides a separate empty-state view depending on whether its adapter
 * has items. A private observer is moved from the old adapter to the new one on each setAdapter,
 * so only the current adapter's data changes trigger a refresh. Each refresh shows the empty view
 * and hides the list when there is no adapter or zero items, and does the reverse otherwise.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class CustomRecyclerView extends RecyclerView {
    private View emptyView;
    /**
     * Becomes true on the first setAdapter call, even with a null adapter; until then setEmptyView
     * only stores the view and leaves both visibilities untouched.
     */
    private boolean adapterSet;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only full changes, insertions and removals refresh the empty state; other notifications
     * leave the visibilities as they are.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    /**
     * Does nothing while no empty view is set; with one, exactly one of the two views ends up
     * VISIBLE and the other GONE.
     */
    void updateEmptyState() {
        if (emptyView != null) {
            boolean emptyViewVisible =
                    getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        adapterSet = true;
        // The old adapter is read before super.setAdapter replaces it, so the observer can be
        // detached from the adapter that actually holds it.
        final Adapter oldAdapter = getAdapter();
        //Unregister the old adapter data observer
        if (oldAdapter != null) oldAdapter.unregisterAdapterDataObserver(dataObserver);

        //noinspection unchecked
        super.setAdapter(adapter);

        //Register the new adapter data observer
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);

        updateEmptyState();
    }

    /**
     * Calling this before any adapter is set only stores the view; the first setAdapter call then
     * applies the visibilities.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (adapterSet) {
            updateEmptyState();
        }
    }
}
