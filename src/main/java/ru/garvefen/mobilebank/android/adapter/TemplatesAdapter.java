/*
 * Shows operation templates in a RecyclerView whose rows can be reordered by dragging and switched
 * into an edit mode. The list given to the constructor is kept as is, so removeItem and onItemMove
 * change it in place and getItems returns it in its current order. Edit mode and the three
 * listeners are read only when a row is bound. setEditMode therefore calls notifyDataSetChanged to
 * rebind every row, while a listener setter reaches only rows bound after it is called.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.ui.adapters.DraggableAdapter;
import ru.garvefen.mobilebanksdk.utils.listeners.ItemClickListener;
import ru.garvefen.mobilebanksdk.utils.listeners.RecyclerItemClickListener;

public class TemplatesAdapter extends DraggableAdapter {

	private List<Operation> items;
	private Context context;

	private boolean editMode;
	private RecyclerItemClickListener<Operation> itemClickListener;
	private RecyclerItemClickListener<Operation> removeListener;
	private RecyclerItemClickListener<Operation> editListener;

	/**
	 * Holds the subviews of one template_item row, looked up once when the holder is created so
	 * binding does not search the layout again.
	 */
	public static final class TemplateViewHolder extends RecyclerView.ViewHolder {

		View card;
		TextView name;
		TextView type;
		ImageView typeIcon;
		View orderHandler;

		View editGroup;
		View removeView;
		View editView;

		View image;

		TemplateViewHolder(View v) {
			super(v);
			card = v.findViewById(R.id.cv);
			name = (TextView) v.findViewById(R.id.template_name);
			type = (TextView) v.findViewById(R.id.template_type);
			typeIcon = (ImageView) v.findViewById(R.id.template_type_iv);
			orderHandler = v.findViewById(R.id.view_order_handler);

			editGroup = v.findViewById(R.id.edit_group);
			removeView = v.findViewById(R.id.remove);
			editView = v.findViewById(R.id.edit);

			image = v.findViewById(R.id.image1);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast assumes every holder comes from createHolder.
		bindHolder((TemplateViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public TemplatesAdapter(Context context, List<Operation> templates) {
		super();
		this.items = templates;
		this.context = context;
	}

	public TemplatesAdapter.TemplateViewHolder createHolder(ViewGroup parent, int i) {
		View v = LayoutInflater.from(context).inflate(R.layout.template_item, parent, false);
		return new TemplatesAdapter.TemplateViewHolder(v);
	}

	public void bindHolder(TemplateViewHolder holder, int i) {
		Operation templateItem = items.get(i);
		holder.name.setText(templateItem.getName());
		holder.type.setText(context.getResources().getString(CardResources.operationTypeLabel(templateItem.getType())).toLowerCase());
		// A type equal to "payment" gets the payments icon, and any other type string gets the
		// transfers icon.
		holder.typeIcon.setImageResource(
				templateItem.getType().equals("payment") ? R.drawable.ic_payments : R.drawable.ic_transfers);

		// In edit mode the edit and remove controls replace the row image, and outside it the
		// reverse.
		holder.editGroup.setVisibility(editMode ? View.VISIBLE : View.GONE);
		holder.image.setVisibility(editMode ? View.GONE : View.VISIBLE);

		// Each wrapper is built with the listener field's value at bind time, so a listener set
		// later only applies once the row is rebound.
		holder.card.setOnClickListener(new ItemClickListener<>(itemClickListener, templateItem));
		holder.removeView.setOnClickListener(new ItemClickListener<>(removeListener, templateItem));
		holder.editView.setOnClickListener(new ItemClickListener<>(editListener, templateItem));

		// The drag handle gets a touch listener from the base class that is tied to this holder.
		holder.orderHandler.setOnTouchListener(createTouchListener(holder));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the operation's hashCode, so operations with equal hash codes share an
		// id.
		return items.get(position).hashCode();
	}

	public List<Operation> getItems() {
		return items;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public void removeItem(Operation operation) {
		// indexOf matches by equals and finds the first match, and an operation not in the list is
		// ignored.
		int position = items.indexOf(operation);
		if (position >= 0) {
			items.remove(position);
			notifyItemRemoved(position);
		}
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setItemClickListener(RecyclerItemClickListener<Operation> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setRemoveListener(RecyclerItemClickListener<Operation> removeListener) {
		this.removeListener = removeListener;
	}

	public void setEditListener(RecyclerItemClickListener<Operation> editListener) {
		this.editListener = editListener;
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		// Only the two given positions are swapped, so a drag across several rows keeps the order
		// right only if it arrives as a series of one-step moves.
		Collections.swap(items, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
	}
}
