/*
 * Lists the user's cards for ordering and lets each card be hidden or activated. On every onStart
 * the cards are fetched through WebService and a new CardOrderAdapter is built. Tapping a card
 * opens a hide prompt if it is active, or an activation prompt if not, with the form chosen by
 * BankFlavor. Hide and activate both call setCardActive and, on success, update the card's active
 * flag in place and refresh its row. Back saves the active card order for the current login and
 * opens MainActivity.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;

import ru.garvefen.mobilebank.android.adapter.CardOrderAdapter;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.messages.ResponseMessages;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuItem2;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;

public class CardsOrderActivity extends NavigationDrawerActivity implements
        SwipeRefreshLayout.OnRefreshListener, CardActivationDialog.CardActivationListener {

    /**
     * Filled by CardsOrderActivity$$ViewBinder, as is refreshLayout.
     */
    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Holds only the most recently created progress dialog.
     */
    private ProgressDialog progressDialog;

    private CardOrderAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, CardsOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards_order);
        // Uses refreshLayout, so the views must already be bound here.
        setupRefreshLayout();
    }

    private void setupRefreshLayout() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                R.color.swipe_refresh_color_scheme1, R.color.swipe_refresh_color_scheme2,
                R.color.swipe_refresh_color_scheme3, R.color.swipe_refresh_color_scheme4);
    }

    public void showProgress(boolean show) {
        if (show) {
            // Each show creates a fresh dialog, and a later hide dismisses only that latest one.
            // Hiding before any dialog was created does nothing.
            progressDialog = DialogHelper.createProgressDialog(this);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just close the screen: the card order is saved and the main screen is
        // opened.
        saveOrderAndOpenMain();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, not only on creation, so the list is reloaded
        // on every return.
        loadCards();
    }

    private void onCardClick(AtmCard card) {
        // An active flag of 1 means the card is shown; any other value is treated as inactive.
        if (card.getActive() == 1) {
            if (BankFlavor.getCurrent() == BankFlavor.BOA) {
                // The BOA flavor gets a yes/no confirm and other flavors a single-action dialog;
                // both paths end in hideCard.
                DialogHelper.showConfirmDialog(this, R.string.hide_card, R.string.ask_hide_card, (dialog, which) -> onHideConfirmed(card, dialog, which), (dialog, which) -> onHideCancelled(dialog, which));
            } else {
                DialogHelper.showActionDialog(this, R.string.hide_card, R.string.ask_hide_card, R.string.hide, (dialog, which) -> onHideActionClicked(card, dialog, which));
            }
        } else {
            if (BankFlavor.getCurrent() == BankFlavor.BOA) {
                // BOA activates after a plain confirm with no secret, so activateCard gets a null
                // dialog and a null password.
                showActivateDialog(card);
            } else {
                // Other flavors collect secret data in CardActivationDialog, which calls back
                // onActivate.
                showCardDialog(card);
            }
        }
    }

    private void onHideConfirmed(AtmCard card, DialogInterface dialog, int buttonId) {
        hideCard(card);
    }

    private void onHideActionClicked(AtmCard card, DialogInterface dialog, int buttonId) {
        hideCard(card);
    }

    private void onActivateConfirmed(AtmCard card, DialogInterface dialog, int which) {
        activateCard(null, card, null);
    }

    private void showActivateDialog(AtmCard card) {
        DialogHelper.showConfirmDialog(this, R.string.card_activated_dialog_header,
                R.string.card_activated_dialog_message_without_cvv, (dialog, which) -> onActivateConfirmed(card, dialog, which), (dialog, which) -> dismissDialog(dialog, which));
    }

    private void showCardDialog(AtmCard card) {
        CardActivationDialog dialog = CardActivationDialog.newInstance(card);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), null);
    }

    @Override
    public void onActivate(CardActivationDialog dialog, AtmCard card, String secretData) {
        activateCard(dialog, card, secretData);
    }

    private static void dismissDialog(DialogInterface dialog, int buttonId) {
        dialog.dismiss();
    }

    private void saveOrderAndOpenMain() {
        WebService.removeCached(CardsResponse.class);
        saveCardsOrder();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void saveCardsOrder() {
        if (adapter != null) {
            // Nothing is saved before the cards have loaded once, since adapter is null until
            // then. The order is keyed by the session login.
            CapabilitiesCache.saveCardsOrder(adapter.getActiveCardKeys(), session.getLogin());
        }
    }

    private void hideCard(AtmCard card) {
        final ErrorHandler errorHandler = new ErrorHandler(this);
        showProgress(true);
        addSubscription(WebService
                .setCardActive(card.getId(), false, null)
                .subscribe((value) -> onHideResponse(card, errorHandler, value),
                        (e) -> onHideError(errorHandler, e)));
    }

    private void onHideResponse(AtmCard card, ErrorHandler errorHandler, MainResponse mainResponse) {
        showProgress(false);
        if (mainResponse.isSuccess()) {
            // The card is updated locally to match the server instead of reloading the whole list.
            card.setActive(0);
            adapter.refreshCard(card);
        } else {
            errorHandler.handle(mainResponse);
        }
    }

    private void onHideError(ErrorHandler errorHandler, Throwable e) {
        showProgress(false);
        errorHandler.handleThrowable(e);
    }

    private void loadCards() {
        showProgress(true);
        addSubscription(WebService.getCards().subscribe((r) -> onCardsLoaded(r),
                (e) -> onCardsError(e)));
    }

    private void onCardsLoaded(CardsResponse cardsResponse) {
        showProgress(false);
        // Both the progress dialog and the pull-to-refresh spinner stop before the success check,
        // so a failed response leaves neither running.
        refreshLayout.setRefreshing(false);
        if (!cardsResponse.isSuccess()) {
            apiClient.handle(cardsResponse);
            return;
        }
        showCards(cardsResponse.getCards());
    }

    private void onCardsError(Throwable e) {
        refreshLayout.setRefreshing(false);
        apiClient.handleThrowable(e);
        showProgress(false);
    }

    private void showCards(List<AtmCard> cards) {
        // Every load replaces the adapter, and saveCardsOrder reads whichever adapter is current.
        adapter = new CardOrderAdapter(this, cards);
        adapter.setOnCardChangeListener((card) -> onCardClick(card));
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void invalidateCache() {
        WebService.removeCached(CardsResponse.class);
    }

    private void activateCard(CardActivationDialog dialog, AtmCard card, String password) {
        showProgress(true);
        addSubscription(WebService
                .setCardActive(card.getId(), true, password)
                .subscribe(
                        (value) -> onActivateResponse(card, dialog, value),
                        (e) -> onActivateError(e)
                ));
    }

    private void onActivateResponse(AtmCard card, CardActivationDialog dialog, MainResponse mainResponse) {
        showProgress(false);
        if (mainResponse.isSuccess()) {
            // A newly activated card becomes the default source, identified by its id and the CARD
            // account type.
            BaseBankApplication.setDefaultSource(new MenuItem2(card.getId(), AccountType.CARD));
            card.setActive(1);
            adapter.refreshCard(card);
            // dialog is null on the BOA confirm path, where there is no dialog to close.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (mainResponse.getResult() == 118 || mainResponse.getResult() == 119) {
            // these results are shown inside the activation dialog
            if (dialog != null) {
                dialog.showError(ResponseMessages.getErrorMessage(mainResponse));
            }
        } else {
            // Any other failure goes to the shared apiClient handler, and an open dialog stays
            // open.
            apiClient.handle(mainResponse);
        }
    }

    private void onActivateError(Throwable e) {
        showProgress(false);
        apiClient.handleThrowable(e);
    }

    /**
     * Does nothing; it is only the cancel callback of the BOA hide confirm.
     */
    private static void onHideCancelled(DialogInterface dialog, int buttonId) {

    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Dropping the cached CardsResponse first is what sets a pull-to-refresh apart from the
        // plain reload in onStart.
        invalidateCache();
        loadCards();
    }
}
