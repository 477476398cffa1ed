/*
 * Contract for one confirmation step: it supplies a view, receives confirm and change actions, and
 * reports readiness, value and error string.
 */
package ru.garvefen.mobilebanksdk.ui.views.confirmation;

import android.support.annotation.StringRes;
import android.view.View;

import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

public interface Confirmator {
	View getView();

	void confirm(VoidAction confirmAction, VoidAction changeAction);

	boolean isConfirmable();

	String getConfirmVal();

	@StringRes int getErrorMessage();
}
