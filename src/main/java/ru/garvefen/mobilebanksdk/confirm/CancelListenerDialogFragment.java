/*
 * Dialog fragment base that, after the framework's own cancel handling runs, passes the cancel
 * event on to a stored listener whenever one is set.
 */
package ru.garvefen.mobilebanksdk.confirm;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

public abstract class CancelListenerDialogFragment extends DialogFragment {

	private DialogInterface.OnCancelListener cancelListener;


	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (cancelListener != null)
			cancelListener.onCancel(dialog);
	}

}
