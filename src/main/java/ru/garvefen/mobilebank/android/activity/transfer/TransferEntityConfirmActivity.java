/*
 * Confirm screen for TransferEntityActivity, rebuilding the same JuridicalTransferTemplate type
 * and showing the same icon, so the form and its confirmation use one template type.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.template.JuridicalTransferTemplate;
import ru.garvefen.mobilebank.android.activity.transfer.template.TransferTemplate;
import ru.garvefen.mobilebank.dayhanbank2.R;

public class TransferEntityConfirmActivity extends TransferCommonParamConfirmActivity<TransferTemplate> {

    @Override
    protected TransferTemplate createTemplate() {
        return new JuridicalTransferTemplate(getResources());
    }

    @Override
    protected int getConfirmIconRes() {
        return R.drawable.transfers_ur;
    }
}
