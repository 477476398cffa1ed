/*
 * Shows an alert dialog holding a fingerprint icon and a status label, and hands both to a
 * FingerprintAuthenticator. The authenticator also gets the callbacks and password given to the
 * constructor. It is built in onCreateDialog, started in onResume and stopped in onPause, so
 * scanning runs only while the dialog is resumed.
 */
package ru.garvefen.module.fingerprint.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.modulity.module.AuthenticationModule;
import ru.garvefen.module.fingerprint.FingerprintAuthenticator;
import ru.garvefen.module.fingerprint.R;

/**
 * Dialog that reads the user's fingerprint.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintAuthDialogFragment extends DialogFragment {

	private FingerprintAuthenticator fingerprintController;

	AuthenticationModule.AuthListener successCallback;
	AuthenticationModule.ErrorListener errorCallback;

	private String password;

	public FingerprintAuthDialogFragment() {
	}

	/**
	 * The fields are set only here; the no-argument constructor leaves the callbacks and password
	 * null.
	 */
	@SuppressLint("ValidFragment")
	public FingerprintAuthDialogFragment(AuthenticationModule.AuthListener successCallback,
	                                     AuthenticationModule.ErrorListener errorCallback, String password) {
		this.successCallback = successCallback;
		this.errorCallback = errorCallback;
		this.password = password;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the constructor-set callbacks and password when the
		// activity is re-created.
		setRetainInstance(true);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final View contents = getActivity().getLayoutInflater().inflate(R.layout.fingerprint_dialog_content, null);
		builder.setView(contents)
				.setNegativeButton(R.string.cancel, this::onNegativeClicked);
		// The authenticator is built here because it needs the inflated icon and status views.
		// onResume depends on this field already being set.
		fingerprintController = new FingerprintAuthenticator(
				(ImageView) contents.findViewById(R.id.fingerprint_icon),
				(TextView) contents.findViewById(R.id.fingerprint_status),
				successCallback, errorCallback, password, false
		);
		return builder.create();
	}

	private void onNegativeClicked(final DialogInterface dialogInterface, final int i) {
		// Cancel only dismisses the dialog; neither the success nor the error callback is invoked
		// from here.
		dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		fingerprintController.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping on pause ends the scan whenever the dialog leaves the foreground; onResume
		// starts it again.
		fingerprintController.stop();
	}
}
