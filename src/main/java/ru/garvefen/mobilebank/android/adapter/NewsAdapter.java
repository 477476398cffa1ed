/*
 * Lists news captions and shows a "new" label on each item whose toString value is not in
 * readKeys. Row views are reused through convertView. setReadKeys must be called before the list
 * draws, because getView reads readKeys without a null check.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Set;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.dto.common.NewsItem;

public class NewsAdapter extends ArrayAdapter<NewsItem> {

    private Set<String> readKeys;

    public NewsAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItem item = getItem(position);

        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.news_item, null);
        }

        // An item counts as read when its toString value is in the set.
        if (readKeys.contains(item.toString())) {
            convertView.findViewById(R.id.new_label).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.new_label).setVisibility(View.VISIBLE);
        }

        ((TextView)convertView.findViewById(R.id.news_title)).setText(item.getCaption());

        return convertView;
    }

    /**
     * The set is kept as given, so later changes to it show on the next getView.
     */
    public void setReadKeys(Set<String> readKeys) {
        this.readKeys = readKeys;
    }
}
