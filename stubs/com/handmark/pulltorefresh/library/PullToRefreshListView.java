// Stand-in for handmark's Android-PullToRefresh PullToRefreshListView (not on Maven Central): a
// PullToRefreshBase around a plain ListView (id android.R.id.list), which takes the adapter, the
// item clicks and the empty view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    /** The stand-in draws no indicator either way. */
    public void setShowIndicator(boolean showIndicator) {
    }

    public void setEmptyView(View emptyView) {
        // Only hands the view to the ListView; the library also moves it into its own frame over
        // the list.
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
