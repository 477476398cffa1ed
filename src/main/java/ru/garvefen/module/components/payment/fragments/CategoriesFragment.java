/*
 * Loads payment categories from the web service, removes those whose payment switch is turned off
 * in CapabilitiesCache, and shows the rest in a RecyclerView through PaymentListAdapter.
 * onViewCreated sets up the list and starts loading. The response is mapped by filterCategories
 * and then passed to onCategoriesLoaded, which shows either the list or an empty-state message.
 * Tapping a category opens its providers, tapping the list header opens region selection, and the
 * search menu item opens provider search. The load subscription is registered through
 * addSubscription.
 */
package ru.garvefen.module.components.payment.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.dto.common.PaymentCategory;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.fragment.RegionSelectFragment;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.adapters.PaymentListAdapter;
import rx.Observable;

/**
 * Displays a list of payment categories.
 * <p/>
 * Opens
 * {@link ru.garvefen.module.components.payment.fragments.CategoryProvidersFragment},
 * {@link RegionSelectFragment} or {@link ProviderSearchFragment search}.
 */
public class CategoriesFragment extends BaseFragment {
    protected RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the system never invokes onCreateOptionsMenu, so the search action
        // would not appear.
        setHasOptionsMenu(true);
        return inflater.inflate(AppResources.LayoutResources.fragment_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(AppResources.IdResources.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadCategories();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(AppResources.MenuResources.search_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == AppResources.IdResources.search) {
            showFragment(new ProviderSearchFragment(), true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Returns a stream with the filtered list of categories. */
    protected final Observable<List<PaymentCategory>> fetchCategories() {
        // Filtering runs inside map, so subscribers receive either the filtered list or null when
        // the response reported failure.
        return WebService.getPaymentCategories().map(response -> {
            return filterCategories(response);
        });
    }

    protected void loadCategories() {
        // Errors raised by the stream go to the shared WebService error handler; failed responses
        // that still arrive are handled inside filterCategories.
        addSubscription(fetchCategories().subscribe(categories -> onCategoriesLoaded(categories),
                WebService.errorHandler(navigationHelper)));
    }

    protected void showEmptyState(@StringRes int message) {
        Context context = getContext();
        // The fragment may lose its context before the response arrives, and getString needs an
        // attached fragment, so nothing is shown then.
        if (context == null) {
            return;
        }
        PaymentListAdapter adapter = new PaymentListAdapter(context, getString(message));
        // Even with no categories the header stays clickable and opens region selection.
        adapter.setHeaderClickListener(this::openSearch);
        recyclerView.setAdapter(adapter);
    }

    private void openSearch() {
        showFragment(new RegionSelectFragment(), true);
    }

    /**
     * Removes switched off categories and reports {@link PaymentCategoriesResponse} errors.
     */
    @Nullable
    protected List<PaymentCategory> filterCategories(PaymentCategoriesResponse response) {
        if (response.isSuccess()) {
                Map<String, Boolean> capabilities = CapabilitiesCache.getPaymentSwitchStates();
                // The categories are copied into a new list so that removing entries does not
                // change the response's own list.
                List<PaymentCategory> payments = new ArrayList<>(response.getCategories());
                for (Iterator<PaymentCategory> iterator = payments.iterator(); iterator.hasNext(); ) {
                final PaymentCategory paymentCategory = iterator.next();
                final String cid = paymentCategory.getCid();
                // A category is dropped only when its cid is present in the map with false; cids
                // missing from the map are kept. Example: map {a=false, b=true} and categories a,
                // b, c leave b and c.
                if (capabilities.containsKey(cid) && !capabilities.get(cid)) {
                    iterator.remove();
                }
            }

            return payments;
        } else {
            // On failure the navigation helper handles the response and null is returned, which
            // onCategoriesLoaded turns into the empty state.
            navigationHelper.handle(response);
        }
        return null;
    }

    private void onCategoriesLoaded(List<PaymentCategory> categories) {
        // -1 marks the non-empty case; any other value is the string resource for the empty-state
        // message. Both null and an empty list select no_categories.
        final int emptiness = categories == null || categories.isEmpty() ?
                AppResources.StringResources.no_categories : -1;

        if (emptiness != -1) {
            showEmptyState(emptiness);
        } else {
            showCategories(categories);
        }
    }

    private void showCategories(List<PaymentCategory> categories) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        PaymentListAdapter adapter = new PaymentListAdapter(context, categories, null);
        // The header opens region selection here too, the same destination as in the empty state.
        adapter.setHeaderClickListener(this::openSearchFromCategories);
        adapter.setPaymentClickListener(this::openCategory);
        recyclerView.setAdapter(adapter);
    }

    private void openSearchFromCategories() {
        showFragment(new RegionSelectFragment(), true);
    }

    private void openCategory(View view, PaymentCategory category) {
        CategoryProvidersFragment fragment = CategoryProvidersFragment.newInstance(category);
        showFragment(fragment, true);
    }
}
