/*
 * Runs a provider search each time the search field reports text input or the keyboard's search
 * action, and lists the results in a RecyclerView. Each search cancels the previous request and
 * shows a progress bar. On a response it builds one SearchResultItem per provider, resolving
 * region ids to names from CapabilitiesManager's supported regions, and hands the items to
 * SearchResultsAdapter. Tapping a row hides the keyboard and opens the provider by its payment
 * scenario. The keyboard is shown when the views are set up and hidden in onStop, and successful
 * queries are logged as Answers search events.
 */
package ru.garvefen.module.components.payment.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.PaymentProvider;
import ru.garvefen.mobilebanksdk.dto.common.Region;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.support.ImageLoader;
import ru.garvefen.mobilebanksdk.support.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.ui.adapters.EmptyRecyclerAdapter;
import ru.garvefen.mobilebanksdk.ui.views.SuggestionEditText;
import ru.garvefen.mobilebanksdk.utils.listeners.ItemClickListener;
import ru.garvefen.mobilebanksdk.utils.listeners.RecyclerItemClickListener;
import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.PaymentLauncher;
import ru.garvefen.module.components.payment.activity.DynamicPaymentActivity;
import rx.functions.Action1;

/**
 * Displays a provider search screen.
 * <p/>
 * Opens {@link PaymentFormFragment} or {@link DynamicPaymentActivity}.
 * <p/>
 * Opened by {@link ru.garvefen.module.components.payment.fragments.CategoriesFragment}, {@link ru.garvefen.module.components.payment.fragments.CategoryProvidersFragment}.
 */
