/*
 * Presents a business transaction together with its confirmation data on a confirm-operation
 * screen. On attach it shows the operation. It then shows the confirmation code and card only if
 * at least one ConfirmButtonBinder module is registered in ModuleRegistry. A nested factory
 * carries the transaction, code and card until a view exists to build the presenter.
 */
package ru.garvefen.mobilebanksdk.confirm.presenter;

import android.support.annotation.NonNull;

import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.BusinessTransaction;
import ru.garvefen.mobilebanksdk.confirm.contract.ConfirmOperationContract;
import ru.garvefen.mobilebanksdk.confirm.contract.ConfirmationContract;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.module.ConfirmButtonBinder;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public class ConfirmOperationPresenter extends AbstractOperationPresenter implements ConfirmationContract.ConfirmationContractView {

    private final BusinessTransaction operation;
    private final String confirmCode;
    private final AtmCard confirmData;

    public ConfirmOperationPresenter(final ConfirmOperationContract.ConfirmOperationView view,
                                     final BusinessTransaction operation,
                                     final String confirmCode,
                                     final AtmCard confirmData) {
        super(view);
        this.operation = operation;
        this.confirmCode = confirmCode;
        this.confirmData = confirmData;
    }

    @Override
    protected ScreenView getView() {
        // Routes the base class's view accessor through the narrower cast, so callers of getView
        // get the same object.
        return getConfirmView();
    }

    protected ConfirmOperationContract.ConfirmOperationView getConfirmView() {
        // The cast holds because the constructor only accepts a ConfirmOperationView and passes it
        // to the base class.
        return (ConfirmOperationContract.ConfirmOperationView) super.getView();
    }

    @Override
    public void onAttach() {
        // The operation is shown first, so the screen has content even when no confirm-button
        // module is registered and notifyConfirm shows nothing.
        getConfirmView().showOperation(operation);
        notifyConfirm();
    }

    private void notifyConfirm() {
        // With no such modules, the code and card are never passed to the view.
        if (!ModuleRegistry.getModules(ConfirmButtonBinder.class).isEmpty()) {
            getConfirmView().showConfirmation(operation, confirmCode, confirmData);
        }
    }

    public static class ConfirmOperationPresenterFactory implements PresenterFactory<ConfirmOperationPresenter, ConfirmOperationContract.ConfirmOperationView> {

        private final BusinessTransaction operation;
        private final String confirmCode;
        private final AtmCard confirmData;

        public ConfirmOperationPresenterFactory(final BusinessTransaction operation,
                                                final String confirmCode,
                                                final AtmCard confirmData) {
            this.operation = operation;
            this.confirmCode = confirmCode;
            this.confirmData = confirmData;
        }

        @NonNull
        @Override
        public ConfirmOperationPresenter createPresenter(final ConfirmOperationContract.ConfirmOperationView view) {
            return new ConfirmOperationPresenter(view, operation, confirmCode, confirmData);
        }
    }
}
