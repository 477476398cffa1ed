package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.ui.adapters.Result;
import ru.garvefen.mobilebanksdk.ui.history.rows.TextRowViewHolder;
import ru.garvefen.mobilebanksdk.ui.history.rows.TransferRowViewHolder;

/**
 * Flattens module handlers into a list where each group starts with a text header row followed by
 * its handlers.
 */
public class ModuleListAdapter extends ArrayAdapter<Result<ModuleHandler>> {

	private Bundle savedArgs;
	private List<Result<ModuleHandler>> items;

	public ModuleListAdapter(Context context, List<ModuleHandler> items, Bundle savedArgs) {
		super(context, -1);
		this.savedArgs = savedArgs;
		// Capacity of 1.5 times the handler count leaves room for the inserted header rows.
		this.items = new ArrayList<>((int) (items.size() * 1.5));
		int previousTitleRes = -1;
		// a header row is inserted whenever the group changes
		for (ModuleHandler handler : items) {
			// Headers are emitted on each change of title, so handlers must arrive sorted by
			// title or a group's header repeats.
			if (previousTitleRes != handler.getConfig().getTitleRes()) {
				// The module title is the string resource id of the group name.
				String groupName = context.getString(handler.getConfig().getTitleRes());
				this.items.add(new Result<>(groupName));
				previousTitleRes = handler.getConfig().getTitleRes();
			}
			this.items.add(new Result<>(handler));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		final Result<ModuleHandler> item = items.get(position);
		if (item.isText()) {
			TextRowViewHolder holder = new TextRowViewHolder(getContext());
			holder.bind(item);
			return holder.itemView;
		} else {
			TransferRowViewHolder holder = new TransferRowViewHolder(parent);
			holder.bind(item.getValue().getConfig());
			holder.itemView.setOnClickListener((v) -> onItemSelected(item, v));
			return holder.itemView;
		}
	}

	private void onItemSelected(Result<ModuleHandler> item, View view) {
		// Clicking a handler starts its module with the arguments saved when the adapter was
		// built.
		item.getValue().init(view.getContext(), savedArgs);
	}
}
