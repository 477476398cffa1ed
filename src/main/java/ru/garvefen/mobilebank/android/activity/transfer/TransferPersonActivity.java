/*
 * Entry screen for transfers built on PersonalAccountTransferTemplate. The static starters open it
 * with plain extras, to execute a saved template, or to repeat a recent transfer. The overrides
 * supply TransferCommonParamActivity with the template, the confirm screen, the icon and the
 * title.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamActivity;
import ru.garvefen.mobilebank.android.activity.transfer.template.PersonalAccountTransferTemplate;
import ru.garvefen.mobilebank.android.activity.transfer.template.TransferTemplate;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;

public class TransferPersonActivity extends TransferCommonParamActivity<TransferTemplate> {

	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, TransferPersonActivity.class);
		// Extras are copied only when given, so null opens the form without them.
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	public static void startWithTemplate(Context context, TransferOperation template) {
		Intent intent = new Intent(context, TransferPersonActivity.class);
		// Saved templates and recent transfers both travel under the "template" key; the flag
		// beside them tells them apart.
		intent.putExtra("template", template);
		intent.putExtra("executeTemplate", true);
		context.startActivity(intent);
	}

	public static void startRecent(Context context, TransferOperation recent) {
		Intent intent = new Intent(context, TransferPersonActivity.class);
		// Same key as a saved template, but marked with IS_RECENT instead of executeTemplate.
		intent.putExtra("template", recent);
		intent.putExtra("IS_RECENT", true);
		context.startActivity(intent);
	}

	@NonNull
	@Override
	protected Class<?> getConfirmActivityClass() {
		// The confirm screen builds the same PersonalAccountTransferTemplate type as this form.
		return TransferPersonConfirmActivity.class;
	}

	@Override
	protected TransferTemplate createTemplate() {
		return new PersonalAccountTransferTemplate(getResources());
	}

	@Override
	protected int getIconRes() {
		return R.drawable.transfer_person;
	}

	@Override
	protected int getDescriptionRes() {
		return R.string.transfer_details_peson_title;
	}
}
