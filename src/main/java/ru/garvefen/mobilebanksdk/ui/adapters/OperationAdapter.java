/*
 * Lists business transactions in a RecyclerView, where a null entry at the end stands for a
 * progress footer while more rows load. addItems and setLoading keep that footer as the last
 * entry. getItemViewType maps null to the footer type, and onBindViewHolder fills only transaction
 * rows through the static bindOperation. The time, fee, description and status that bindOperation
 * shows depend on the current BankFlavor. The parent's Context is captured when view holders are
 * created and is later passed on for status strings.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.BusinessTransaction;
import ru.garvefen.mobilebanksdk.ui.history.rows.TitleViewHolder;
import ru.garvefen.mobilebanksdk.utils.listeners.ItemClickListener;
import ru.garvefen.mobilebanksdk.utils.listeners.RecyclerItemClickListener;

public class OperationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the views of one transaction row, found once in the inflated row layout and reused on
     * each bind.
     */
    public static class OperationViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView amount;
        TextView fee;
        TextView description;
        TextView time;

        TextView status;
        ImageView statusIcon;

        public OperationViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            amount = (TextView) itemView.findViewById(R.id.operation_summ);
            fee = (TextView) itemView.findViewById(R.id.operation_fee);
            description = (TextView) itemView.findViewById(R.id.operation_description);
            time = (TextView) itemView.findViewById(R.id.operation_time);

            status = (TextView) itemView.findViewById(R.id.operation_status);
            statusIcon = (ImageView) itemView.findViewById(R.id.operation_icon);
        }
    }

    /**
     * Source of the listed transactions; bindOperation uses it only to choose the date format for
     * the BOA flavor.
     */
    public enum OperationSource {
        CARD,
        ACCOUNT
    }

    /**
     * View types returned by getItemViewType: a transaction row or the loading footer.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;

    /**
     * Transactions in display order; while loading is true, the last entry is null and stands for
     * the footer.
     */
    private List<BusinessTransaction> items = new ArrayList<>();
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first holder is created;
     * bindOperation needs it for SGB status strings.
     */
    private Context context;
    /**
     * Whether a null footer entry is currently kept at the end of items.
     */
    private boolean loading;
    private RecyclerItemClickListener<BusinessTransaction> itemClickListener = null;
    private OperationSource source;

    public OperationAdapter(OperationSource source) {
        this.source = source;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        if (viewType == TYPE_FOOTER) {
            // The footer reuses TitleViewHolder with a progress layout, and onBindViewHolder
            // leaves it untouched.
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_progress, parent, false));
        }

        return new OperationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_operation, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are not OperationViewHolder, so they are skipped here.
        if (holder instanceof OperationViewHolder) {
            BusinessTransaction operation = items.get(position);

            bindOperation((OperationViewHolder) holder, operation, source, context, itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer.
        return items.get(position) == null ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Fills one transaction row from its arguments and the current BankFlavor; being static, it
     * can bind any OperationViewHolder without an adapter instance.
     */
    public static void bindOperation(OperationViewHolder vh,
                                     BusinessTransaction operation,
                                     OperationSource source,
                                     Context context,
                                     RecyclerItemClickListener<BusinessTransaction> itemClickListener) {
        String timeString;
        try {
            // The timestamp must match yyyyMMddHHmmss. SGB shows only HH:mm for today's
            // transactions and dd MMM yyyy otherwise. BOA shows a long date with a short time for
            // card sources and a long date alone for accounts. Every other flavor shows a long
            // date with a short time.
            Date time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(operation.getTimestamp());
            timeString = BankFlavor.getCurrent() == BankFlavor.SGB ?
                    (DateUtils.isToday(time.getTime()) ? new SimpleDateFormat("HH:mm", Locale.getDefault())
                            : new SimpleDateFormat("dd MMM yyyy", Locale.getDefault())).format(time) :
                    BankFlavor.getCurrent() == BankFlavor.BOA ? (source == OperationSource.CARD ?
                            DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(time)
                            : DateFormat.getDateInstance(DateFormat.LONG).format(time))
                            : DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(time);
        } catch (ParseException e) {
            // An unparsable timestamp is shown as the raw string, so the row still binds.
            timeString = operation.getTimestamp();
        }

        vh.amount.setText(AmountFormatter.formatCurrencyAmount(
                vh.amount.getContext(),
                operation.getAmount(),
                operation.getCurrency(),
                R.style.list_balance_value_fract,
                R.style.list_balance_currency_name,
                true));

        BankFlavor flavor = BankFlavor.getCurrent();
        // The fee line is filled only for these flavors and only when a fee is present; otherwise
        // the fee view is cleared, so a recycled row does not keep an earlier fee.
        if ((flavor == BankFlavor.BPC
                || flavor == BankFlavor.AVERS
                || flavor == BankFlavor.FINANCE)
                && operation.getFeeAmount() != null) {
            // The fee text is the formatted fee prefixed with "- ".
            String feeString = "- " + AmountFormatter.formatCurrencyAmount(
                    vh.amount.getContext(),
                    operation.getFeeAmount(),
                    operation.getFeeCurrency(),
                    R.style.list_balance_value_fract,
                    R.style.list_balance_currency_name);
            vh.fee.setText(feeString);
        } else {
            vh.fee.setText("");
        }

        // FINANCE shows the transaction type in place of the description.
        if (flavor == BankFlavor.FINANCE) {
            vh.description.setText(operation.getType());
        } else {
            vh.description.setText(operation.getDescription());
        }
        vh.time.setText(timeString);
        // A zero amount has signum 0, so it gets the incoming icon.
        if (operation.getAmount().signum() < 0) {//расход
            vh.icon.setImageResource(R.drawable.icon_statements_out);
        } else {//приход
            vh.icon.setImageResource(R.drawable.icon_statements_in);
        }

        // Without a listener nothing is set here, so the row keeps whatever click listener it
        // already had.
        if (itemClickListener != null) {
            vh.itemView.setOnClickListener(new ItemClickListener<>(itemClickListener, operation));
        }

        // Only SGB rows with at least one status get status text, and only the first status in the
        // list counts. For other flavors, or when there are no statuses, the status views are left
        // as they were.
        if (BankFlavor.getCurrent() == BankFlavor.SGB && !operation.getOperationStatuses().isEmpty()) {
            String status = "";
            switch (operation.getOperationStatuses().get(0).getType()) {
                case PROCESSING:
                    status = context.getString(R.string.op_details_status_processing);
                    vh.statusIcon.setImageResource(R.drawable.status_processing_list);
                    break;
                case REJECTED:
                    status = context.getString(R.string.op_details_status_rejected);
                    vh.statusIcon.setImageResource(R.drawable.status_rejected_list);
                    break;
                case CANCELLED:
                    status = context.getString(R.string.op_details_status_canceled);
                    vh.statusIcon.setImageResource(R.drawable.status_cancelled_list);
                    break;
                // A completed operation shows no text, and resource 0 clears the status icon.
                case COMPLETED:
                    status = "";
                    vh.statusIcon.setImageResource(0);
                    break;
            }
            vh.status.setText(status);
        }
    }

    /**
     * Appends a page while keeping the footer last. While loading, the old last entry (the null
     * footer) is dropped first and a new null is added after the page. For example, [a, b, null]
     * plus [c] gives [a, b, c, null]. The whole list is then redrawn.
     */
    public void addItems(List<BusinessTransaction> moreItems) {
        if (loading && !items.isEmpty()) {
            items.remove(items.size() - 1);
        }
        this.items.addAll(moreItems);
        if (loading) {
            this.items.add(null);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list, footer included, and reports every former position as removed. loading is
     * left as it is, so the next addItems still appends a footer.
     */
    public void clear() {
        int count = items.size();
        this.items.clear();
        notifyItemRangeRemoved(0, count);
    }

    public void setItemClickListener(RecyclerItemClickListener<BusinessTransaction> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The footer is added or removed only when the flag really changes, so repeated calls never
     * stack or drop extra footers.
     */
    public void setLoading(boolean loading) {
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        if (this.loading) {
            items.add(null);
            // The notified position is the index of the null just added.
            notifyItemInserted(items.size() - 1);
        } else {
            int index = indexOf(null);
            if (index >= 0) {
                items.remove(index);
                // The notified position is the index of the removed entry.
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Compares by reference, which for null finds the footer entry; returns -1 when the list is
     * empty or the value is absent.
     */
    private int indexOf(BusinessTransaction value) {
        if (items == null || items.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == value) {
                return i;
            }
        }

        return -1;
    }
}
