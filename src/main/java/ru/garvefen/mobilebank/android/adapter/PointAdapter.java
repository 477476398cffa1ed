/*
 * Lists map points (bank branches and ATMs), mixed with title rows, each wrapped in a Result.
 * allPoints holds every row ever added, while the adapter's own contents are the current view.
 * PointFilter rebuilds that view from allPoints for the filterType chosen at filtering time, and
 * publishResults replaces the contents. getView chooses between a title row and a point row, each
 * with its own holder kept in the view tag.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.dto.common.MapPoint;
import ru.garvefen.mobilebanksdk.ui.adapters.Result;
import ru.garvefen.mobilebanksdk.ui.history.rows.TextRowViewHolder;

public class PointAdapter extends ArrayAdapter<Result<MapPoint>> implements Filterable {

    /**
     * Values for filterType: 3 shows everything including titles, 2 only branches, 1 only ATMs.
     */
    public static final int TYPE_BANK_ATM = 3;
    public static final int TYPE_BANK = 2;
    public static final int TYPE_ATM = 1;

    private List<Result<MapPoint>> allPoints = new ArrayList<>();
    private PointFilter filter = new PointFilter();

    /**
     * Read by the filter each time it runs, so it must be set before filter() is called.
     */
    public int filterType = TYPE_BANK_ATM;

    public PointAdapter(Context context) {
        super(context, R.layout.item_point);
    }

    public void addPoints(Collection<Result<MapPoint>> collection) {
        if (collection != null) {
            super.addAll(collection);
            allPoints.addAll(collection);
        }
    }

    @NonNull
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new PointFilter();
        }
        return filter;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Result<MapPoint> item = getItem(position);
        if (item.isText()) {
            TextRowViewHolder textRowViewHolder;
            // ArrayAdapter reports a single view type, so a recycled view may be of the other
            // kind; the tag's class decides whether it can be reused.
            if (convertView != null && convertView.getTag() instanceof TextRowViewHolder) {
                textRowViewHolder = (TextRowViewHolder) convertView.getTag();
            } else {
                textRowViewHolder = new TextRowViewHolder(getContext());
                convertView = textRowViewHolder.itemView;
                convertView.setTag(textRowViewHolder);
            }
            textRowViewHolder.bind(item);
            convertView.setOnClickListener(null);
        } else {
            PointViewHolder holder;
            if(convertView != null && convertView.getTag() instanceof PointViewHolder){
                holder = (PointViewHolder)convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_point, null);
                holder = new PointViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.point_name);
                holder.addressView = (TextView) convertView.findViewById(R.id.point_address);
                holder.distanceView = (TextView) convertView.findViewById(R.id.point_dist);
                holder.dot = convertView.findViewById(R.id.point_dot);
                convertView.setTag(holder);
            }

            bindPoint(item, holder);
        }

        return convertView;
    }

    private void applyStyle(PointViewHolder holder, int status) {

        // status 2 is shown in the "closed" style
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Styles are set on every bind because a recycled row may still carry the closed
            // style.
            if(status == 2)  {
                holder.nameView.setTextAppearance(getContext(), R.style.list_item_closed);
                holder.addressView.setTextAppearance(getContext(), R.style.list_item_closed);
                holder.distanceView.setTextAppearance(getContext(), R.style.list_item_closed);
            } else {
                holder.nameView.setTextAppearance(getContext(), R.style.general_header);
                holder.addressView.setTextAppearance(getContext(), R.style.item_comment);
                holder.distanceView.setTextAppearance(getContext(), R.style.general_value_blue);
            }
        } else {

            if(status == 2) {
                holder.nameView.setTextAppearance(R.style.list_item_closed);
                holder.addressView.setTextAppearance(R.style.list_item_closed);
                holder.distanceView.setTextAppearance(R.style.list_item_closed);
            } else {
                holder.nameView.setTextAppearance(R.style.general_header);
                holder.addressView.setTextAppearance(R.style.item_comment);
                holder.distanceView.setTextAppearance(R.style.general_value_blue);
            }
        }

        int dotColor = CardResources.dotColor(getContext(), status);
        // mutate gives this view its own drawable state, so the color change does not reach other
        // dots that share the same drawable.
        if (holder.dot.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) holder.dot.getBackground().mutate()).setColor(dotColor);
        }
    }

    private void bindPoint(Result<MapPoint> item, PointViewHolder holder) {
        holder.nameView.setText(item.getValue().getName());
        holder.addressView.setText(item.getValue().getAddress());
        bindDistance(item, holder);

        applyStyle(holder, item.getValue().getStatus());
    }

    @SuppressWarnings("UnusedAssignment")
    private void bindDistance(Result<MapPoint> item, PointViewHolder holder) {
        double distanceKm = 0D;
        try {
            // Converts metres to kilometres, e.g. 1530 becomes 1.53 and shows as "1.5 " followed
            // by the km string; any exception while reading the distance shows 0.0.
            distanceKm = ((double)item.getValue().getDistance()) / 1000;
        }
        catch (Exception e) {
            distanceKm = 0D;
        }
        // One decimal place, with a trailing space before the unit.
        DecimalFormat nf = new DecimalFormat("0.0 ");
        holder.distanceView.setText(nf.format(distanceKm) + getContext().getString(R.string.km));
    }

    private static class PointViewHolder {
        TextView nameView;
        TextView addressView;
        TextView distanceView;
        View dot;
    }

    private class PointFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Always starts from the full list, so switching filterType can bring back rows that
            // an earlier filter removed.
            List<Result<MapPoint>> items = allPoints;
            int size = items.size();
            List<Result<MapPoint>> nlist = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                // Distance titles stay in the full list; a list filtered by type has none.
                if (items.get(i).isText()) {
                    if (filterType == TYPE_BANK_ATM) {
                        nlist.add(items.get(i));
                    }
                    continue;
                }
                MapPoint filterItem = items.get(i).getValue();
                if (filterType == TYPE_BANK_ATM) {
                    // Each point is wrapped in a new Result, so filtered rows are distinct objects
                    // from those in allPoints.
                    nlist.add(new Result<>(filterItem));
                } else if (filterType == TYPE_ATM && filterItem.getType() == MapPoint.PointType.ATM) {
                    nlist.add(new Result<>(filterItem));
                } else if (filterType == TYPE_BANK && filterItem.getType() == MapPoint.PointType.BRANCH) {
                    nlist.add(new Result<>(filterItem));
                }
            }

            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Unchecked cast; performFiltering always stores a List of Result here.
            List<Result<MapPoint>> items = (List<Result<MapPoint>>) results.values;
            PointAdapter.this.clear();
            // An empty result leaves the adapter cleared.
            if (items == null || items.size() <= 0) {
                return;
            }
            PointAdapter.this.addAll(items);
        }

    }
}
