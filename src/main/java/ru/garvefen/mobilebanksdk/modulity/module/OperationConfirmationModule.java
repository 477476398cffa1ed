/*
 * Contract that each confirmation module in this package implements: the strategy it handles, a
 * title resource and a factory for its Confirmator.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest.ConfirmationStrategy;
import ru.garvefen.mobilebanksdk.ui.mvp.CommandHandler;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.Confirmator;

public interface OperationConfirmationModule {

	ConfirmationStrategy getOperationType();

	/**
	 * The implementations here return null when the request type differs from getOperationType,
	 * except the agreement module.
	 */
	Confirmator createConfirmation(Context context, ConfirmationRequest confirmationRequest, String transRef, CommandHandler callback);

	@StringRes int getTitleRes();
}
