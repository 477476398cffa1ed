/*
 * Lists a card's limits in a RecyclerView. Each row shows the limit's name and its value, or
 * "unlimited" when the limit is inactive. For limits that are not one-operation limits, it also
 * shows the used value and a 0–100 usage bar. Rows of changeable limits forward taps to the
 * listener set through setListener. setItems replaces the whole list and sends range notifications
 * sized from the old and new counts.
 */
package ru.garvefen.module.cards.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.Limit;
import ru.garvefen.mobilebanksdk.utils.listeners.ItemClickListener;
import ru.garvefen.mobilebanksdk.utils.listeners.RecyclerItemClickListener;
import ru.garvefen.module.cards.R;

public class LimitListAdapter extends RecyclerView.Adapter<LimitListAdapter.LimitViewHolder> {

    /**
     * Looks up the row's subviews once per inflated row, so binding a recycled row needs no
     * findViewById calls.
     */
    public class LimitViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ProgressBar progressBar;
        TextView valueView;
        View usedValueContainer;
        TextView usedValueView;
        ImageView arrowView;

        LimitViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.limit_name);
            progressBar = itemView.findViewById(R.id.progress_bar);
            valueView = itemView.findViewById(R.id.limit_value);
            usedValueContainer = itemView.findViewById(R.id.view_limit_used_value);
            usedValueView = itemView.findViewById(R.id.limit_used_value);
            arrowView = itemView.findViewById(R.id.arrow);
        }
    }

    private RecyclerItemClickListener<Limit> listener;
    /**
     * The adapter's own list; setItems copies the caller's elements into it instead of keeping the
     * caller's list.
     */
    private final List<Limit> items = new LinkedList<>();

    public void setListener(RecyclerItemClickListener<Limit> listener) {
        this.listener = listener;
    }

    @Override
    public LimitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_limit, parent, false);
        return new LimitViewHolder(item);
    }

    @Override
    public void onBindViewHolder(LimitViewHolder holder, int position) {

        Limit item = items.get(position);
        Context context = holder.itemView.getContext();
        holder.nameView.setText(item.getName());

        // One-operation limits have no accumulated usage, so the bar and the used value are
        // hidden. The other branch sets both visible again because holders are recycled between
        // limit kinds.
        if (item.isForOneOperation()) {
            holder.usedValueContainer.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);

        } else {
            holder.usedValueContainer.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.usedValueView.setText(formatUsedValue(context, item));
            // The fixed max of 100 makes calculateUsagePercent's result read directly as a
            // percentage.
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress(calculateUsagePercent(item));
        }

        if (item.isActive()) {
            holder.valueView.setText(formatLimitValue(context, item));
        } else {
            holder.valueView.setText(R.string.unlimited);
        }

        // The click listener is cleared for a non-changeable limit, so a recycled view that held a
        // changeable limit does not keep its old listener.
        if (item.getChangeable() == Limit.LIMIT_CHANGEABLE) {
            holder.itemView.setOnClickListener(new ItemClickListener<>(listener, item));
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
        // Changeable limits get the detail arrow, and the rest get a transparent background in its
        // place.
        holder.arrowView.setBackgroundResource(item.getChangeable() == Limit.LIMIT_CHANGEABLE ? R.drawable.ic_detail_clickable : R.drawable.bg_clickable_transparent);
    }

    @Override

    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list is treated as empty. Example: going from 5 items to 3 notifies positions 0–4 as
     * changed, then removes 2 from position 3. Going from 0 items to 4 inserts 4 at position 0.
     */
    public void setItems(List<Limit> items) {

        int currentSize = this.items.size();

        this.items.clear();

        int newSize = 0;
        if (items != null) {
            this.items.addAll(items);
            newSize = this.items.size();
        }

        if (currentSize == 0) {
            notifyItemRangeInserted(0, newSize);
        } else if (newSize == 0) {
            notifyItemRangeRemoved(0, currentSize);
        } else {
            notifyItemRangeChanged(0, Math.max(newSize, currentSize));
            if (currentSize > newSize) {
                notifyItemRangeRemoved(newSize, currentSize - newSize);
            } else if (currentSize < newSize) {
                notifyItemRangeInserted(currentSize, newSize - currentSize);
            }
        }
    }

    private static CharSequence formatAmount(Context context, BigDecimal amount, String currencyCode) {
        return AmountFormatter.formatCompactCurrency(context, amount, currencyCode, R.style.limit_list_value_fract, R.style.limit_list_currency_name);
    }

    /**
     * Amount limits show the used amount in compact currency form, and count limits show the plain
     * number of operations used.
     */
    private static String formatUsedValue(Context context, Limit limit) {
        return limit.getType() == Limit.TYPE_AMOUNT ? formatAmount(context, limit.getUsedAmount(), limit.getCurrency()).toString() : Integer.toString(limit.getUsedOpCount());
    }

    private static CharSequence formatLimitValue(Context context, Limit limit) {
        return limit.getType() == Limit.TYPE_AMOUNT ? formatAmount(context, limit.getAmount(), limit.getCurrency()).toString() : Integer.toString(limit.getOpCount());

    }

    /**
     * For an active amount limit, 250 used of 1000 gives 25000/1000, rounded up, which is 25. For
     * a count limit, 3 of 7 gives ceil(42.86), which is 43.
     */
    private static int calculateUsagePercent(Limit limit) {
        try {
            float usagePercent = 0.0f;
            if (limit.getType() == Limit.TYPE_AMOUNT) {
                usagePercent = limit.getUsedAmount().multiply(new BigDecimal(100)).divide(limit.getAmount(), 0, BigDecimal.ROUND_CEILING).intValue();
            } else usagePercent = (int) Math.ceil((((double)limit.getUsedOpCount() * 100) / limit.getOpCount()));
            // An inactive limit has no maximum, so the bar shows a scaled estimate of the usage
            if (!limit.isActive()) {
                if (limit.getType() == Limit.TYPE_AMOUNT) {
                    // An amount of 60000 gives 20, and 1000000 gives log10 of 6 divided by 10,
                    // which is 60. A count of 30 gives 10, and 1000 gives 3/5 of 100, which is 60.
                    usagePercent = limit.getUsedAmount().floatValue() < 100000 ? (limit.getUsedAmount().floatValue() / 300000f) * 100 : (((float) Math.log10(limit.getUsedAmount().floatValue())) / 10) * 100;
                } else if (limit.getType() == Limit.TYPE_COUNT)
                    usagePercent = limit.getUsedOpCount() < 100 ? (limit.getUsedOpCount() / 300f) * 100 : (((float) Math.log10(limit.getUsedOpCount())) / 5) * 100;
            }
            return (int) usagePercent;
        } catch (Exception ex) {
            return 0;
        }
    }
}
