/*
 * Drives the result screen of an online operation whose confirmation is triggered by a module,
 * then hands the operation to that module. onAttach shows the result as not closable with the
 * optional callback message. It shows the confirm button and hides the cancel button, and status
 * and cancel requests do nothing. When the result dialog closes, it opens the confirmation for the
 * module and then closes this screen.
 */
package ru.garvefen.mobilebanksdk.confirm.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.confirm.contract.OperationContract;
import ru.garvefen.mobilebanksdk.modulity.module.RecentLauncher;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.mobilebanksdk.utils.TextOrResource;

/**
 * Презентер операции онлайн при обработке результата операции с зависимым триггером подтверждения
 */
public class ModuleOperationPresenter extends GenericOperationPresenter<Operation> implements Serializable {

    @Nullable
    private final TextOrResource callback;
    private final RecentLauncher module;

    public ModuleOperationPresenter(OperationContract.OperationPresenterView view, RecentLauncher module, Operation operation, @Nullable TextOrResource callback) {
        super(view, operation);
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getPresenterView().showResult(getOperation(), false, callback);
        updateButtons();
    }

    protected void updateButtons() {
        getPresenterView().setConfirmVisible(true);
        getPresenterView().setCancelVisible(false);
    }

    @Override
    public void onStatusRequested() {
    }

    @Override
    public void onCancelRequested(boolean needHideDialog) {

    }

    @Override
    public void onDialogClosed() {
        // Confirmation is opened before close finishes the screen, through the view that is about
        // to go away.
        getPresenterView().openConfirmation(module, getOperation());
        close();
    }

    /**
     * Holds the launcher, the operation and the optional callback until a view is ready to build
     * the presenter.
     */
    public static class ModuleOperationPresenterFactory implements PresenterFactory<ModuleOperationPresenter, OperationContract.OperationPresenterView> {
        private final RecentLauncher module;
        private final Operation operation;
        @Nullable
        private TextOrResource callback;

        public ModuleOperationPresenterFactory(RecentLauncher module,
                                               Operation operation,
                                               @Nullable TextOrResource callback) {
            this.module = module;
            this.operation = operation;
            this.callback = callback;
        }

        @NonNull
        @Override
        public ModuleOperationPresenter createPresenter(OperationContract.OperationPresenterView view) {
            return new ModuleOperationPresenter(view, module, operation, callback);
        }
    }
}
