/*
 * Confirmation module for the plain OTP strategy, registered under its ModuleId. It builds an
 * OtpConfirmationView with the transaction reference, the callback and a message resource saying
 * the code was sent.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.ui.mvp.CommandHandler;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.Confirmator;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.OtpConfirmationView;

@ModuleId("operationConfirmation_otp")
public class ModuleOtpOpConfirmation implements OperationConfirmationModule {


	@Override
	public ConfirmationRequest.ConfirmationStrategy getOperationType() {
		return ConfirmationRequest.ConfirmationStrategy.OTP;
	}

	@Override
	public Confirmator createConfirmation(Context context, ConfirmationRequest confirmationRequest, String transRef, CommandHandler callback) {
		// A request of type OTP_BY_MAIL gets null here because it is a different constant, and
		// only an exact OTP match yields a view.
		if (confirmationRequest.getType() != getOperationType())
			return null;
		return new OtpConfirmationView(context, transRef, callback,
				R.string.op_confirm_otp_sended);
	}

	@Override
	public int getTitleRes() {
		return R.string.otp_confirmation;
	}
}
