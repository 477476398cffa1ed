/*
 * Shows every payment category returned by the web service, without the switch filtering applied
 * in CategoriesFragment, in a ListView with a header through PaymentSettingsAdapter. Tapping a
 * category opens its provider list. The adapter is kept in a field so that onPause can ask it to
 * save the switch states; the field is null whenever the empty-state adapter is shown.
 */
package ru.garvefen.module.components.payment.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.PaymentCategory;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.adapters.EmptyListAdapter;
import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.adapters.PaymentSettingsAdapter;

/**
 * A screen with list of payment categories used in settings.
 * <p/>
 * Opens {@link ru.garvefen.module.components.payment.fragments.CategoryProvidersFragment}.
 */
public class CategoriesSettingsFragment extends BaseFragment {
    private ListView listView;
    @Nullable
    private PaymentSettingsAdapter categoriesAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // no options menu here
        setHasOptionsMenu(false);
        return inflater.inflate(AppResources.LayoutResources.fragment_list_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(AppResources.IdResources.list);
        setupListView();
    }

    private void setupListView() {
        View header = LayoutInflater.from(getContext()).inflate(AppResources.LayoutResources.payment_categories_settings_header, null);
        // The header is added before any adapter is set, which older ListView versions require,
        // and it takes position 0 in the list.
        listView.addHeaderView(header);
        listView.setOnItemClickListener(this::onItemClick);
        loadCategories();
    }

    private void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions count the header row, so the item is looked up through the adapter view. Only
        // PaymentCategory items open a provider list, and the header row is ignored.
        Object item = adapterView.getItemAtPosition(i);
        if (item instanceof PaymentCategory) {
            showFragment(CategoryProvidersFragment.newInstance((PaymentCategory) item), true);
        }
    }

    private void loadCategories() {
        addSubscription(WebService.getPaymentCategories().subscribe(this::onCategoriesResponse,
                WebService.errorHandler(navigationHelper)));
    }

    private void onCategoriesResponse(PaymentCategoriesResponse response) {
        // Failed responses go to the navigation helper and leave the list without an adapter.
        if (response.isSuccess()) {
            showCategories(response.getCategories());
        } else {
            navigationHelper.handle(response);
        }
    }

    protected void showCategories(List<PaymentCategory> categories) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (categories == null || categories.isEmpty()) {
            // Clearing the field keeps onPause from saving switch states for a list that is not
            // shown.
            categoriesAdapter = null;
            listView.setAdapter(new EmptyListAdapter(getString(AppResources.StringResources.no_categories)));
            // Dividers are hidden while the empty message is shown.
            listView.setDividerHeight(0);
        } else {
            categoriesAdapter = new PaymentSettingsAdapter(context, categories);
            listView.setAdapter(categoriesAdapter);
        }
    }

    @Override
    public void onPause() {
        if (categoriesAdapter != null) {
            // Switch states are saved before the superclass pause, whenever a category adapter
            // exists.
            categoriesAdapter.saveSwitchStates();
        }
        super.onPause();
    }
}
