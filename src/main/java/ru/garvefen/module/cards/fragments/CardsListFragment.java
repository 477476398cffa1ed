/*
 * Lists the user's cards, or bank accounts, with pull-to-refresh, either to open card details or
 * to pick a payment source that is returned to the calling activity. Factory methods put mode
 * flags and an optional ItemFilter into the arguments, and onViewCreated copies them into fields;
 * onResume and onRefresh then start loading. Card and non-financial card results arrive
 * separately, and the cards and nonFinancialCards fields act as a join: each setter stores its
 * list and builds the adapter only once the other is non-null. A tap resolves to a card, a
 * non-financial card or the manual input row, and either opens a detail screen or finishes the
 * activity with RESULT_OK.
 */
package ru.garvefen.module.cards.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import rx.Subscription;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.activity.common.CommonActivity;
import ru.garvefen.mobilebanksdk.dto.common.Account;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.Card;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.menu.AbstractMenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.modulity.module.ViewBinder;
import ru.garvefen.mobilebanksdk.ui.adapters.Result;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.AccountItem;
import ru.garvefen.module.cards.CardStorageSelectorUser;
import ru.garvefen.module.cards.ExternalCardItem;
import ru.garvefen.module.cards.LinkedCardItem;
import ru.garvefen.module.cards.activity.CardDetailActivity;
import ru.garvefen.module.cards.activity.NonFinancialCardDetailActivity;
import ru.garvefen.module.cards.adapter.CardListAdapter;
import ru.garvefen.module.cards.adapter.LinkedAccountAdapter;
import ru.garvefen.module.cards.list.CardsLoader;

