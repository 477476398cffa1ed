/*
 * Confirm screen for the transfer to another bank: it builds the same IndividualTransferTemplate
 * as the entry screen and uses the same drawable as its icon.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import ru.garvefen.mobilebank.android.activity.transfer.template.IndividualTransferTemplate;
import ru.garvefen.mobilebank.android.activity.transfer.template.TransferTemplate;
import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamConfirmActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;

public class KAZTransferAnotherBankConfirmActivity extends TransferCommonParamConfirmActivity<TransferTemplate> {

	@Override
	protected TransferTemplate createTemplate() {
		return new IndividualTransferTemplate(getResources());
	}

	@Override
	protected int getConfirmIconRes() {
		return R.drawable.transfer_government;
	}
}
