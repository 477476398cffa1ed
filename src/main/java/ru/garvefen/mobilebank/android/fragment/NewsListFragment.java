/*
 * Shows a news list fetched from WebService, newest first, leaving out items the user has hidden
 * and marking read items through the adapter's read-key set. Tapping a row adds its key to the
 * stored read keys and opens its URL. A long press starts multi-select, and deleting there merges
 * the selected keys into the stored hidden set and re-filters the in-memory list. Both sets live
 * in CapabilitiesCache and use each NewsItem's toString() as its key. The views are bound in
 * onCreateView and must exist before onViewCreated starts the load.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.garvefen.mobilebank.android.adapter.NewsAdapter;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.display.IntentLauncher;
import ru.garvefen.mobilebanksdk.dto.common.NewsItem;
import ru.garvefen.mobilebanksdk.dto.response.NewsResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.http.WebService;

public class NewsListFragment extends BaseFragment {
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.empty_group)
    View emptyView;
    @BindView(R.id.load_indicator)
    View loadIndicator;

    /**
     * Filtered, sorted copy of the last successful response; it stays null until one arrives, and
     * deleteSelected re-filters it after each hide.
     */
    private List<NewsItem> news;
    private NewsAdapter adapter;
    /**
     * Holds the multi-select mode from onCreateActionMode so that onDetach can finish it.
     */
    private ActionMode actionMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list_layout, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.news);

        adapter = new NewsAdapter(getActivity(), R.layout.news_item);
        listView.setAdapter(adapter);
        // MULTIPLE_MODAL makes a long press start the mode run by MultiChoiceListener, while a
        // plain tap still reaches ItemClickListener.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setMultiChoiceModeListener(new MultiChoiceListener());
        loadNews();
    }

    private void loadNews() {
        loadIndicator.setVisibility(View.VISIBLE);
        WebService.getNews().subscribe(new Action1<NewsResponse>() {
            @Override
            public void call(NewsResponse result) {
                // Drops the response when the fragment is no longer attached to an activity,
                // before any view or adapter is touched.
                if (getActivity() == null) {
                    return;
                }
                loadIndicator.setVisibility(View.GONE);
                // The empty view is attached only once a response arrives, so it does not show
                // while the first load is running.
                listView.setEmptyView(emptyView);

                // Read keys are pushed to the adapter even when the response reports failure.
                Set<String> readKeys = CapabilitiesCache.getReadNewsKeys();
                adapter.setReadKeys(readKeys);

                if (result.isSuccess()) {
                    news = filterHidden(result.getNews());
                    // Sorts by descending timestamp: for timestamps 5 and 9, compare(item5, item9)
                    // returns 9.compareTo(5) > 0, so the item with 9 comes first.
                    Collections.sort(news, new Comparator<NewsItem>() {
                        @Override
                        public int compare(NewsItem lhs, NewsItem rhs) {
                            return rhs.getTimestamp().compareTo(lhs.getTimestamp());
                        }
                    });
                    // Clearing before addAll replaces the rows from any earlier load instead of
                    // appending to them.
                    adapter.clear();
                    adapter.addAll(news);
                    adapter.notifyDataSetChanged();
                } else {
                    navigationHelper.handle(result);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadIndicator.setVisibility(View.GONE);
                navigationHelper.handleThrowable(throwable);
            }
        });
    }

    // News items are identified by their string form
    private List<NewsItem> filterHidden(List<NewsItem> items) {
        // Builds a new list in input order, dropping each item whose toString() is in the stored
        // hidden set; with an empty hidden set every item is kept.
        Set<String> hidden = CapabilitiesCache.getHiddenNewsKeys();
        List<NewsItem> result = new ArrayList<>();
        for (NewsItem item : items) {
            if (!hidden.contains(item.toString())) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Finishing any open action mode here stops it from outliving the fragment's attachment.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    private class ItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            NewsItem item = (NewsItem) parent.getItemAtPosition(position);
            // Adds to a copy, so the set that CapabilitiesCache returned is not changed in place;
            // adding a key that is already read leaves the set the same.
            Set<String> readKeys = new HashSet<>(CapabilitiesCache.getReadNewsKeys());
            readKeys.add(item.toString());

            // The parent's adapter is the one set in onViewCreated, so updating it re-marks the
            // tapped row as read.
            NewsAdapter adapter = (NewsAdapter) parent.getAdapter();
            adapter.setReadKeys(readKeys);
            adapter.notifyDataSetChanged();

            // The read key is saved before the URL opens, so the row stays marked after the user
            // leaves the screen.
            CapabilitiesCache.saveReadNewsKeys(readKeys);

            IntentLauncher.openUrl(getContext(), item.getUrl());
        }
    }

    private class MultiChoiceListener implements ListView.MultiChoiceModeListener {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.delete_menu, menu);
            // Stored so that onDetach can finish this mode.
            actionMode = mode;
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Delete hides the checked rows, and finishing the mode ends the selection; any other
            // menu id returns false so it is left unhandled.
            if (item.getItemId() == R.id.action_delete) {
                deleteSelected();
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Re-titles the mode with the number of rows checked after this change.
            updateTitle(mode, listView.getCheckedItemCount());
        }

        private void deleteSelected() {
            Set<String> toDelete = new HashSet<>();
            ArrayAdapter<NewsItem> adapter = (ArrayAdapter<NewsItem>) listView.getAdapter();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            // getCheckedItemPositions can keep entries whose value is false after a row is
            // unchecked, so only positions with valueAt true are collected.
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    toDelete.add(adapter.getItem(checked.keyAt(i)).toString());
                }
            }
            // Joins the newly chosen keys with those already hidden and saves the union, so
            // earlier hides are kept.
            Set<String> hidden = CapabilitiesCache.getHiddenNewsKeys();
            toDelete.addAll(hidden);
            CapabilitiesCache.saveHiddenNewsKeys(toDelete);

            // Re-filtering the stored list against the saved set removes the chosen rows and keeps
            // the newest-first order.
            news = filterHidden(news);
            adapter.clear();
            adapter.addAll(news);
            adapter.notifyDataSetChanged();
        }

        private void updateTitle(ActionMode mode, int countSelected) {
            // With three rows checked the title becomes "3"; at zero only the subtitle is set to
            // null.
            if (countSelected != 0) {
                mode.setTitle(String.valueOf(countSelected));
            } else {
                mode.setSubtitle(null);
            }
        }
    }
}
