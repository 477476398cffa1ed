/*
 * Transfer screen for loyalty balances. The starter stores the loyalty kind next to the common
 * transfer extras, and onCreate reads it back after the parent setup to preselect the matching
 * currency. Miles take the code of newInstanceMM, points the code of newInstanceMP, and any other
 * kind gives a null code.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferStrategy;
import ru.garvefen.mobilebanksdk.dto.common.Currency;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput;

public class TransferLoyaltyActivity extends TransferOperationCheckActivity {

	public static void start(Context context, Bundle extras, TransferStrategy strategy, Operation operation,
							 OperationResources resources, ItemFilter source, ItemFilter target,
							 ItemFilter.LoyaltyKind kind) {
		Intent intent = new Intent(context, TransferLoyaltyActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Source and target filters are passed in separate positions.
		putTransferExtras(intent, strategy, operation, resources, source, target);
		// getLoyaltyKind reads the kind back under this same key.
		intent.putExtra("EXTRA_KEY_ACCOUNT_TYPE", kind);
		context.startActivity(intent);
	}

	@Override
	protected List<ParameterInput> createParameterInputs() {
		return null;
	}

	private String getLoyaltyCurrencyCode() {
		ItemFilter.LoyaltyKind kind = getLoyaltyKind();
		// MILES and POINTS each get their own currency code; every other kind falls to the default
		// and yields null.
		switch (kind) {
			default:
				return null;
			case MILES:
				return Currency.Companion.newInstanceMM().getSymCode();
			case POINTS:
				return Currency.Companion.newInstanceMP().getSymCode();
		}
	}

	private ItemFilter.LoyaltyKind getLoyaltyKind() {
		return (ItemFilter.LoyaltyKind) getIntent().getSerializableExtra("EXTRA_KEY_ACCOUNT_TYPE");
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currencyView.setSelectedCurrency(getLoyaltyCurrencyCode());
	}
}
