/*
 * Turns one or more SelectFields into a flat RecyclerView list: each field that has options adds a
 * header row with its label, then one row per option. Each option's label is parsed as JSON into
 * name, amount, struck-through old amount and date strings when the row is built, so binding only
 * copies ready strings into views. Rows are told apart by whether label is null, which picks a
 * TextRowViewHolder for headers and a PathViewHolder for options. Tapping an option row passes its
 * PathItem to the listener given to setItemClickListener.
 */
package ru.garvefen.module.components.payment.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.DateParser;
import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.common.SelectOption;
import ru.garvefen.mobilebanksdk.dto.common.field.SelectField;
import ru.garvefen.mobilebanksdk.ui.history.rows.TextRowViewHolder;
import ru.garvefen.mobilebanksdk.utils.listeners.ItemClickListener;
import ru.garvefen.mobilebanksdk.utils.listeners.RecyclerItemClickListener;
import ru.garvefen.module.components.R;

public class PathSelectionAdapter extends RecyclerView.Adapter {
    private final String TAG = "PathSelectionAdapter";

    /**
     * Headers report 1 and option rows 2; onCreateViewHolder inflates the option layout only for
     * TYPE_ITEM and builds a text row for anything else.
     */
    private final int TYPE_HEADER = 1;
    private final int TYPE_ITEM = 2;

    private final List<PathItem> items;
    private RecyclerItemClickListener<PathItem> itemClickListener;
    /**
     * PathItemDisplay reads this while the constructor builds rows. Field initializers run before
     * the constructor body, so it is ready by then.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

    public PathSelectionAdapter(Context context, SelectField... data) {
        items = new ArrayList<>();
        // A null varargs array leaves the list empty, so getItemCount returns 0.
        if (data == null) return;
        PathItemDisplay item;

        for (SelectField field : data) {
            // A field with no options adds nothing, not even its header, so no header appears
            // without rows below it.
            if (field.selectionList == null || field.selectionList.isEmpty()) continue;

            items.add(new PathItem(field.label));

            for (SelectOption option : field.selectionList) {
                item = new PathItemDisplay(context, option);
                // Option rows carry the owning field's id, so the clicked PathItem names its field
                // as well as its option.
                items.add(new PathItem(field.id, item));
            }
        }
    }

    public void setItemClickListener(RecyclerItemClickListener<PathItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        PathItem item = items.get(position);

        // Only the one-argument PathItem constructor sets label, so a null label marks an option
        // row.
        if (item.label == null) {
            return TYPE_ITEM;
        }

        return TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new PathViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_path_selection_item, parent, false));
        }

        return new TextRowViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PathItem item = items.get(position);

        if (holder instanceof PathViewHolder) {
            PathViewHolder viewHolder = (PathViewHolder) holder;
            viewHolder.titleView.setText(item.item.amountText);
            // Holders are reused, so the old amount text is cleared on a recycled view whose new
            // item has no old amount.
            if (item.item.oldAmountText != null && !item.item.oldAmountText.isEmpty()) {
                viewHolder.oldAmountView.setPaintFlags(viewHolder.oldAmountView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.oldAmountView.setText(item.item.oldAmountText);
            } else {
                viewHolder.oldAmountView.setText(null);
            }
            viewHolder.dateView.setText(item.item.dateText);
            viewHolder.nameView.setText(item.item.name);

            // ItemClickListener is given itemClickListener as it is at bind time. Rows bound
            // before setItemClickListener keep the earlier value until they are bound again.
            viewHolder.itemView.setOnClickListener(new ItemClickListener<>(itemClickListener, item));
            return;
        }

        if (holder instanceof TextRowViewHolder) {
            ((TextRowViewHolder) holder).setTitle(item.label);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class PathItem {

        public String id;
        String label;
        public PathItemDisplay item;

        public PathItem(String id, PathItemDisplay item) {
            this.id = id;
            this.item = item;
        }

        public PathItem(String label) {
            this.label = label;
        }

    }

    /**
     * Holds the display strings for one option. If the label JSON can't be read, the IOException
     * is logged and name, amountText, oldAmountText and dateText stay null, which the bound
     * TextViews show as empty.
     */
    public class PathItemDisplay {
        public String value;
        String name;
        String amountText;
        String oldAmountText;
        String dateText;

        public PathItemDisplay(Context context, SelectOption option) {
            value = option.getValue();

            try {
                PathItemJson json = new JsonMapper().readValue(option.getLabel(), PathItemJson.class);
                name = json.name;
                // A float goes through %s as its toString, so an amount of 1500 becomes "1500.0"
                // followed by the localized currency name.
                amountText = String.format("%s %s", json.amount, AmountFormatter.localizedCurrencyName(context, json.currency));
                // A zero or negative old amount leaves oldAmountText null, so onBindViewHolder
                // clears the old-amount view.
                if (json.oldAmount > 0) {
                    oldAmountText = String.format("%s %s", json.oldAmount, AmountFormatter.localizedCurrencyName(context, json.currency));
                }
                Date date = DateParser.parseDate(json.date);
                // When DateParser gives null, dateText stays null and the date view shows nothing.
                if (date != null) {
                    dateText = dateFormat.format(date);
                }
            } catch (IOException e) {
                Log.e(TAG, "Cannot read object from json: " + option.getLabel(), e);
            }
        }
    }

    /**
     * The shape of the JSON in each option's label. A missing amount or oldAmount stays 0, and an
     * oldAmount of 0 hides the struck-through line.
     */
    public static class PathItemJson {

        @JsonProperty("name")
        public String name;
        @JsonProperty("amount")
        public float amount;
        @JsonProperty("oldAmount")
        public float oldAmount;
        @JsonProperty("currency")
        public String currency;
        @JsonProperty("date")
        public String date;
    }

    private class PathViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView oldAmountView;
        public TextView dateView;
        public TextView nameView;

        public PathViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.text_amount);
            oldAmountView = (TextView) itemView.findViewById(R.id.text_amount_old);
            dateView = (TextView) itemView.findViewById(R.id.text_date);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
        }
    }
}
