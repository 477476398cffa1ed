/*
 * Base for online-operation presenters that keeps the operation of type T and exposes the view as
 * an OperationPresenterView. The cast in getPresenterView is valid because the constructor accepts
 * only that view type and hands it to the base class.
 */
package ru.garvefen.mobilebanksdk.confirm.presenter;

import ru.garvefen.mobilebanksdk.dto.common.BaseOperation;
import ru.garvefen.mobilebanksdk.confirm.contract.OperationContract;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

/**
 * Абстрактная реализация презентера операции онлайн
 * @param <T> тип операции
 */
public abstract class GenericOperationPresenter<T extends BaseOperation> extends AbstractOperationPresenter implements OperationContract.OperationView {

    private final T operation;

    @Override
    protected ScreenView getView() {
        return getPresenterView();
    }

    public GenericOperationPresenter(OperationContract.OperationPresenterView presenterView, T operation) {
        super(presenterView);
        this.operation = operation;
    }

    protected OperationContract.OperationPresenterView getPresenterView() {
        return (OperationContract.OperationPresenterView) super.getView();
    }

    protected T getOperation() {
        return operation;
    }
}
