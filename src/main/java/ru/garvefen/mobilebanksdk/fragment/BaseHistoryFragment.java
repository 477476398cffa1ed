/*
 * Shows a paged operation list in a RecyclerView and keeps it in step with the period filter.
 * Subclasses choose the adapter's list type and supply the call that fetches one page; paging
 * itself runs here. Control goes refresh, then loadPage, then onHistoryLoaded or onHistoryError.
 * The loading and lastPage flags are shared between those callbacks and the scroll listener, so at
 * most one page is requested at a time and scrolling stops once the history has ended.
 */
package ru.garvefen.mobilebanksdk.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Observable;
import rx.Subscription;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.confirm.OperationStatusesDialog;
import ru.garvefen.mobilebanksdk.confirm.presenter.CancelOperationPresenter;
import ru.garvefen.mobilebanksdk.dto.common.BusinessTransaction;
import ru.garvefen.mobilebanksdk.dto.request.HistoryRequest;
import ru.garvefen.mobilebanksdk.dto.response.HistoryResponse;
import ru.garvefen.mobilebanksdk.ui.PeriodFilterView;
import ru.garvefen.mobilebanksdk.ui.adapters.OperationAdapter;

/**
 * Operation history of the account the activity was started for (extra "accountId"), filtered by
 * the period view and loaded page by page (from 1) as the list scrolls to its end.
 */
public abstract class BaseHistoryFragment extends BaseFragment {

    private OperationAdapter adapter;
    private PeriodFilterView periodFilter;
    private LinearLayoutManager layoutManager;
    private Subscription request;
    /**
     * Number of the page last asked for; the next scroll asks for page + 1.
     */
    private int page;
    /**
     * True from the moment a page is requested until its reply or error arrives; it stops the
     * scroll listener from sending a second request.
     */
    private boolean loading;
    /**
     * Set when the history ends, a reply fails or a request errors; only refresh clears it.
     */
    private boolean lastPage;

    @NonNull
    protected abstract OperationAdapter.OperationSource getListType();

    /**
     * Called from loadPage, and its result is subscribed to with no scheduler added here, so the
     * subclass decides on which threads it runs and answers.
     */
    public abstract Observable<HistoryResponse> loadHistory(HistoryRequest historyRequest);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        periodFilter = (PeriodFilterView) view.findViewById(R.id.period_filter);
        periodFilter.setActivityRef(getActivity());
        periodFilter.setRefreshCallback(this::refresh);
        // The segments are, in order: all, period, week, month, year (see setDateFilter).
        periodFilter.setOnCheckedChangeListener((group, checkedId) -> {
            // Passes the checked segment's position among the group's children, not its view id.
            periodFilter.setDateFilter(group.indexOfChild(group.findViewById(checkedId)));
            refresh();
        });

        adapter = new OperationAdapter(getListType());
        adapter.setItemClickListener(this::showStatuses);
        layoutManager = new LinearLayoutManager(getContext());
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires once the last row is on screen: with 20 rows, position 19 >= 19 asks for
                // the next page. The two flags keep it quiet while a page loads and after the end.
                if (!loading && !lastPage
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        // The first page loads as soon as the view exists.
        refresh();
    }

    /**
     * Drops the loaded operations and loads the first page again.
     */
    public void refresh() {
        if (request != null) {
            // Drops the pending reply, so a page from the old filter cannot be appended after the
            // list is cleared.
            request.unsubscribe();
        }
        // Hides the loading row before clearing; loadPage turns it on again.
        adapter.setLoading(false);
        adapter.clear();
        lastPage = false;
        loadPage(1);
    }

    private void loadPage(int page) {
        // Stored before the request goes out, so the next scroll asks for the page after this one.
        this.page = page;
        loading = true;
        adapter.setLoading(true);
        // Read for every page; it is null when the activity was started without this extra.
        String accountId = getActivity().getIntent().getStringExtra("accountId");
        request = loadHistory(new HistoryRequest(accountId, page,
                periodFilter.getStartDate(), periodFilter.getEndDate()))
                .subscribe(this::onHistoryLoaded, this::onHistoryError);
        addSubscription(request);
    }

    private void onHistoryLoaded(HistoryResponse response) {
        loading = false;
        adapter.setLoading(false);
        // A failed reply also ends paging until the next refresh, and the reply is handed to
        // navigationHelper.
        if (!response.isSuccess()) {
            lastPage = true;
            navigationHelper.handle(response);
            return;
        }
        // A page with no operations, or the server's page -1, ends the history.
        lastPage = response.getHistory() == null || response.getHistory().isEmpty() || response.getPage() == -1;
        // lastPage has already been decided above; this check only guards addItems against a null
        // list.
        if (response.getHistory() != null) {
            adapter.addItems(response.getHistory());
        }
    }

    /**
     * An operation's details and statuses, with status check and cancellation.
     */
    private void showStatuses(View view, BusinessTransaction operation) {
        OperationStatusesDialog.newInstance(new CancelOperationPresenter.CancelOperationPresenterFactory(operation))
                .show(getFragmentManager(), "statuses");
    }

    private void onHistoryError(Throwable error) {
        loading = false;
        // Errors end paging too, so scrolling does not retry in a loop; refresh starts over.
        lastPage = true;
        adapter.setLoading(false);
        navigationHelper.handleThrowable(error);
    }
}
