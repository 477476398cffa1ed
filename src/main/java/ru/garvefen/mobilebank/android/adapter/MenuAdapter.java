/*
 * Builds menu rows from ActivityEntry items: an entry with a positive icon resource gets an
 * icon-and-title row, while any other entry gets a plain title row. A new view is inflated on
 * every call and convertView is never reused.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;

public class MenuAdapter extends ArrayAdapter<ActivityEntry> {

    public MenuAdapter(Context context, List<ActivityEntry> items) {
        super(context, R.layout.menu_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityEntry item = getItem(position);
        LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View view;
        // entries without an icon are section titles
        if (item.getIconRes() <= 0) {
            // With a null root, the layout params declared on the inflated layout's root are not
            // applied.
            view = LayoutInflater.from(getContext()).inflate(R.layout.menu_title_item, null);
            ((TextView)view.findViewById(android.support.v4.R.id.title)).setText(item.getTitleRes());
            // Clears any click listener the title row's view had.
            view.setOnClickListener(null);
        } else {
            view = lInflater.inflate(R.layout.menu_item, null);
            TextView itemTitle = (TextView) view.findViewById(R.id.item_title);
            ImageView itemIcon = (ImageView) view.findViewById(R.id.item_icon);
            itemTitle.setText(item.getTitleRes());
            itemIcon.setImageResource(item.getIconRes());
        }

        return view;
    }
}
