/*
 * Base presenter that holds the screen view given at construction and closes that screen on
 * request. Subclasses override getView to return it as a narrower view type.
 */
package ru.garvefen.mobilebanksdk.confirm.presenter;

import ru.garvefen.mobilebanksdk.confirm.contract.ConfirmationContract;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenterImpl;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public abstract class AbstractOperationPresenter extends BasePresenterImpl implements ConfirmationContract.ConfirmationContractView {

    private final ScreenView view;

    public AbstractOperationPresenter(final ScreenView view) {
        this.view =  view;
    }

    protected ScreenView getView() {
        return view;
    }

    public void close() {
        view.finishScreen();
    }
}
