/*
 * Drives the confirmation screen for blocking or unblocking a card. On attach it fills the view
 * from a confirmation response received earlier, and on continue it sends the status change and
 * handles the outcome. The isBlock flag picks the block or unblock text for the title, the button
 * and the result. The nested Factory holds the card id, confirmation and flag until a view exists
 * to build the presenter with. Success invalidates the cached card, sets RESULT_OK and closes the
 * screen; error code 109 is shown on the screen, and any other error goes to the navigator.
 */
package ru.garvefen.module.cards.confirm;

import android.app.Activity;
import android.support.annotation.NonNull;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationContract;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationConfirmResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.config.CacheHelpers;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenterImpl;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.mobilebanksdk.utils.exceptions.MainResponseException;
import ru.garvefen.module.cards.R;

public class CardOperationPresenter extends BasePresenterImpl implements OperationContract.Presenter {

    private final OperationContract.View2 view;
    private final String cardId;
    private final OperationConfirmResponse confirmation;
    private final boolean isBlock;

    public CardOperationPresenter(OperationContract.View2 view, String cardId, OperationConfirmResponse confirmation, boolean isBlock) {
        this.view = view;
        this.cardId = cardId;
        this.confirmation = confirmation;
        this.isBlock = isBlock;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        view.setTitle(isBlock ? R.string.card_block : R.string.card_unblock);
        // Only the BOA flavor relabels the continue button, and in that flavor a confirmation with
        // no confirmReq gets a visible subtitle asking to confirm the operation.
        if (BankFlavor.getCurrent() == BankFlavor.BOA) {
            view.setContinueText(isBlock ? R.string.card_block : R.string.card_unblock);
            if (confirmation.confirmReq == null) {
                view.setSubtitleVisible(true);
                view.setSubtitle(R.string.confirm_the_operation);
            }
        }
        view.showOutputParameters(confirmation.details, null);
        view.showConfirmation(confirmation.confirmReq, confirmation.operationId);
    }

    @Override
    public void onContinue() {
        view.showContinueProgress();
        // The continue button shows progress before the request, and the operation is sent with
        // the confirmation value, the card id and the operationId from the confirmation.
        addSubscription(WebService.performCardStatusChange(view.getConfirmValue(), cardId, confirmation.operationId)
                .doAfterTerminate(view::updateContinueButton)
                .subscribe(response -> onOperationSuccess(response), error -> onOperationError(error)));
    }

    private void onOperationSuccess(MainResponse response) {
        // The cached entry for this card is invalidated first, because its status has just changed
        // on the server.
        CacheHelpers.CacheLoader.invalidateCard(cardId);
        // The result is set before finishScreen so that it is in place when the screen closes; the
        // result message then carries the response description.
        view.setResult(Activity.RESULT_OK, null);
        view.finishScreen();
        view.showResult(isBlock ? R.string.card_block : R.string.card_unblock,
                R.string.operation_result_description, response.getDescription(), true);
    }

    private void onOperationError(Throwable error) {
        if (error instanceof MainResponseException) {
            MainResponseException exception = (MainResponseException) error;
            // Only result code 109 is shown as an error on this screen, which stays open; other
            // MainResponseExceptions and all other throwables fall through to the navigator.
            if (exception.getResponse().getResult() == 109) {
                view.showError(exception.getResponse());
                return;
            }
        }
        view.getNavigator().handleThrowable(error);
    }

    /**
     * Keeps the constructor arguments so a presenter can be created later, once the view is
     * supplied to createPresenter.
     */
    public static class Factory implements PresenterFactory<CardOperationPresenter, OperationContract.View2> {
        private final String cardId;
        private OperationConfirmResponse confirmation;
        private boolean isBlock;

        public Factory(String cardId, OperationConfirmResponse confirmation, boolean isBlock) {
            this.cardId = cardId;
            this.confirmation = confirmation;
            this.isBlock = isBlock;
        }

        @NonNull
        @Override
        public CardOperationPresenter createPresenter(OperationContract.View2 view) {
            return new CardOperationPresenter(view, cardId, confirmation, isBlock);
        }
    }
}
