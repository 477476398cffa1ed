/*
 * Feeds menu entries to a list view: an entry with a positive icon resource becomes an inflated
 * row showing its title and icon, and any other entry becomes an empty Space row of fixed height.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Space;

import java.util.List;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class MainMenuAdapter extends ArrayAdapter<ActivityEntry> {

	private int rowHeight;

	public MainMenuAdapter(Context context, List<ActivityEntry> entries) {
		super(context, R.layout.list_item_main_menu_server_gas, entries);
		// Converts 60 dp to pixels with the system display density, so a density of 2.0 gives 120
		// px; blank spacer rows use this height.
		float px60dp = 60 * Resources.getSystem().getDisplayMetrics().density;
		rowHeight = (int) px60dp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView = null;
		ActivityEntry entry = getItem(position);

		// entries without an icon are shown as blank spacer rows
		if(entry.getIconRes() <= 0) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
			resultView = new Space(getContext());
			resultView.setLayoutParams(lp);
		} else {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			resultView = inflater.inflate(R.layout.list_item_main_menu_server_gas, null);

			// The text view is looked up with the support library's id rather than an id from the
			// app's own R class.
			CustomTextView text = (CustomTextView) resultView.findViewById(android.support.v4.R.id.text);
			ImageView icon = (ImageView) resultView.findViewById(R.id.item_icon);

			// The title and icon are resource ids, so text and image are resolved by the
			// framework.
			text.setText(entry.getTitleRes());
			icon.setImageResource(entry.getIconRes());
		}
		return resultView;
	}
}
