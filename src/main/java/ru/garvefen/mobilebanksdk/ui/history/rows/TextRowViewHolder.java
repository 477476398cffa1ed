/*
 * Row holder for a single-line title in history lists, filled from a Result's text through bind or
 * from any string through setTitle. The Context constructor inflates with no parent. The ViewGroup
 * constructor uses the parent's layout params but does not attach to it.
 */
package ru.garvefen.mobilebanksdk.ui.history.rows;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.ui.adapters.Result;

public class TextRowViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;

    public TextRowViewHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.list_item_title , null));

        titleView = (TextView) itemView.findViewById(R.id.title);
    }

    public TextRowViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_title, parent, false));

        titleView = (TextView) itemView.findViewById(R.id.title);
    }

    public void bind(Result result) {
        setTitle(result.getText());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
