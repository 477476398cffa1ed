/*
 * Confirmation module for the PASSWORD strategy, registered under its ModuleId. It builds a
 * PasswordConfirmationView and gives it the request and the transaction reference before returning
 * it.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest.ConfirmationStrategy;
import ru.garvefen.mobilebanksdk.ui.mvp.CommandHandler;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.Confirmator;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.PasswordConfirmationView;

@ModuleId("operationConfirmation_password")
public class ModulePasswordOpConfirmation implements OperationConfirmationModule {

	@Override
	public ConfirmationStrategy getOperationType() {
		return ConfirmationRequest.ConfirmationStrategy.PASSWORD;
	}

	@Override
	public Confirmator createConfirmation(Context context, ConfirmationRequest confirmationRequest, String transRef, CommandHandler callback) {
		// Any request whose type is not PASSWORD gets null instead of a view.
		if (confirmationRequest.getType() != getOperationType())
			return null;
		// The view is created with only a Context and filled through setters before it is
		// returned. Unlike the scratch-code module, it sets no scratch card.
		PasswordConfirmationView passwordConfirmationView = new PasswordConfirmationView(context);
		passwordConfirmationView.setType(confirmationRequest);
		passwordConfirmationView.setTransRef(transRef);
		return passwordConfirmationView;
	}

	@Override
	public int getTitleRes() {
		return R.string.password_confirmation;
	}
}
