/*
 * Declares a marker interface that extends BasePresenter with no members of its own.
 */
package ru.garvefen.mobilebanksdk.confirm.contract;

import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;

public interface ConfirmationContract
{

    interface ConfirmationContractView extends BasePresenter {

    }
}
