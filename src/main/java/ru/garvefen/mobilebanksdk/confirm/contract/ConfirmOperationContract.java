/*
 * Declares what a screen confirming a business transaction must show: the operation itself and,
 * separately, its confirmation with a code and a card.
 */
package ru.garvefen.mobilebanksdk.confirm.contract;

import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.BusinessTransaction;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public interface ConfirmOperationContract
{

    interface ConfirmOperationView extends ScreenView {

        void showOperation(BusinessTransaction operation);

        void showConfirmation(BusinessTransaction operation, String confirmCode, AtmCard card);
    }
}