public class ProviderSearchFragment extends BaseFragment {
    private SuggestionEditText searchEditText;
    private RecyclerView resultsView;
    private ProgressBar progressBar;
    /**
     * One loader serves the image of every result row.
     */
    private ImageLoader imageLoader = ImageLoaderFactory.create();
    private Subscription searchSubscription;
    /**
     * Source of the supported regions used to turn a provider's region ids into names.
     */
    private CapabilitiesManager regionsRepository = CapabilitiesManager.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutResources.payment_fragment_search, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchEditText = (SuggestionEditText) view.findViewById(AppResources.IdResources.edit_search);
        resultsView = (RecyclerView) view.findViewById(AppResources.IdResources.recycler);
        progressBar = (ProgressBar) view.findViewById(AppResources.IdResources.progressBar);
        setupViews();
    }

    private void setupViews() {
        // Tells the RecyclerView that its size does not change with the adapter contents, so
        // content changes need no relayout of the view itself.
        resultsView.setHasFixedSize(true);
        resultsView.setLayoutManager(new LinearLayoutManager(getContext()));

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchEditText.setTextInputListener(new SuggestionEditText.TextInputListener() {
            @Override
            public void onTextInput(Editable editable) {
                // Every text input starts a new search, so requests can overlap; search cancels
                // the earlier one.
                search(editable.toString());
            }
        });
        // Focus comes first because showSoftInput acts on the focused view.
        searchEditText.requestFocus();

        toggleKeyboard(true);
    }

    private void search(String query) {
        if (getActivity() == null) {
            // do not search if fragment is detached from Activity
            return;
        }
        // Unsubscribing the previous request stops its callbacks, so a slow earlier response
        // cannot overwrite the results of a newer query.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        // The progress bar is hidden when a response arrives and on the error path.
        progressBar.setVisibility(View.VISIBLE);
        // The raw Action1 receives the response as Object, which call casts before handling.
        searchSubscription = WebService.searchPaymentProviders(query).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleResults((PaymentProvidersResponse)o);
            }

            public void handleResults(PaymentProvidersResponse response) {
                if (getActivity() == null) {
                    // do not touch UI if fragment is detached from Activity
                    return;
                }
                List<PaymentProvider> providers = null;
                if (response.isSuccess()) {
                    providers = response.getProviders();

                    // Only successful queries are logged.
                    logSearch(query);
                } else {
                    // A failed response is passed to the navigation helper, and the list then
                    // shows the no_providers message.
                    navigationHelper.handle(response);
                }
                if (providers == null || providers.isEmpty()) {
                    resultsView.setAdapter(new EmptyRecyclerAdapter(getString(AppResources.StringResources.no_providers)));
                } else {
                    // Sized to the provider count, since exactly one item is added per provider.
                    ArrayList<SearchResultItem> results = new ArrayList<>(providers.size());
                    for (PaymentProvider provider: providers) {
                        results.add(new SearchResultItem(provider));
                    }
                    resultsView.setAdapter(new SearchResultsAdapter(results));
                }
                // The progress bar is hidden only after the new adapter is set; when the fragment
                // is detached the early return leaves it untouched.
                progressBar.setVisibility(View.GONE);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                // Hiding the progress first and then delegating to the shared WebService error
                // handler ends both paths with the bar gone.
                WebService.errorHandler(navigationHelper).call(throwable);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hiding the keyboard when the screen stops keeps it from staying open after this screen
        // is no longer visible.
        toggleKeyboard(false);
    }

    private void toggleKeyboard(boolean show) {
        final Activity activity = getActivity();
        if (activity == null) {
            // do not toggle keyboard if fragment is detached from Activity
            return;
        }
        InputMethodManager inputMethodManager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (show) {
            inputMethodManager.showSoftInput(searchEditText, 0);
        }
        else {
            // Hiding uses the window token of the fragment's root view, so it works whichever
            // child view holds focus.
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private void openProvider(PaymentProvider provider) {
        // Hides the keyboard before any fragment or activity is opened.
        hideSoftKeyboard();
        if (provider.getScenario() == PaymentProvider.Scenario.STATIC) {
            showFragment(PaymentFormFragment.newProviderInstance(provider), true);
        } else if (provider.getScenario() == PaymentProvider.Scenario.DYNAMIC) {
            DynamicPaymentActivity.launch(getContext(), provider.getPid());
        } else if (provider.getScenario() == PaymentProvider.Scenario.CUSTOM) {
            if (!PaymentLauncher.openPaymentByPid(getContext(), provider.getCustomScenario(),
                    provider.getPid())) {
                DialogHelper.showDialog(getContext(), -1,
                        AppResources.StringResources.unsupported_operation_update, null);
            }
        }
    }

    private void logSearch(String query){
        Answers.getInstance().logSearch(new SearchEvent().putQuery(query));
    }

    /**
     * Rows are bound from a fixed list of SearchResultItem. Each row's click listener is built
     * from this adapter and its item, and onRecyclerItemClick casts that item back to open the
     * provider.
     */
    private class SearchResultsAdapter extends RecyclerView.Adapter implements RecyclerItemClickListener {
        private ArrayList<SearchResultItem> items;

        @Override
        public void onRecyclerItemClick(View view, Object item) {
            onResultClick(view, (SearchResultItem) item);
        }

        public SearchResultsAdapter(ArrayList<SearchResultItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutResources.payments_list_item_search_result, parent, false);
            return new SearchResultViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SearchResultItem item = items.get(position);
            SearchResultViewHolder holder = (SearchResultViewHolder) viewHolder;
            holder.categoryName.setText(item.provider.getCategoryName());
            holder.providerName.setText(item.provider.getName());

            // regions stays null when the provider had no region ids or no supported regions were
            // available; TextView shows null as empty text.
            holder.regions.setText(item.regions);

            // A new listener is set on every bind because recycled holders are rebound to
            // different items.
            holder.rootView.setOnClickListener(new ItemClickListener<>(this, item));
            // Only the first row shows the top divider; recycled holders must reset it to GONE for
            // other positions.
            holder.dividerTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            imageLoader.load(holder.image, item.provider.getImage(), true);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void onResultClick(View view, SearchResultItem item) {
            openProvider(item.provider);
        }
    }

    /**
     * Looks up each row's child views once, when the row is inflated, so binding only sets values.
     */
    private class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public View dividerTop;
        public ImageView image;
        public TextView providerName;
        public TextView categoryName;
        public TextView regions;

        public SearchResultViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            dividerTop = rootView.findViewById(AppResources.IdResources.view_divider_top);
            image = (ImageView) rootView.findViewById(AppResources.IdResources.image);

            categoryName = (TextView) rootView.findViewById(AppResources.IdResources.text_category_name);
            providerName = (TextView) rootView.findViewById(AppResources.IdResources.text_provider_name);

            regions = (TextView) rootView.findViewById(AppResources.IdResources.text_regions);
        }
    }

    /**
     * Computes the regions text once per provider when results arrive, rather than on every bind.
     */
    private class SearchResultItem {
        public PaymentProvider provider;
        public String regions;

        public SearchResultItem(PaymentProvider provider) {
            this.provider = provider;
            // joins the names of the supported regions this provider works in
            if (provider.getRids() != null && regionsRepository.getSupportedRegions() != null) {
                StringBuilder regionsBuilder = new StringBuilder();
                for (String rid : provider.getRids()) {
                    for (Region region : regionsRepository.getSupportedRegions()) {
                        // Names follow the order of the provider's rid list, and ids without a
                        // matching supported region are skipped. Example: rids [r2, r1] with
                        // supported regions r1=A and r2=B give "B, A". A null rid never matches.
                        if (rid != null && rid.equals(region.getRid())) {
                            if (regionsBuilder.length() > 0) {
                                regionsBuilder.append(", ");
                            }
                            regionsBuilder.append(region.getName());
                        }
                    }
                }
                // With no match the text is an empty string, unlike the null left when either list
                // is missing.
                regions = regionsBuilder.toString();
            }
        }
    }
}
