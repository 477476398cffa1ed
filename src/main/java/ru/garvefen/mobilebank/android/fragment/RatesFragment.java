/*
 * Shows exchange rates in two tables, official and commercial, loaded from the web service. The
 * first load shows a full-screen indicator; later loads use swipe-to-refresh. Each successful
 * response is sorted by its order value and rebuilt into alternating-colour rows in both groups. A
 * failed response or an error hides the form and shows the empty text. The last-update line shows
 * the device time when a successful response arrived, unless module settings turn it off. Views
 * are bound in onCreateView, so they exist before onViewCreated sets the loading state.
 */
package ru.garvefen.mobilebank.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.functions.Action1;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.ExchangeRate;
import ru.garvefen.mobilebanksdk.dto.response.RatesResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class RatesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.load_indicator)
    View loadIndicator;
    @BindView(R.id.official_rates_group)
    ViewGroup officialRates;
    @BindView(R.id.commercial_rates_group)
    ViewGroup commercialRates;
    @BindView(R.id.text_empty)
    CustomTextView textEmpty;
    @BindView(R.id.view_form)
    View viewForm;
    @BindView(R.id.text_update_date)
    CustomTextView textUpdateDate;

    /**
     * Read on each view creation; while it is true, showUpdateDate returns without touching the
     * text.
     */
    private boolean updateDateHidden;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.rates_layout, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.rates);
        updateDateHidden = ModuleSettings.isCurrencyRatesUpdateDateDisabled();
        if (updateDateHidden) {
            textUpdateDate.setVisibility(View.GONE);
        }
        // Only the first load hides the refresh layout behind the indicator. onRefresh calls
        // loadRates directly, so the tables stay visible under the swipe spinner.
        setLoading(true);
        refreshLayout.setColorSchemeResources(R.color.swipe_refresh_color_scheme1, R.color.swipe_refresh_color_scheme2,
                R.color.swipe_refresh_color_scheme3, R.color.swipe_refresh_color_scheme4);
        refreshLayout.setOnRefreshListener(this);
        loadRates();
    }

    private void setLoading(boolean isLoading)
    {
        if (isLoading)
        {
            refreshLayout.setVisibility(View.GONE);
            loadIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            // Stopping the swipe spinner here matters because setLoading(false) ends both first
            // loads and refreshes.
            refreshLayout.setRefreshing(false);
            refreshLayout.setVisibility(View.VISIBLE);
            loadIndicator.setVisibility(View.GONE);
        }
    }

    private void showEmptyState(boolean showEmptyState)
    {
        textEmpty.setVisibility(showEmptyState ? View.VISIBLE : View.GONE);
        viewForm.setVisibility(showEmptyState ? View.GONE : View.VISIBLE);
    }

    private void showUpdateDate() {
        if (updateDateHidden) {
            return;
        }
        // The time comes from the device clock, not from the response. kk is the 1-24 hour field,
        // so a time just after midnight shows as 24:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy, kk:mm", Locale.getDefault());
        String text = String.format(getString(R.string.last_update_date), dateFormat.format(new Date()));
        textUpdateDate.setText(text);
    }

    private void loadRates()
    {
        // Both the first load and every swipe refresh start a new request from here.
        WebService.getRates().subscribe(new Action1<RatesResponse>() {
            @Override
            public void call(RatesResponse ratesResponse)
            {
                handleResponse(ratesResponse);
            }

            public void handleResponse(RatesResponse ratesResponse)
            {
                // A reply that arrives after the fragment has left its activity is dropped before
                // any view is touched.
                if (getActivity() == null)
                    return;

                setLoading(false);
                if (ratesResponse.isSuccess())
                {
                    // Sorting in place before building rows keeps the currencies in the same order
                    // in both tables.
                    sortRates(ratesResponse.getRates());

                    // Both groups are rebuilt from scratch, so a refresh replaces the rows rather
                    // than appending to them.
                    officialRates.removeAllViews();
                    commercialRates.removeAllViews();

                    // The flag flips before each row, so the first row gets false. The rows then
                    // alternate bluegrey_500, bluegrey_600, bluegrey_500 and so on, matched across
                    // both tables.
                    boolean nextIsEven = true;
                    for (ExchangeRate exchangeRate : ratesResponse.getRates())
                    {
                        nextIsEven = !nextIsEven;
                        officialRates.addView(buildOfficialRow(exchangeRate, nextIsEven));
                        commercialRates.addView(buildCommercialRow(exchangeRate, nextIsEven));
                    }
                    showUpdateDate();
                    showEmptyState(false);
                }
                else
                {
                    navigationHelper.handle(ratesResponse);
                    // On failure the form is hidden even if it held rows from an earlier
                    // successful load.
                    showEmptyState(true);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable)  {
                navigationHelper.handleThrowable(throwable);
                setLoading(false);
                showEmptyState(true);
            }
        });
    }

    private void sortRates(List<ExchangeRate>rates) {
        Collections.sort(rates, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareRates((ExchangeRate)o1, (ExchangeRate)o2);
            }

            public int compareRates(ExchangeRate e1, ExchangeRate e2) {
                // Ascending by getOrder. Rates with equal order keep their response order, because
                // Collections.sort is stable.
                return (e1.getOrder() < e2.getOrder()) ? -1 : ((e1.getOrder() == e2.getOrder()) ? 0 : 1);
            }
        });
    }

    private View buildOfficialRow(ExchangeRate rate, boolean isEven) {
        View child = LayoutInflater.from(getActivity()).inflate(R.layout.rates_item, null);
        child.setBackgroundResource(rowBackgroundColor(isEven));
        TextView textCurrency = (TextView) child.findViewById(R.id.currency_name);
        textCurrency.setText(rate.getName());
        TextView textRate = (TextView) child.findViewById(R.id.sell_rate);
        // The official table fills only the sell_rate column, and it shows the base rate there.
        textRate.setText(AmountFormatter.amountToString(rate.getBase()));
        return child;
    }

    private View buildCommercialRow(ExchangeRate rate, boolean isEven) {
        View child = LayoutInflater.from(getActivity()).inflate(R.layout.rates_item, null);
        child.setBackgroundResource(rowBackgroundColor(isEven));
        TextView textCurrency = (TextView) child.findViewById(R.id.currency_name);
        textCurrency.setText(rate.getName());
        TextView textRateBuy = (TextView) child.findViewById(R.id.buy_rate);
        // The commercial row fills both the buy and sell columns of the shared rates_item layout.
        textRateBuy.setText(AmountFormatter.amountToString(rate.getBuy()));
        TextView textRateSell = (TextView) child.findViewById(R.id.sell_rate);
        textRateSell.setText(AmountFormatter.amountToString(rate.getSell()));
        return child;
    }

    @Override
    public void onRefresh()
    {
        loadRates();
    }

    private int rowBackgroundColor(boolean isEven) {
        // true gives bluegrey_600 and false gives bluegrey_500.
        if (isEven) {
            return R.color.bluegrey_600;
        } else {
            return R.color.bluegrey_500;
        }
    }
}
