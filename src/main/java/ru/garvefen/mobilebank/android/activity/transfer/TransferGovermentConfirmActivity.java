/*
 * Confirm screen for TransferGovernmentActivity, rebuilding the same BudgetTransferTemplate type
 * and showing the same government icon, so the form and its confirmation use one template type.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.template.BudgetTransferTemplate;
import ru.garvefen.mobilebank.android.activity.transfer.template.TransferTemplate;
import ru.garvefen.mobilebank.dayhanbank2.R;

public class TransferGovermentConfirmActivity extends TransferCommonParamConfirmActivity<TransferTemplate> {

    @Override
    protected TransferTemplate createTemplate() {
        return new BudgetTransferTemplate(getResources());
    }

    @Override
    protected int getConfirmIconRes() {
        return R.drawable.transfer_government;
    }
}
