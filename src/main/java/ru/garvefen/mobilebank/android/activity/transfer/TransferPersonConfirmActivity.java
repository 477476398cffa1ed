/*
 * Confirm screen for TransferPersonActivity, rebuilding the same PersonalAccountTransferTemplate
 * type and showing the same person icon, so the form and its confirmation use one template type.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.template.PersonalAccountTransferTemplate;
import ru.garvefen.mobilebank.android.activity.transfer.template.TransferTemplate;
import ru.garvefen.mobilebank.dayhanbank2.R;

public class TransferPersonConfirmActivity extends TransferCommonParamConfirmActivity<TransferTemplate> {

    @Override
    protected TransferTemplate createTemplate() {
        return new PersonalAccountTransferTemplate(getResources());
    }

    @Override
    protected int getConfirmIconRes() {
        return R.drawable.transfer_person;
    }
}
