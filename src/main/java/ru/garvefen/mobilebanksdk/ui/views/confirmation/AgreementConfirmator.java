/*
 * Confirms an operation by simple agreement: it shows the request's agreement text, always reports
 * itself as confirmable and returns the fixed value "ok" with no error message.
 */
package ru.garvefen.mobilebanksdk.ui.views.confirmation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

public class AgreementConfirmator implements Confirmator {
	private Context context;
	private ConfirmationRequest request;

	public AgreementConfirmator(Context context, ConfirmationRequest request) {
		this.context = context;
		this.request = request;
	}

	@Override
	public View getView() {
		// Inflated without a parent; the caller adds the view to its own container.
		View view = LayoutInflater.from(context).inflate(R.layout.view_op_confirmation_agrement, null);
		TextView agrementText = (TextView) view.findViewById(R.id.text);
		agrementText.setText(request.getAgreementInfo());
		return view;
	}

	@Override
	public void confirm(VoidAction confirmAction, VoidAction changeAction) {
		// Only the change action is invoked, at once, and the confirm action is never called.
		if (changeAction != null)
			changeAction.action();
	}

	@Override
	public boolean isConfirmable() {
		return true;
	}

	@Override
	public String getConfirmVal() {
		return "ok";
	}

	@Override
	public int getErrorMessage() {
		// -1 is the same value OpConfirmationLayout returns when no confirmator exists.
		return -1;
	}
}
