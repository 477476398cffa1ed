/*
 * RecyclerView adapter with a single item that shows a fixed message; it inflates the empty-list
 * layout and writes the text on each bind.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;

public class EmptyRecyclerAdapter extends RecyclerView.Adapter {

    private String message;

    public EmptyRecyclerAdapter(String message) {
        this.message = message;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so layout params apply, but not attached, because RecyclerView
        // attaches it itself.
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_view, parent, false));
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates EmptyViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((EmptyViewHolder) holder).textView.setText(message);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            // Finds the text view by id inside the inflated layout.
            textView = (TextView) itemView.findViewById(R.id.text_view);
        }
    }
}
