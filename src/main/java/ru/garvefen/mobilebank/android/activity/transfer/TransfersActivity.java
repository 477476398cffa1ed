/*
 * Hosts the transfers section. It refuses entry when financial operations are disabled; otherwise
 * it shows the transfers menu at once when a source or target was passed in, or first loads the
 * saved templates. A non-empty template list shows TransferTemplatesFragment, while an empty list
 * or a load error falls back to the transfers menu, and an unsuccessful response is handed to the
 * API client.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import ru.garvefen.mobilebank.android.fragment.TransfersFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.display.IntentLauncher;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.templates.TemplateRequests;

public class TransfersActivity extends NavigationDrawerActivity {

	private ProgressDialog progressDialog;

	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, TransfersActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Blocked sessions see the blocked screen and this activity closes without setting any
		// content.
		if (session.isFinancialOperationsDisabled()) {
			IntentLauncher.showBlockedTransactionsScreen(this);
			finish();
		} else {
			setContentView(R.layout.content_layout);
			// A preselected source or target skips the template list.
			if (getIntent().getSerializableExtra("source") != null ||
					getIntent().getSerializableExtra("target") != null) {
				showTransfers();
			} else {
				loadTemplates();
			}
		}
	}

	public void loadTemplates() {
		// A fresh dialog is made on every call, since TransferTemplatesFragment also calls this to
		// reload.
		progressDialog = DialogHelper.createProgressDialog(this, DialogHelper.createCancelListener(this));
		// The dialog appears once the request is subscribed, and the subscription is registered
		// through addSubscription.
		addSubscription(TemplateRequests.getTransferRepaymentTemplates()
				.doOnSubscribe(() -> showProgressDialog())
				.subscribe(response -> showTemplates(response), e -> showError(e))
		);
	}

	private void showProgressDialog() {
		progressDialog.show();
	}

	private void showTemplates(TemplateResponse response) {
		progressDialog.dismiss();
		if (response.isSuccess()) {
			List<? extends Operation> templates = response.getTemplates();
			// A null or empty list falls back to the transfers menu.
			if (templates != null && templates.size() != 0) {
				replaceFragment(R.id.content, TransferTemplatesFragment.newInstance(response));
			} else {
				showTransfers();
			}
		} else {
			// An unsuccessful response leaves the content area unchanged.
			apiClient.handle(response);
		}
	}

	private void showError(Throwable e) {
		progressDialog.dismiss();
		apiClient.handleThrowable(e);
		// After an error the transfers menu still opens, so a transfer can be picked without
		// templates.
		showTransfers();
	}

	private void showTransfers() {
		// The activity's extras, including any source or target, are passed on to the fragment.
		replaceFragment(R.id.content, TransfersFragment.newInstance(getIntent().getExtras()));
	}

}
