package ru.garvefen.mobilebank.android.activity.transfer;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.template.BudgetTransferTemplate;
import ru.garvefen.mobilebank.android.activity.transfer.template.TransferTemplate;
import ru.garvefen.mobilebank.dayhanbank2.R;

/**
 * Confirmation screen for government transfers, using the budget template and government icon.
 */
public class TransferGovermentConfirmActivity extends TransferCommonParamConfirmActivity{

    @Override
    protected TransferTemplate showSaveTemplateDialog() {
        return new BudgetTransferTemplate(getResources());
    }

    @Override
    protected int getTemplates() {
        return R.drawable.transfer_government;
    }
}
