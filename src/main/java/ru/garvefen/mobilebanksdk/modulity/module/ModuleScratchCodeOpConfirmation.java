/*
 * Confirmation module for the SCRATCH_CODE strategy, registered under its ModuleId. It reuses
 * PasswordConfirmationView, configuring it with the request, the scratch card details and the
 * transaction reference.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest.ConfirmationStrategy;
import ru.garvefen.mobilebanksdk.ui.mvp.CommandHandler;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.Confirmator;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.PasswordConfirmationView;

@ModuleId("operationConfirmation_scratch")
public class ModuleScratchCodeOpConfirmation implements OperationConfirmationModule {

	@Override
	public ConfirmationStrategy getOperationType() {
		return ConfirmationRequest.ConfirmationStrategy.SCRATCH_CODE;
	}

	@Override
	public Confirmator createConfirmation(Context context, ConfirmationRequest confirmationRequest, String transRef, CommandHandler callback) {
		// Any request whose type is not SCRATCH_CODE gets null instead of a view.
		if (confirmationRequest.getType() != getOperationType())
			return null;
		PasswordConfirmationView passwordConfirmationView = new PasswordConfirmationView(context);
		passwordConfirmationView.setType(confirmationRequest);
		// Copies the scratch card number and code id from the request into the view, the one step
		// beyond what the password module sets up.
		passwordConfirmationView.setScratchCard(confirmationRequest.getScardNum(), confirmationRequest.getScodeId());
		passwordConfirmationView.setTransRef(transRef);
		return passwordConfirmationView;
	}

	@Override
	public int getTitleRes() {
		return R.string.scratch_card_confirmation;
	}
}
