/*
 * List adapter with exactly one row, which shows the fixed message given to the constructor.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;

public class EmptyListAdapter extends BaseAdapter {

    private String message;

    public EmptyListAdapter(String message) {
        this.message = message;
    }

    @Override
    public int getCount() {
        return 1;
    }

    /**
     * There is no backing item, so getItem returns null and the id is 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is returned untouched, since this adapter's message never changes.
        if (convertView != null) {
            return convertView;
        }
        TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_view, null);
        textView.setText(message);
        return textView;
    }
}