public class CardsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private TextView emptyText;
    private View loadIndicator;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Both stay null until their first load answers; the setters replace null results with empty
     * lists, so non-null means that side has arrived.
     */
    private List<AtmCard> cards;
    private List<Card> nonFinancialCards;

    private boolean isForSelect;
    @Nullable
    private ItemFilter storageEntry;
    private boolean isLinkedAccounts;
    private boolean isAccounts;
    /**
     * Set only when getArguments() returns null; every factory here sets a Bundle.
     */
    private boolean hasNoArguments;
    private MenuFactory.LayoutMode selectionStyle;
    /**
     * Holds the latest card or account load, so onDestroyView can cancel it.
     */
    private Subscription loadSubscription;

    /**
     * Stays false unless an argument overrides it, so blocked cards are refused by default.
     */
    private boolean isNotActiveAllowed = false;

    /**
     * Selection mode for cards, with a layout style passed on to CardListAdapter.
     */
    public static CardsListFragment newInstance(ItemFilter storageEntry, boolean isNotActiveAllowed, MenuFactory.LayoutMode style) {
        CardsListFragment instance = new CardsListFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_select", true);
        args.putBoolean("is_not_active_allowed", isNotActiveAllowed);
        args.putSerializable("money_storage_entry", storageEntry);
        args.putSerializable("style", style);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Selection mode where a card with linked accounts opens a dialog to pick one; no style is
     * stored, so selectionStyle stays null.
     */
    public static CardsListFragment newLinkedAccountsInstance(ItemFilter storageEntry, boolean isNotActiveAllowed) {
        CardsListFragment instance = new CardsListFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_select", true);
        args.putBoolean("is_linked_accounts", true);
        args.putBoolean("is_not_active_allowed", isNotActiveAllowed);
        args.putSerializable("money_storage_entry", storageEntry);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Selection mode over accounts instead of cards; taps are handled by the LinkedAccountAdapter
     * listener.
     */
    public static CardsListFragment newAccountsInstance(ItemFilter storageEntry) {
        CardsListFragment instance = new CardsListFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_for_select", true);
        args.putBoolean("is_accounts", true);
        args.putSerializable("money_storage_entry", storageEntry);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Supplies an empty Bundle, so every flag reads false and the list opens card details instead
     * of selecting.
     */
    public static CardsListFragment newEmptyInstance() {
        CardsListFragment instance = new CardsListFragment();
        instance.setArguments(new Bundle());
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_layout, container, false);
    }

    private void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listview);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        loadIndicator = rootView.findViewById(R.id.load_indicator);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        bindViews(rootView);

        Bundle args = getArguments();

        if (args != null) {
            isForSelect = args.getBoolean("is_for_select", false);
            isLinkedAccounts = args.getBoolean("is_linked_accounts", false);
            isAccounts = args.getBoolean("is_accounts", false);
            // Falls back to the field's current value, which is false unless changed earlier.
            isNotActiveAllowed = args.getBoolean("is_not_active_allowed", isNotActiveAllowed);
            storageEntry = (ItemFilter) args.getSerializable("money_storage_entry");
            selectionStyle = (MenuFactory.LayoutMode) args.getSerializable("style");
        } else {
            hasNoArguments = true;
        }

        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setColorSchemeResources(
                R.color.swipe_refresh_color_scheme1,
                R.color.swipe_refresh_color_scheme2,
                R.color.swipe_refresh_color_scheme3,
                R.color.swipe_refresh_color_scheme4);

        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));

        // The empty view appears whenever the adapter has no rows, including after a failed load.
        emptyText.setText(isAccounts ? R.string.list_no_accounts : R.string.list_no_cards);
        listView.setEmptyView(emptyText);
    }

    private void onItemClick(AdapterView parent, View view, int position, long id) {
        // A null entry is ignored by handleSelection.
        Result<Object> entry = ((CardListAdapter) parent.getAdapter()).getEntry(position);
        handleSelection(entry);
    }

    private void handleSelection(@Nullable Result<Object> entry) {
        if (entry == null) {
            return;
        }
        // Checks run in order: a financial AtmCard, then a non-financial Card, then the manual
        // input row, which is recognised only by its entry type.
        if (entry.getValue() instanceof AtmCard) {
            handleCard(((AtmCard) entry.getValue()));
        } else if (entry.getValue() instanceof Card) {
            handleNonFinancialCard(((Card) entry.getValue()));
        } else if (entry.getType() == CardListAdapter.MANUAL_INPUT_CARD_ID) {
            // entry type of the external card item
            finishWithEntry(new ExternalCardItem());
        }
    }

    private void handleCard(AtmCard card) {
        // Outside selection mode, external cards do nothing on tap. Other cards open details, with
        // card info when there were no arguments and with history otherwise.
        if (isForSelect) {
            selectCard(card);
        } else if (card.getCategory() != AtmCard.CardCategory.EXTERNAL) {
            if (hasNoArguments)
                CardDetailActivity.startWithCardInfo(getContext(), card);
            else
                CardDetailActivity.startWithHistory(getContext(), card);
        }
    }

    private void handleNonFinancialCard(Card card) {
        // Non-financial cards cannot be chosen as a source, so taps on them are ignored in
        // selection mode.
        if (isForSelect) {
            return;
        }
        NonFinancialCardDetailActivity.start(getContext(), card);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading restarts on every resume, including returns from detail screens.
        startLoading();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Drops the cached CardsResponse first, so the reload does not reuse it; the accounts
        // request is not cleared.
        clearCardsCache();
        startLoading();
    }

    private void startLoading() {
        // Stays visible until updateAdapter, onAccountsLoaded or onLoadError hides it.
        loadIndicator.setVisibility(View.VISIBLE);
        // The accounts page lists the bank's accounts that the filter lets through; a tap on one
        // hands it back.
        if (isAccounts) {
            // AccountsResponse.EXPIRE_TIME is passed with the accounts request; this path never
            // touches the non-financial join.
            loadSubscription = WebService.getAccounts(AccountsResponse.EXPIRE_TIME)
                    .subscribe(response -> onAccountsLoaded(response.getAccounts()), this::onLoadError);
            return;
        }
        // Only the card subscription is kept, to be released in onDestroyView; the non-financial
        // request started by fetchNonFinancialCards is not tracked.
        loadSubscription = CardsLoader.loadCards(settings).subscribe(this::onCardsLoaded, this::onLoadError);
        // Either starts the non-financial request or at once marks that side as empty, so the join
        // can complete.
        fetchNonFinancialCards();
    }

    private void clearCardsCache() {
        WebService.removeCached(CardsResponse.class);
    }

    @Override
    public void onDestroyView() {
        if (loadSubscription != null) {
            // Cancelling keeps the card or account callback from touching views after they are
            // released.
            loadSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    public void onCardsLoaded(List<AtmCard> list) {
        setCards(list);
    }

    /**
     * Accounts bypass the join: the filter is applied here and a new adapter is set at once. With
     * no filter every account is kept; otherwise only those for which matchesCard is true.
     */
    private void onAccountsLoaded(List<Account> accounts) {
        List<Account> filtered = new ArrayList<>(accounts.size());
        for (Account account : accounts) {
            if (storageEntry == null || storageEntry.matchesCard(account))
                filtered.add(account);
        }
        refreshLayout.setRefreshing(false);
        loadIndicator.setVisibility(View.GONE);
        LinkedAccountAdapter adapter = new LinkedAccountAdapter(getActivity(), filtered);
        adapter.setListener(account -> finishWithEntry(new AccountItem(account)));
        listView.setAdapter(adapter);
    }

    public void onLoadError(Throwable error) {
        // Passing null stores an empty card list, so the list can still be built and show its
        // empty view once non-financial cards are set.
        setCards(null);
        navigationHelper.handleThrowable(error);
        refreshLayout.setRefreshing(false);
        loadIndicator.setVisibility(View.GONE);
    }

    private void selectCard(AtmCard card) {
        // An inactive card is refused with an alert unless inactive cards were allowed; nothing is
        // returned and the activity stays open.
        if (!card.isStateActive() && !isNotActiveAllowed) {
            ((CommonActivity) getActivity()).showAlertMessageRes(R.string.error_card_blocked);
            return;
        }
        // The dialog is shown only in linked-accounts mode for a card that has linked accounts;
        // otherwise the card itself becomes the result.
        if (isLinkedAccounts && !card.getLinkedAccounts().isEmpty()) {
            LinkedAccountsDialog dialog = LinkedAccountsDialog.newInstance(card, storageEntry);
            dialog.setListener(account -> onLinkedAccountSelected(card, account));
            dialog.show(getActivity().getSupportFragmentManager(), "LINKED_ACCOUNTS_DIALOG");
        } else {
            finishWithEntry(CardStorageSelectorUser.toMenuEntry(card));
        }
    }

    private void onLinkedAccountSelected(AtmCard card, Account account) {
        finishWithLinkedAccount(card, account);
    }

    private void finishWithEntry(MenuEntry entry) {
        Intent intent = new Intent();
        // Callers read the chosen source from the result Intent under PAYMENT_SOURCE_KEY.
        intent.putExtra(AbstractMenuEntry.PAYMENT_SOURCE_KEY, entry);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void finishWithLinkedAccount(AtmCard card, Account account) {
        Intent intent = new Intent();
        // The result carries the card and the chosen account together in a LinkedCardItem.
        intent.putExtra(AbstractMenuEntry.PAYMENT_SOURCE_KEY, new LinkedCardItem(card, account));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Keeps cards for which the filter's matchesAccount is true, e.g. five cards with two matches
     * give a new two-item list. A null filter returns the same list object, and null input gives
     * null.
     */
    private List<AtmCard> filterCards(List<AtmCard> source) {
        if (source == null)
            return null;
        if (storageEntry == null)
            return source;

        List<AtmCard> filtered = new ArrayList<>(source.size());

        for (AtmCard card : source) {
            if (storageEntry.matchesAccount(card))
                filtered.add(card);
        }

        return filtered;
    }

    /**
     * Loads non-financial cards; they are requested only for the plain cards list.
     */
    private void fetchNonFinancialCards() {
        // hasNoArguments is true only when there is no arguments Bundle, so instances from
        // newEmptyInstance also take the else branch.
        if (!isForSelect && !isLinkedAccounts && hasNoArguments) {
            WebService.getCardsNonFinancial()
                    .subscribe(response -> onNonFinancialCardsLoaded(response), error -> {
                        onNonFinancialError(error);
                    });
        } else {
            // Setting an empty list instead of making a request lets updateAdapter run as soon as
            // cards arrive.
            setNonFinancialCards(null);
        }
    }

    private void onNonFinancialCardsLoaded(CardsNonFinancialResponse response) {
        // The cards are stored before the success check, so an unsuccessful response still
        // completes the join with whatever list it holds.
        setNonFinancialCards(response.cards);
        if (!response.isSuccess()) {
            navigationHelper.handle(response);
        }
    }

    private void onNonFinancialError(Throwable error) {
        navigationHelper.handleThrowable(error);
        setNonFinancialCards(null);
    }

    private void setNonFinancialCards(List<Card> nonFinCards) {
        // A null list becomes an empty LinkedList, so a non-null field can signal that this side
        // has arrived.
        nonFinancialCards = nonFinCards == null ? new LinkedList<>() : nonFinCards;
        if (cards != null) {
            updateAdapter();
        }
    }

    private void setCards(List<AtmCard> atmCards) {
        // For example, if non-financial cards arrived first, this call builds the adapter; if
        // cards arrive first, setNonFinancialCards builds it later.
        cards = filterCards(atmCards == null ? new LinkedList<>() : atmCards);
        if (nonFinancialCards != null) {
            updateAdapter();
        }
    }

    private void updateAdapter() {
        refreshLayout.setRefreshing(false);
        loadIndicator.setVisibility(View.GONE);
        // The callback may run after the fragment is detached, when getActivity() returns null;
        // the indicators are still reset, but no adapter is built.
        if (getActivity() != null) {
            // Each completed join builds a new adapter from both lists, the mode flags and the
            // ViewBinder module from ModuleRegistry.
            CardListAdapter adapter = new CardListAdapter(getActivity(),
                    cards,
                    nonFinancialCards,
                    isForSelect,
                    selectionStyle,
                    storageEntry,
                    ModuleRegistry.getModule(ViewBinder.class));
            listView.setAdapter(adapter);
        }
    }
}
