/*
 * Builds a transfer form to another account that, for bank flavors other than AVERS and FINANCE,
 * adds a branch selector filled from a server list of subsidiaries. runWhenReady loads that list
 * into the shared name-to-code map behind a progress dialog and then runs the callback.
 * createParameterInputs reads whatever the map holds when it is called and turns it into a select
 * input. onDestroy cancels a pending request, so its callbacks never reach a destroyed screen.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationResources;
import ru.garvefen.mobilebanksdk.activity.common.TransferOperationCheckActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferStrategy;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.Subsidiary;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.SelectParameter;

public class TransferArbitraryCreditAccountActivity extends TransferAnotherAccountActivity {

	/**
	 * Key handed to the branch SelectParameter built in createParameterInputs.
	 */
	private final String subsidiaryKey = "subsidiary";
	private Subscription subscription;
	/**
	 * Maps subsidiary name to code, filled by runWhenReady and read by createParameterInputs; a
	 * repeated name keeps the code of the last subsidiary put.
	 */
	private ArrayMap<String, String> subsidiaries = new ArrayMap<>();
	private ProgressDialog progressDialog;

	public static void startArbitrary(Context context, Bundle extras, TransferStrategy strategy, Operation pendingOperation,
							  OperationResources resources, ItemFilter supportedFilter) {
		Intent intent = new Intent(context, TransferArbitraryCreditAccountActivity.class);
		// Caller extras are copied only when given, before the transfer extras are added.
		if (extras != null){
			intent.putExtras(extras);
		}
		// The supported filter goes in the position where TransferLoyaltyActivity passes its
		// source filter, with null in the target-filter position.
		TransferOperationCheckActivity.putTransferExtras(intent, strategy, pendingOperation, resources, supportedFilter, null);
		context.startActivity(intent);
	}

	/**
	 * For AVERS and FINANCE the form is prepared at once, without subsidiaries.
	 */
	@Override
	protected void runWhenReady(Runnable onReady) {
		// Subsidiaries are loaded only for flavors other than AVERS and FINANCE
		if (BankFlavor.getCurrent() != BankFlavor.AVERS
				&& BankFlavor.getCurrent() != BankFlavor.FINANCE) {
			progressDialog = DialogHelper.createProgressDialog(this);
			progressDialog.show();
			subscription = WebService.getSubsidiaries()
					.subscribe(new Action1<SubsidiariesResponse>() {
						@Override
						public void call(SubsidiariesResponse response) {
							// A failed response leaves the map as it was and still lets the form
							// open below.
							if (response.isSuccess()) {
								List<Subsidiary> subsidiaryList = response.getSubsidiaries();
								Collections.sort(subsidiaryList, new Subsidiary.SubsidiaryComparator());
								// An empty list also leaves any earlier entries in place rather
								// than clearing them.
								if (!subsidiaryList.isEmpty()) {
									subsidiaries.clear();
									for (Subsidiary sub : subsidiaryList) {
										subsidiaries.put(sub.getName(), sub.getCode());
									}
								}
							}
							progressDialog.dismiss();
							// onReady runs after success and after failure alike, so the form
							// always opens once the dialog is gone.
							onReady.run();
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							progressDialog.dismiss();
							// On error the form still opens, possibly with an empty branch list.
							onReady.run();
						}
					});
		} else {
			onReady.run();
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// subscription stays null for AVERS and FINANCE, where nothing is requested.
		if (subscription != null) {
			// Unsubscribing stops the callbacks from dismissing the dialog or running onReady
			// after the activity is destroyed.
			subscription.unsubscribe();
		}
	}

	@Override
	protected List<ParameterInput> createParameterInputs() {
		List<ParameterInput> parameters = super.createParameterInputs();
		if (BankFlavor.getCurrent() != BankFlavor.AVERS
				&& BankFlavor.getCurrent() != BankFlavor.FINANCE) {
			// The codes and names come from the same map, so the code at each index belongs to the
			// name at the same index.
			parameters.add(
					new SelectParameter(this,
							R.string.filial,
							subsidiaryKey,
							new ArrayList<>(subsidiaries.values()),
							new ArrayList<>(subsidiaries.keySet()),
							null));
		}
		return parameters;
	}

}
