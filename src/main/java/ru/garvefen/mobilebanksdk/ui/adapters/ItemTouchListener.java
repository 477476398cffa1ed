/*
 * Callbacks for a row moved between positions, picked up for dragging, and released.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchListener {

    void onItemMove(int from, int to);

    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    void onItemClear(RecyclerView.ViewHolder viewHolder);
}
