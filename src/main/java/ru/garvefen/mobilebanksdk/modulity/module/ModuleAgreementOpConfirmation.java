/*
 * Confirmation module for the agreement strategy, registered under its ModuleId, that builds an
 * AgreementConfirmator from the request.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest.ConfirmationStrategy;
import ru.garvefen.mobilebanksdk.ui.mvp.CommandHandler;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.AgreementConfirmator;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.Confirmator;

@ModuleId("operationConfirmation_agreement")
public class ModuleAgreementOpConfirmation implements OperationConfirmationModule {

	@Override
	public ConfirmationStrategy getOperationType() {
		return ConfirmationStrategy.AGREEMENT;
	}

	@Override
	public Confirmator createConfirmation(Context context, ConfirmationRequest confirmationRequest, String transRef, CommandHandler callback) {
		return new AgreementConfirmator(context, confirmationRequest);
	}

	@Override
	public int getTitleRes() {
		return R.string.empty_string;
	}

}
