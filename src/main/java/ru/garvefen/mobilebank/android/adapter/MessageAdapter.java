/*
 * Lists message records with an unread marker and, in selection mode, a delete checkbox per row. A
 * selection is stored twice: on each record through setSelected and as a position in the sorted
 * selectedPositions set. Every check change is announced to all ToggleListeners, the first of
 * which is the context passed to the constructor. deleteSelected walks the positions from highest
 * to lowest, deletes each record and rebinds the list. A row tap reaches the click listener only
 * outside selection mode.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.dto.dbmodel.MessageRecord;
import ru.garvefen.mobilebanksdk.ui.callbacks.ToggleListener;

public class MessageAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * A non-null list passed in is kept as is, not copied, so setMessages clears and refills the
     * caller's list too.
     */
    private List<MessageRecord> messages = new ArrayList<>();
    /**
     * A sorted set so deletion can walk positions in descending order.
     */
    private TreeSet<Integer> selectedPositions = new TreeSet<>();

    private OnMessageClickListener listener;
    private ArrayList<ToggleListener> selectionListeners;
    private boolean selectionMode;

    public MessageAdapter(Context context, List<MessageRecord> items) {
        if (items != null) {
            messages = items;
        }
        selectionListeners = new ArrayList<>();
        this.context = context;
        // The context must implement ToggleListener, or the cast throws ClassCastException.
        addSelectionListener((ToggleListener) context);
        selectionMode = false;
    }

    public void setListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }

    public void bindMessage(final MessageViewHolder holder, int position) {
        // Reads the record by the holder's current adapter position rather than by the position
        // argument.
        final MessageRecord mes = messages.get(holder.getAdapterPosition());

        holder.titleView.setText(mes.getTitle());
        holder.textView.setText(mes.getDateString());
        holder.readIcon.setVisibility(mes.getIsRead() ? View.INVISIBLE : View.VISIBLE);
        holder.editGroup.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionMode && listener != null) {
                    // The position is read at click time, so it reflects any shift since binding.
                    listener.onMessageClick(holder.getAdapterPosition(), messages);
                }
            }
        });

        // The old listener is removed before setChecked so that restoring a recycled checkbox does
        // not run updateSelection.
        holder.deleteCheckBox.setOnCheckedChangeListener(null);
        holder.deleteCheckBox.setChecked(mes.isSelected());
        holder.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                updateSelection(checked, holder.getAdapterPosition(), mes);
            }
        });


    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void addSelectionListener(ToggleListener listener) {
        selectionListeners.add(listener);
    }

    public void dispatchSelectionMode(boolean selection) {
        for (int i = 0; i < selectionListeners.size(); i++) {
            selectionListeners.get(i).onToggled(selection);
        }
    }

    public void setMessages(List<MessageRecord> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Each unselected record goes through updateSelection, so each one sends true to the
     * listeners, and one full rebind follows.
     */
    public void selectAll() {
        for (int i = 0; i < messages.size(); i++) {
            if (!messages.get(i).isSelected()) {
                updateSelection(true, i, messages.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isSelected()) {
                updateSelection(false, i, messages.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        // Descending order keeps the remaining indexes valid. With {1, 3} selected, 3 is removed
        // before 1; removing 1 first would shift the old item 3 down to index 2.
        for (Integer pos : selectedPositions.descendingSet()) {
            deleteAt(pos);
        }
        selectedPositions.clear();
        // Passes a copy because setMessages clears this.messages before adding from its argument.
        setMessages(new ArrayList<>(messages));
    }

    private void updateSelection(boolean isChecked, int position, MessageRecord mes) {
        mes.setSelected(isChecked);
        if (isChecked) {
            selectedPositions.add(position);
        } else {
            // The int is boxed to an Integer, so this removes the stored position value.
            selectedPositions.remove(position);
        }
        // Listeners get the state of this one check, not whether any selection remains.
        dispatchSelectionMode(isChecked);
    }

    private void deleteAt(int i) {
        // messages.get throws on an index out of range; the check only skips null entries.
        if (messages.get(i) != null) {
            MessageRecord mes = messages.get(i);
            mes.delete();
            messages.remove(mes);
            // Each deleted record sends false to the listeners.
            dispatchSelectionMode(false);
        }
    }

    /**
     * Returns the live set, not a copy.
     */
    public TreeSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // A full rebind is needed so that every row shows or hides its edit group.
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public final static class MessageViewHolder extends RecyclerView.ViewHolder {
        View cardView;
        ImageView readIcon;
        View holderView;
        TextView titleView;
        TextView textView;
        View editGroup;
        CheckBox deleteCheckBox;
        View bottomLine;

        MessageViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.message_cv);
            readIcon = (ImageView) itemView.findViewById(R.id.message_is_read);
            holderView = itemView.findViewById(R.id.message_holder);
            titleView = (TextView) holderView.findViewById(R.id.message_title);
            textView = (TextView) holderView.findViewById(R.id.message_text);
            editGroup = itemView.findViewById(R.id.edit_group);
            deleteCheckBox = (CheckBox) itemView.findViewById(R.id.message_delete_checkbox);
            bottomLine = itemView.findViewById(R.id.message_bottom_line);
        }
    }

    public interface OnMessageClickListener {

        void onMessageClick(int position, List<MessageRecord> messages);
    }
}
