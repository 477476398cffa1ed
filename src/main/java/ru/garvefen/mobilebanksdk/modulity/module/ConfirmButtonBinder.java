/*
 * Contract for wiring a Button in an operation confirmation dialog to a transaction reference, a
 * business transaction and a card.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.app.Dialog;
import android.widget.Button;

import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.BusinessTransaction;

public interface ConfirmButtonBinder {

	void bind(Button button, Dialog operationConfirmDialog, String transRef, BusinessTransaction businessTransaction, AtmCard atmCard);
}
