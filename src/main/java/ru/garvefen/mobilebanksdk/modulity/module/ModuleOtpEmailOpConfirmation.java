/*
 * Confirmation module for the OTP_BY_MAIL strategy, registered under its ModuleId. It builds an
 * OtpConfirmationView that carries the transaction reference, the callback and a message resource
 * saying the code was sent by email.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest.ConfirmationStrategy;
import ru.garvefen.mobilebanksdk.ui.mvp.CommandHandler;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.Confirmator;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.OtpConfirmationView;

@ModuleId("operationConfirmation_otp_by_email")
public class ModuleOtpEmailOpConfirmation implements OperationConfirmationModule {

	@Override
	public ConfirmationStrategy getOperationType() {
		return ConfirmationRequest.ConfirmationStrategy.OTP_BY_MAIL;
	}

	@Override
	public Confirmator createConfirmation(Context context, ConfirmationRequest confirmationRequest, String transRef, CommandHandler callback) {
		// Returns null when the request type is any other strategy, such as OTP or PASSWORD. Each
		// enum constant has a single instance, so comparing with != is correct.
		if (confirmationRequest.getType() != getOperationType())
			return null;
		return new OtpConfirmationView(context, transRef, callback,
				R.string.op_confirm_otp_by_email_sent);
	}

	@Override
	public int getTitleRes() {
		return R.string.otp_by_email_confirmation;
	}
}
