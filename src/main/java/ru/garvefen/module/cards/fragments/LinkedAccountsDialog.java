/*
 * Shows a dialog with a card header and the accounts linked to that card, and lets the user pick
 * one of them. The card and an optional filter travel in the fragment arguments. onCreateDialog
 * binds the header and starts the load, and the response passes through a name filter and then the
 * filter step. showAccounts then shows an empty message, picks the only account by itself, or
 * lists the accounts. A pick goes to the AccountSelectListener and dismisses the dialog. The
 * static fetchLinkedAccounts chain can also be used without the dialog.
 */
package ru.garvefen.module.cards.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.mobilebanksdk.utils.AccountListUtils;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.adapter.LinkedAccountAdapter;
import rx.Observable;
import rx.functions.Func1;

public class LinkedAccountsDialog extends DialogFragment {

    /**
     * Receives the chosen account; it may be null, and then onAccountChosen only dismisses the
     * dialog.
     */
    private AccountSelectListener listener;
    /**
     * These views are looked up only when a card argument is present, and the load callbacks use
     * them; no load starts without a card.
     */
    private ProgressBar progressBar;
    private View noAccountsView;
    private ListView listView;

    /**
     * Both values go into the argument Bundle as Serializable. A null moneyStorageEntry later
     * means the filter step is skipped.
     */
    public static LinkedAccountsDialog newInstance(AtmCard card, ItemFilter moneyStorageEntry) {
        LinkedAccountsDialog dialog = new LinkedAccountsDialog();
        Bundle args = new Bundle();
        args.putSerializable("card", card);
        args.putSerializable("money_storage_entry", moneyStorageEntry);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(AccountSelectListener listener) {
        this.listener = listener;
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with a null parent because the AlertDialog, not a container, hosts this view.
        View view = inflater.inflate(R.layout.dialog_linked_accounts, null);
        builder.setView(view);
        // With no card argument the dialog still opens, but no header is bound and no accounts are
        // loaded.
        AtmCard card = (AtmCard) getArguments().getSerializable("card");
        if (card != null) {
            bindCardHeader(view, card);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            noAccountsView = view.findViewById(R.id.no_accounts);
            listView = (ListView) view.findViewById(R.id.listview);

            // Starting state: the spinner is visible and the empty message is hidden until the
            // response arrives.
            progressBar.setVisibility(View.VISIBLE);
            noAccountsView.setVisibility(View.GONE);

            List<String> accountsNames = card.getLinkedAccounts();
            loadLinkedAccounts(accountsNames);
        }
        return builder.create();
    }

    private void bindCardHeader(View view, AtmCard card) {
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView itemNameMask = (TextView) view.findViewById(R.id.item_name_mask);
        TextView itemBalance = (TextView) view.findViewById(R.id.item_balance);

        String cardNumber = card.getNumber();
        String cardName = card.getName();

        // A blank name falls back to the card number as the title.
        itemName.setText(StringUtils.isBlank(cardName) ? cardNumber : cardName);

        if (StringUtils.isBlank(cardName)) {
            itemNameMask.setVisibility(View.VISIBLE);
            // Only unnamed cards get the masked tail, made of the last four characters; for
            // example, number "1234567890123456" shows "*3456".
            itemNameMask.setText("*" + cardNumber.substring(cardNumber.length() - 4));
        }

        itemBalance.setText(AmountFormatter.formatCurrencyAmount(getActivity(), card.getBalance(),
                card.getCurrency(), R.style.detail_header_balance,
                R.style.detail_header_balance_currency));
        icon.setImageResource(CardResources.cardBrandIconLight(card));
    }

    private void loadLinkedAccounts(List<String> accountsNames) {
        ItemFilter moneyStorageEntry = ((ItemFilter) getArguments()
                .getSerializable("money_storage_entry"));

        fetchLinkedAccounts(accountsNames, moneyStorageEntry)
                .subscribe(this::onAccountsLoaded, this::onLoadFailed);
    }

    private void onAccountsLoaded(AccountsResponse response) {
        // The result can arrive after the fragment is detached, and then it is ignored without
        // touching the views.
        if (!isAdded()) {
            return;
        }

        progressBar.setVisibility(View.GONE);
        showAccounts(response.getAccounts());
    }

    /** При ошибке загрузки только скрывает индикатор прогресса. */
    private void onLoadFailed(Throwable e) {
        progressBar.setVisibility(View.GONE);
    }

    private void showAccounts(List<Account> accounts) {
        // A null or empty list shows the empty message, and the list view gets no adapter.
        if (accounts == null || accounts.isEmpty()) {
            noAccountsView.setVisibility(View.VISIBLE);
            return;
        }

        // With exactly one match the account is chosen at once and the dialog closes right after
        // loading, without showing a list.
        if (accounts.size() == 1) {
            onAccountChosen(accounts.get(0));
        } else {
            LinkedAccountAdapter adapter = new LinkedAccountAdapter(getActivity(), accounts);
            // Tapping a row goes through the same onAccountChosen path as the single-account case.
            adapter.setListener(this::onAccountChosen);
            listView.setAdapter(adapter);
        }
    }

    private void onAccountChosen(Account account) {
        if (listener != null) {
            listener.onAccountSelected(account);
        }
        // Dismisses whether or not a listener is set.
        dismiss();
    }

    /**
     * Получает и фильтрует только счета, которые привязаны к карте и подходят под указанный
     * фильтр.
     */
    public static Observable<AccountsResponse> fetchLinkedAccounts(
            List<String> linkedAccountsNames, @Nullable ItemFilter moneyStorageEntry) {

        // The name filter runs first and builds a new list of the card's accounts; the filter step
        // then removes non-matching accounts from that list. For example, server accounts A, B, C
        // with linked names [C, A] give [C, A], and then any account for which matchesCard is
        // false is dropped. Both steps change and return the same response object.
        return WebService.getAccounts(AccountsResponse.EXPIRE_TIME)
                .map(nameFilter(linkedAccountsNames))
                .map(moneyStorageFilter(moneyStorageEntry));
    }

    /**
     * Оставляет во входящей цепочке только счета с указанными именами.
     */
    private static Func1<AccountsResponse, AccountsResponse> nameFilter(
            List<String> linkedAccountsNames) {
        // The lambda captures the names list, and applyNameFilter runs once for each emitted
        // response.
        return response -> applyNameFilter(linkedAccountsNames, response);
    }

    private static AccountsResponse applyNameFilter(List linkedAccountsNames,
            AccountsResponse response) {
        // Replaces the response's account list with the matched subset and returns the same
        // response instance.
        response.setAccounts(findAccountsByNames(response.getAccounts(), linkedAccountsNames));
        return response;
    }

    /**
     * Оставляет во входящей цепочке только счета, подходящие под указанный фильтр.
     */
    private static Func1<AccountsResponse, AccountsResponse> moneyStorageFilter(
            @Nullable ItemFilter filter) {
        return response -> applyMoneyStorageFilter(filter, response);
    }

    private static AccountsResponse applyMoneyStorageFilter(@Nullable ItemFilter filter,
            AccountsResponse response) {
        // A null filter leaves every account that the name filter kept.
        if (filter == null) {
            return response;
        }

        // Removing through the iterator lets the list shrink while it is being walked, without a
        // ConcurrentModificationException.
        Iterator<Account> iterator = response.getAccounts().iterator();
        while (iterator.hasNext()) {
            Account account = iterator.next();
            if (!filter.matchesCard(account)) {
                iterator.remove();
            }
        }

        return response;
    }

    /**
     * Из списка всех счетов доступных пользователю выбирает только те, которые привязаны к карте.
     *
     * @param allAccounts - все счета доступные пользователю
     * @param accountsNames - имена счетов, которые привязаны к карте.
     * @return - список всех счетов доступных пользователю и одновременно привязанных к карте.
     */
    @NonNull private static List<Account> findAccountsByNames(List<Account> allAccounts,
            List<String> accountsNames) {
        // A fresh list, so the result is never null, even when either input is null or empty.
        List<Account> accounts = new ArrayList<>();

        if (allAccounts == null || allAccounts.isEmpty()
                || accountsNames == null || accountsNames.isEmpty()) {
            return accounts;
        }

        // The loop goes over the names, not the accounts, so the result follows the order of the
        // linked names. A repeated name adds the same account twice, and names that findById does
        // not resolve are skipped.
        for (String accountName : accountsNames) {
            Account account = AccountListUtils.findById(accountName, allAccounts);
            if (account != null) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * Callback that gets the account picked in the dialog, either by tap or by the single-account
     * shortcut.
     */
    public interface AccountSelectListener {
        void onAccountSelected(Account account);
    }
}
