/*
 * Lists offers fetched from WebService in a pull-to-refresh list, newest first, and opens an
 * offer's URL when it is tapped. The first load in onViewCreated and every swipe refresh both go
 * through loadOffers. loadOffers shows a load indicator, and on a result or an error it stops the
 * refresh spinner and hides the indicator. A successful list replaces the adapter's contents
 * whole, and failures are passed to navigationHelper. The inner OffersAdapter draws each row from
 * an offer's caption, description, image and optional date.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.functions.Action1;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.DateFormatter;
import ru.garvefen.mobilebanksdk.display.IntentLauncher;
import ru.garvefen.mobilebanksdk.dto.common.Offer;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.support.ImageLoader;
import ru.garvefen.mobilebanksdk.support.ImageLoaderFactory;

public class OffersListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.empty_text)
    TextView emptyView;
    @BindView(R.id.load_indicator)
    View loadIndicator;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;


    private OffersAdapter adapter;
    /**
     * A single image loader for the fragment, shared by every row the adapter draws.
     */
    private ImageLoader imageLoader = ImageLoaderFactory.create();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_layout, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setColorSchemeResources(
                R.color.swipe_refresh_color_scheme1,
                R.color.swipe_refresh_color_scheme2,
                R.color.swipe_refresh_color_scheme3,
                R.color.swipe_refresh_color_scheme4
        );
        // The fragment itself is the listener, so a swipe calls onRefresh, which runs loadOffers.
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Offer offer = (Offer) parent.getItemAtPosition(position);
                IntentLauncher.openUrl(getContext(), offer.getUrl());
            }
        });
        adapter = new OffersAdapter(getContext());
        emptyView.setText(R.string.no_offers);
        listView.setAdapter(adapter);
        // The empty text shows whenever the adapter has no rows, including before the first
        // response arrives.
        listView.setEmptyView(emptyView);
        loadOffers();
    }

    private void loadOffers() {
        loadIndicator.setVisibility(View.VISIBLE);
        WebService.getOffers().subscribe(new Action1<OffersResponse>() {
            @Override
            public void call(OffersResponse result) {
                // The spinner and the indicator are reset before the success check, so they also
                // stop on a failure response.
                refreshLayout.setRefreshing(false);
                loadIndicator.setVisibility(View.GONE);
                if (result.isSuccess()) {
                    final List<Offer> offers = result.getOffers();
                    // A successful response with no list returns early and keeps the rows that
                    // were shown before.
                    if (offers == null) {
                        return;
                    }
                    // Sorts the returned list in place by descending timestamp, so the newest
                    // offer comes first; each timestamp must be non-null for compareTo.
                    Collections.sort(offers, new Comparator<Offer>() {
                        @Override
                        public int compare(Offer o1, Offer o2) {
                            return o2.getTimestamp().compareTo(o1.getTimestamp());
                        }
                    });
                    adapter.setOffers(offers);
                } else {
                    navigationHelper.handle(result);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                refreshLayout.setRefreshing(false);
                loadIndicator.setVisibility(View.GONE);
                navigationHelper.handleThrowable(throwable);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadOffers();
    }

    private class OffersAdapter extends ArrayAdapter<Offer> {

        public OffersAdapter(Context context) {
            super(context, R.layout.offers_list_item);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // getItem reads from the ArrayAdapter's own list, which setOffers fills.
            Offer offer = getItem(position);

            // Reuses the recycled row view when the list passes one in, and inflates a new row
            // only when it does not.
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                v = inflater.inflate(R.layout.offers_list_item, null);
            }

            ((TextView) v.findViewById(android.support.v4.R.id.title)).setText(offer.getCaption());
            ((TextView) v.findViewById(android.support.v4.R.id.text)).setText(offer.getDescription());
            ImageView image = (ImageView) v.findViewById(R.id.image);
            imageLoader.load(image, offer.getImage(), false);

            // The date view is optional in the row layout, and it is filled only when R.id.date is
            // present.
            if (v.findViewById(R.id.date) != null) {
                ((TextView) v.findViewById(R.id.date)).setText(DateFormatter.formatDate(offer.getTimestamp()));
            }

            return v;
        }

        /**
         * Replaces all rows at once by clearing before addAll, so repeated refreshes never
         * duplicate offers.
         */
        public void setOffers(List<Offer> offers) {
            clear();
            addAll(offers);
            notifyDataSetChanged();
        }
    }
}
