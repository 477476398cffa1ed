/*
 * Turns a view click into a RecyclerItemClickListener call that passes the clicked view and the
 * item bound at construction.
 */
package ru.garvefen.mobilebanksdk.utils.listeners;

import android.view.View;

public class ItemClickListener<T> implements View.OnClickListener {

    private RecyclerItemClickListener<T> listener;
    private T item;

    public ItemClickListener(RecyclerItemClickListener<T> listener, T item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // With a null listener, clicks do nothing.
        if (listener != null) listener.onRecyclerItemClick(view, item);
    }
}
