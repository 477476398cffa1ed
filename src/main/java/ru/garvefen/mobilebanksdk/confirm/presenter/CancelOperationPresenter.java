/*
 * Drives the result screen of an online operation that needs no further confirmation, letting the
 * user re-check its status or cancel it through the web service. onAttach shows the result as
 * closable and hides the confirm button. It shows the status buttons only when the first status
 * allows cancelling. Each request disables its button, subscribes through addSubscription and
 * enables the button again on both success and error. Once a request has started, dismissing the
 * view's dialog finishes the screen.
 */
package ru.garvefen.mobilebanksdk.confirm.presenter;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.garvefen.mobilebanksdk.dto.common.BusinessTransaction;
import ru.garvefen.mobilebanksdk.dto.common.OperationStatus;
import ru.garvefen.mobilebanksdk.dto.response.CancelOperationResponse;
import ru.garvefen.mobilebanksdk.dto.response.CheckStatusResponse;
import ru.garvefen.mobilebanksdk.confirm.contract.OperationContract;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;

/**
 * Презентер операции онлайн при обработке результата операции активной операции БЕЗ дальнейшего подтверждения
 */
public class CancelOperationPresenter extends GenericOperationPresenter<BusinessTransaction> {

    public CancelOperationPresenter(OperationContract.OperationPresenterView presenterView, BusinessTransaction operation) {
        super(presenterView, operation);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getPresenterView().showResult(getOperation(), true, null);
        updateButtons();
        // The status buttons depend on isCancellable, which is false when the operation has no
        // statuses.
        getPresenterView().setStatusButtonsVisible(isCancellable());
    }

    protected void updateButtons() {
        getPresenterView().setConfirmVisible(false);
        getPresenterView().setCancelVisible(true);
    }

    @Override
    public void onStatusRequested() {
        getPresenterView().setStatusButtonEnabled(false);
        // The listener is set before the request is sent, so a dismissal while the request runs
        // already finishes the screen.
        getPresenterView().setCancelListener(this::onStatusDialogDismissed);
        addSubscription(
                WebService.getCheckStatus(getOperation().getTid()).subscribe(this::onStatusChecked, this::onStatusError)
        );
    }

    private void onStatusDialogDismissed(final DialogInterface dialog) {
        getPresenterView().finishScreen();
    }

    private void onStatusChecked(@Nullable CheckStatusResponse statusResponse) {
        // A null response skips the status update but still resets the cancelable flag and
        // enables the button again.
        if (statusResponse != null) {
            final OperationStatus status = statusResponse.getOperationStatus();
            // The new status is shown only on success and only when its type differs from the type
            // at position 0 in the view. For example, if position 0 already shows the returned
            // type, nothing is redrawn.
            if (statusResponse.isSuccess() && !getPresenterView().getStatusType(0).equals(status.getType())) {
                getPresenterView().showOperationStatus(status);
            }
        }
        // Recomputed from the operation held here, not from the response.
        getPresenterView().setStatusButtonsVisible(isCancellable());
        // Both success and error paths end by enabling the button again.
        getPresenterView().showProgress();
        getPresenterView().setStatusButtonEnabled(true);
    }

    private void onStatusError(@NonNull Throwable error) {
        // Errors go to the navigator, and the button is enabled again so the check can be retried.
        getPresenterView().showProgress();
        getPresenterView().getNavigator().handleThrowable(error);
        getPresenterView().setStatusButtonEnabled(true);
    }

    @Override
    public void onCancelRequested(boolean needHideDialog) {
        // The button is disabled before the request and enabled again in both completion paths.
        getPresenterView().setCancelButtonEnabled(false);
        // A dismissal during the cancel request also finishes the screen.
        getPresenterView().setCancelListener(this::onCancelDialogDismissed);
        addSubscription(
                WebService.cancelOperation(getOperation().getTid()).subscribe((cancelOperationResponse) -> onCancelResponse(needHideDialog, cancelOperationResponse), this::onCancelError)
        );
    }

    private void onCancelDialogDismissed(final DialogInterface dialog) {
        getPresenterView().finishScreen();
    }

    private void onCancelResponse(boolean needHideDialog , @Nullable CancelOperationResponse statusResponse) {
        if (statusResponse != null) {
            final OperationStatus status = statusResponse.getOperationStatus();
            // On a successful change the current dialog is hidden first when asked, and then the
            // new status is shown. A failed response or an unchanged status type goes to the
            // navigator instead.
            if (statusResponse.isSuccess() && !getPresenterView().getStatusType(0).equals(status.getType())) {
                if (needHideDialog) {
                    getPresenterView().hideDialog();
                }
                getPresenterView().showOperationStatus(status);
            } else
                getPresenterView().getNavigator().handle(statusResponse);
        }
        getPresenterView().setStatusButtonsVisible(isCancellable());
        getPresenterView().showProgress();
        getPresenterView().setCancelButtonEnabled(true);
    }

    private void onCancelError(@NonNull Throwable error) {
        getPresenterView().showProgress();
        getPresenterView().getNavigator().handleThrowable(error);
        getPresenterView().setCancelButtonEnabled(true);
    }

    private boolean isCancellable() {
        // The emptiness check comes first, so get(0) is never called on an empty list; only the
        // first status decides.
        return !getOperation().getOperationStatuses().isEmpty() && getOperation().getOperationStatuses().get(0).isCancellable();
    }

    @Override
    public void onDialogClosed() {
    }

    /**
     * Keeps the transaction so a presenter can be built once the view is available.
     */
    public static class CancelOperationPresenterFactory implements PresenterFactory<CancelOperationPresenter, OperationContract.OperationPresenterView> {
        private final BusinessTransaction operation;

        public CancelOperationPresenterFactory(BusinessTransaction operation) {
            this.operation = operation;
        }

        @NonNull
        @Override
        public CancelOperationPresenter createPresenter(OperationContract.OperationPresenterView view) {
            return new CancelOperationPresenter(view, operation);
        }
    }
}
