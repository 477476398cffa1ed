/*
 * Entry screen for a transfer to another bank, built on TransferCommonParamActivity with a
 * TransferTemplate. Its three static starters differ only in what they put into the Intent: a
 * copied bundle, a template with "executeTemplate", or a template with "IS_RECENT". Each starter
 * also adds the supported source filter under "extra_key_supported_source". The overrides supply
 * the template, the confirm screen class, the operation subtype, the icon and the description.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import ru.garvefen.mobilebank.android.activity.transfer.template.IndividualTransferTemplate;
import ru.garvefen.mobilebank.android.activity.transfer.template.TransferTemplate;
import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.dto.common.OperationSubtype;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;

public class KAZTransferAnotherBankActivity extends TransferCommonParamActivity<TransferTemplate> {

	/**
	 * The bundle's extras are copied first, so the filter written afterwards wins if the bundle
	 * holds the same key.
	 */
	public static void start(Context context, Bundle bundle, ItemFilter supportedFilter) {
		Intent intent = new Intent(context, KAZTransferAnotherBankActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.putExtra("extra_key_supported_source", supportedFilter);
		context.startActivity(intent);
	}

	/**
	 * Marks the template with "executeTemplate" = true; no other bundle is copied in.
	 */
	public static void startWithTemplate(Context context, TransferOperation template, ItemFilter supportedFilter) {
		Intent intent = new Intent(context, KAZTransferAnotherBankActivity.class);
		intent.putExtra("template", template);
		intent.putExtra("executeTemplate", true);
		intent.putExtra("extra_key_supported_source", supportedFilter);
		context.startActivity(intent);
	}

	/**
	 * Same as startWithTemplate except that the flag is "IS_RECENT" instead of "executeTemplate".
	 */
	public static void startRecent(Context context, TransferOperation template, ItemFilter supportedFilter) {
		Intent intent = new Intent(context, KAZTransferAnotherBankActivity.class);
		intent.putExtra("template", template);
		intent.putExtra("IS_RECENT", true);
		intent.putExtra("extra_key_supported_source", supportedFilter);
		context.startActivity(intent);
	}

	@NonNull
	@Override
	protected Class<?> getConfirmActivityClass() {
		// Must stay in step with createTemplate, since the confirm screen builds the same
		// IndividualTransferTemplate.
		return KAZTransferAnotherBankConfirmActivity.class;
	}

	@Override
	protected TransferTemplate createTemplate() {
		return new IndividualTransferTemplate(getResources());
	}

	/**
	 * The operation subtype sent for this screen's transfers.
	 */
	@Override
	protected OperationSubtype getOperationSubtype() {
		return OperationSubtype.TRANSFER_KASSA_ANOTHER_BANK;
	}

	@Override
	protected int getIconRes() {
		return R.drawable.transfer_government;
	}

	@Override
	protected int getDescriptionRes() {
		return R.string.transfer_another_bank_description;
	}

}
