/*
 * Base RecyclerView adapter that lets a row be dragged as soon as a touch begins on a chosen view.
 * When attached, it builds an ItemTouchHelper around a ReorderTouchCallback that wraps this
 * adapter. Subclasses attach the listener from createTouchListener to a row's view, and that
 * listener starts a drag on ACTION_DOWN.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

public abstract class DraggableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements ItemTouchListener {

    private ItemTouchHelper touchHelper;

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        ReorderTouchCallback callback = new ReorderTouchCallback(this);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {}

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {}

    protected View.OnTouchListener createTouchListener(RecyclerView.ViewHolder holder) {
        return (view, motionEvent) -> onTouchForDrag(holder, view, motionEvent);
    }

    private boolean onTouchForDrag(RecyclerView.ViewHolder holder, View view, MotionEvent motionEvent) {
        // touchHelper stays null until the adapter is attached, so touches before that start no
        // drag.
        if (touchHelper != null && MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
            touchHelper.startDrag(holder);
        }
        // Returning false leaves the touch unconsumed, so the view still gets its normal handling.
        return false;
    }

}
