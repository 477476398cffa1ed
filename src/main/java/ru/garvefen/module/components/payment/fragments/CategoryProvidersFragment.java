/*
 * Shows the payment providers of one category in a ListView under a text header. newInstance puts
 * the category into the arguments. onViewCreated reads its cid, attaches the header and an empty
 * PaymentCategoryAdapter, then requests the providers for that cid. A successful, non-empty
 * response fills the adapter; otherwise an empty-state message replaces it. Tapping a provider
 * opens it according to its payment scenario, and the search menu item opens provider search. The
 * request's subscription is kept in a field and cancelled in onDestroyView.
 */
package ru.garvefen.module.components.payment.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.PaymentCategory;
import ru.garvefen.mobilebanksdk.dto.common.PaymentProvider;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.adapters.EmptyListAdapter;
import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.PaymentLauncher;
import ru.garvefen.module.components.payment.activity.DynamicPaymentActivity;
import ru.garvefen.module.components.payment.adapters.PaymentCategoryAdapter;
import rx.Subscription;
import rx.functions.Action1;

/**
 * A screen with list of providers of a given category.
 * <p/>
 * Opens {@link PaymentFormFragment}, {@link DynamicPaymentActivity} or {@link ProviderSearchFragment search}.
 * <p/>
 * Opened by {@link ru.garvefen.module.components.payment.fragments.CategoriesFragment},
 * {@link ru.garvefen.module.components.payment.fragments.CategoriesSettingsFragment}.
 */
public class CategoryProvidersFragment extends BaseFragment {
    private PaymentCategoryAdapter providersAdapter;
    private ListView listView;
    /**
     * Stays null when the fragment was created without arguments or without a category, and is
     * then passed to the request as null.
     */
    private String categoryId;  // optional
    private Subscription providersSubscription;

    public static CategoryProvidersFragment newInstance(PaymentCategory category) {
        CategoryProvidersFragment fragment = new CategoryProvidersFragment();
        Bundle args = new Bundle();
        // The category is stored as a Serializable under the key "category", which onViewCreated
        // reads back.
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(AppResources.LayoutResources.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(AppResources.IdResources.list);

        Bundle args = getArguments();
        if (args != null) {
            PaymentCategory category = (PaymentCategory) args.getSerializable("category");
            if (category != null) {
                categoryId = category.getCid();
            }
        }

        View header = createHeader();
        // The header is added before setAdapter, which older ListView versions require, and it
        // occupies position 0.
        listView.addHeaderView(header);
        listView.setOnItemClickListener(this::onProviderClick);

        // The adapter is attached empty so the header shows while providers load; the response
        // later fills it through setCategories.
        providersAdapter = new PaymentCategoryAdapter(getContext());
        listView.setAdapter(providersAdapter);

        loadProviders();
    }

    @Override
    public void onDestroyView() {
        if (providersSubscription != null) {
            // Cancelling here stops the response callback from touching the list after its views
            // are destroyed.
            providersSubscription.unsubscribe();
            providersSubscription = null;
        }
        super.onDestroyView();
    }

    private void onProviderClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The header row is not a PaymentProvider, so the type check ignores taps on it.
        Object obj = adapterView.getItemAtPosition(i);
        if (obj instanceof PaymentProvider) {
            openProvider((PaymentProvider) obj);
        }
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

    private void openProvider(PaymentProvider provider) {
        // STATIC providers open a form in this screen stack, DYNAMIC ones start a separate
        // activity with the provider id, and CUSTOM ones are handed to PaymentLauncher; any other
        // scenario does nothing.
        if (provider.getScenario() == PaymentProvider.Scenario.STATIC) {
            showFragment(PaymentFormFragment.newProviderInstance(provider), true);
        } else if (provider.getScenario() == PaymentProvider.Scenario.DYNAMIC) {
            DynamicPaymentActivity.launch(getContext(), provider.getPid());
        } else if (provider.getScenario() == PaymentProvider.Scenario.CUSTOM) {
            // When PaymentLauncher reports it cannot open the custom scenario, a dialog with the
            // unsupported_operation_update message is shown instead.
            if (!PaymentLauncher.openPaymentByPid(getContext(), provider.getCustomScenario(),
                    provider.getPid())) {
                DialogHelper.showDialog(getContext(), -1,
                        AppResources.StringResources.unsupported_operation_update, null);
            }
        }
    }

    private void loadProviders() {
        // This subscription is not registered with addSubscription; it is kept here and
        // unsubscribed in onDestroyView.
        providersSubscription = WebService.getPaymentProviders(categoryId).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // The Action1 is raw, so the response arrives as Object and is cast here.
                handleResponse((PaymentProvidersResponse)o);
            }

            public void handleResponse(PaymentProvidersResponse response) {
                List<PaymentProvider> providers = null;
                if (response.isSuccess()) {
                    providers = response.getProviders();
                } else {
                    // After the navigation helper handles a failed response, providers stays null
                    // and the empty state is still shown.
                    navigationHelper.handle(response);
                }
                if (providers == null || providers.isEmpty()) {
                    // The empty adapter replaces providersAdapter on the list, and dividers are
                    // hidden while the message is shown.
                    listView.setAdapter(new EmptyListAdapter(getString(AppResources.StringResources.no_providers)));
                    listView.setDividerHeight(0);
                } else {
                    providersAdapter.setCategories(providers);
                }
            }
        }, WebService.errorHandler(navigationHelper));
    }

    private View createHeader() {
        View header = LayoutInflater.from(getContext()).inflate(AppResources.LayoutResources.payments_text_header, null);
        TextView textView = (TextView) header.findViewById(AppResources.IdResources.title);
        textView.setText(AppResources.StringResources.providers);
        return header;

    }
}
