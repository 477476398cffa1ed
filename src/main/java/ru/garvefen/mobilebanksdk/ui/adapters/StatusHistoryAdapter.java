/*
 * Shows operation status entries in a RecyclerView, each row with an icon, a localized label and a
 * formatted time. The adapter keeps the caller's list itself rather than a copy. addItem and
 * clearItems change that list and then notify the view of the exact range that changed, and new
 * entries go to the top.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.OperationStatus;

public class StatusHistoryAdapter extends RecyclerView.Adapter<StatusHistoryAdapter.StatusViewHolder> {

    private Context context;
    /**
     * List shared with the caller; it must support add and clear. Changes made to it outside
     * addItem and clearItems are not announced to the RecyclerView.
     */
    private List<OperationStatus> items;

    public StatusHistoryAdapter(Context context, List<OperationStatus> items) {
        this.context = context;
        this.items = items;
    }

    public static final class StatusViewHolder extends RecyclerView.ViewHolder {
        TextView text, time;
        ImageView icon;
        
        public StatusViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.status_icon);
            this.text = (TextView) itemView.findViewById(R.id.status_text);
            this.time = (TextView) itemView.findViewById(R.id.status_time);
        }
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent keeps
        // the layout params from the XML.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_status_history, viewGroup, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int i) {
        // The label stays empty when the status type matches none of the four cases, and in that
        // case the icon is not set.
        String text = "";
        String time = "";

        switch (items.get(i).getType()) {
            case PROCESSING:
                text = context.getString(R.string.op_details_status_processing);
                holder.icon.setImageResource(R.drawable.status_processing_details);
                break;
            case COMPLETED:
                text = context.getString(R.string.op_details_status_completed);
                holder.icon.setImageResource(R.drawable.status_completed_details);
                break;
            case REJECTED:
                text = context.getString(R.string.op_details_status_rejected);
                holder.icon.setImageResource(R.drawable.status_rejected_details);
                break;
            case CANCELLED:
                text = context.getString(R.string.op_details_status_canceled);
                holder.icon.setImageResource(R.drawable.status_cancelled_details);
                break;
        }
        try {
            // Expects fourteen digits: a four-digit year, then two digits each for month, day,
            // hour, minute and second. The parsed value is shown in the default locale's
            // long-date, short-time style.
            Date d = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(items.get(i).getTimestamp());
            time = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(d);
        } catch (ParseException e) {
            // A string that cannot be parsed is shown as is, so the row still shows a time.
            time = items.get(i).getTimestamp();
        }

        holder.text.setText(text);
        holder.time.setText(time);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(OperationStatus item) {
        // Index 0 puts the new status at the top, so entries added in order read newest first.
        items.add(0, item);
        notifyItemInserted(0);
    }

    public void clearItems() {
        // The count is taken before clear so that the removal notification covers every row that
        // was shown.
        int itemCount = items.size();
        items.clear();
        notifyItemRangeRemoved(0, itemCount);
    }

    public OperationStatus getItem(int location) {
        return items.get(location);
    }

}
