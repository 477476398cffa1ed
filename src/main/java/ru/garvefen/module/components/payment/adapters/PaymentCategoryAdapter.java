/*
 * Shows PaymentProvider entries as rows with a name and an icon. setCategories replaces the whole
 * content, and getView reuses row views, keeping their child views in a holder stored as the
 * view's tag.
 */
package ru.garvefen.module.components.payment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.PaymentProvider;
import ru.garvefen.mobilebanksdk.support.ImageLoader;
import ru.garvefen.mobilebanksdk.support.ImageLoaderFactory;
import ru.garvefen.module.components.R;

public class PaymentCategoryAdapter extends ArrayAdapter<PaymentProvider> {
    private static final int ITEM_LAYOUT = R.layout.payment_category_item;

    private ImageLoader imageLoader = ImageLoaderFactory.create();

    public PaymentCategoryAdapter(Context context) {
        super(context, ITEM_LAYOUT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentProvider item = getItem(position);
        CategoryViewHolder holder;

        // A row is inflated only when there is no view to recycle. Its holder goes into the tag,
        // so later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(ITEM_LAYOUT, null);
            holder = new CategoryViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);

            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        holder.titleView.setText(item.getName());
        imageLoader.load(holder.iconView, item.getImage(), true);

        return convertView;
    }

    public void setCategories(List<PaymentProvider> items) {
        // Clearing first makes this a replacement rather than an append, and the final notify
        // redraws the list with the new items.
        clear();

        addAll(items);

        notifyDataSetChanged();
    }

    static class CategoryViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
