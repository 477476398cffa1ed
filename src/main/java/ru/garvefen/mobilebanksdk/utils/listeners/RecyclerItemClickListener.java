/*
 * Receives the clicked view and the item it shows.
 */
package ru.garvefen.mobilebanksdk.utils.listeners;

import android.view.View;

public interface RecyclerItemClickListener<T> {

    void onRecyclerItemClick(View caller, T item);
}
