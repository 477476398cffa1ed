/*
 * Row holder that wraps a view inflated elsewhere and exposes its title TextView for callers to
 * fill.
 */
package ru.garvefen.mobilebanksdk.ui.history.rows;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
    }

}
