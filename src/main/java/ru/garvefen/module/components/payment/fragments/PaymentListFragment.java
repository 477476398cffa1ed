/*
 * Builds one list that combines payment categories and transfer modules. The optional "source" and
 * "target" entries from the arguments decide which sections load, the two loads are zipped into
 * one ItemLists value, and the result is shown either as an adapter or as an empty state. Taps
 * open region search, a category's providers, or a transfer module.
 */
package ru.garvefen.module.components.payment.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

import rx.Observable;
import ru.garvefen.mobilebanksdk.display.AccessChecker;
import ru.garvefen.mobilebanksdk.display.ModuleLocator;
import ru.garvefen.mobilebanksdk.dto.common.PaymentCategory;
import ru.garvefen.mobilebanksdk.fragment.RegionSelectFragment;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.adapters.PaymentListAdapter;

public class PaymentListFragment extends CategoriesFragment {

    public static PaymentListFragment newInstance(Bundle arguments) {
        PaymentListFragment fragment = new PaymentListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Pairs the two sections from the zip. A null list means that section was not loaded.
     */
    private class ItemLists {
        @Nullable
        public List<PaymentCategory> payments;
        @Nullable
        public List<ModuleHandler> transfers;

        ItemLists(@Nullable List<PaymentCategory> payments, @Nullable List<ModuleHandler> transfers) {
            this.payments = payments;
            this.transfers = transfers;
        }
    }

    @Override
    protected void loadCategories() {
        MenuEntry source = null;
        MenuEntry target = null;
        final Bundle arguments = getArguments();
        if (arguments != null) {
            source = (MenuEntry) arguments.getSerializable("source");
            target = (MenuEntry) arguments.getSerializable("target");
        }
        // zip pairs the first item of each load, so the list is shown once both have emitted.
        // Errors from either side go to the shared web error handler.
        Observable.zip(
                loadPayments(source, target),
                loadTransfers(source, target),
                this::createItemLists)
                .subscribe(this::showItems, WebService.errorHandler(navigationHelper));
    }

    private ItemLists createItemLists(List payments, List transfers) {
        return new ItemLists(payments, transfers);
    }

    private Observable<List<PaymentCategory>> loadPayments(MenuEntry source, MenuEntry target) {
        // Categories are fetched only when neither source nor target was given and
        // AccessChecker.hasNoAttribute("payments") holds. Otherwise the section is emitted as
        // null.
        return source == null && target == null && AccessChecker.hasNoAttribute("payments") ?
                fetchCategories() :
                Observable.just(null);
    }

    private Observable<List<ModuleHandler>> loadTransfers(MenuEntry source, MenuEntry target) {
        // Transfer modules are listed for the given source and target under the same access check
        // on "transfers", and are null otherwise.
        return AccessChecker.hasNoAttribute("transfers") ?
                Observable.just(ModuleLocator.listModules(source, target)) :
                Observable.just(null);
    }

    private void showItems(ItemLists payAndTransfers) {
        List<PaymentCategory> payments = payAndTransfers.payments;
        List<ModuleHandler> transfers = payAndTransfers.transfers;

        // The empty state appears only when both sections are null. One null section still builds
        // the adapter with the other.
        if (payments == null && transfers == null) {
            showEmptyState(AppResources.StringResources.no_payments_no_transfers);
            return;
        }
        Context context = getContext();
        // The zipped result can arrive after the fragment is detached; with no context nothing is
        // shown.
        if (context == null) {
            return;
        }
        PaymentListAdapter adapter = new PaymentListAdapter(context, payments, transfers);
        adapter.setHeaderClickListener(this::openSearchFromCategories);
        adapter.setPaymentClickListener(this::openCategory);
        adapter.setTransferClickListener(this::onTransferClick);
        recyclerView.setAdapter(adapter);
    }

    private void openSearchFromCategories() {
        showFragment(new RegionSelectFragment(), true);
    }

    private void openCategory(View view, PaymentCategory category) {
        showFragment(CategoryProvidersFragment.newInstance(category), true);
    }

    private void onTransferClick(View view, ModuleHandler handler) {
        // The module gets this fragment's arguments, so any source and target passed in reach the
        // transfer flow.
        handler.init(view.getContext(), getArguments());
    }

}
