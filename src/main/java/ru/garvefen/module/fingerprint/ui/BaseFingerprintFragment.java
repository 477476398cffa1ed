package ru.garvefen.module.fingerprint.ui;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.module.AuthenticationModule;
import ru.garvefen.mobilebanksdk.support.CryptoProviderFactory;
import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;
import ru.garvefen.module.fingerprint.FingerprintHardware;
import ru.garvefen.module.fingerprint.FingerprintPrefs;
import ru.garvefen.module.fingerprint.R;

/**
 * Abstract fragment for fingerprint-related screens.
 * <p>
 * Defines common screen logic: fingerprint authentication,
 * server registration and dialogs.
 */
@RequiresApi(Build.VERSION_CODES.M)
public abstract class BaseFingerprintFragment extends BaseFragment {

	/**
	 * Dialog that reads the fingerprint.
	 */
	protected FingerprintAuthDialogFragment dialog;

	/**
	 * Contains entered by user password when any of the fingerprint-screens is on.
	 */
	@Nullable
	protected String password;

	/**
	 * Runs fingerprint authentication sequence.
	 * <p>
	 * Shows password prompt (if needed) and then opens a dialog that reads the fingerprint.
	 *
	 * @param authenticate action that should be performed if fingerprint was successfully verified.
	 */
	protected void authenticateWithFingerprint(@NonNull VoidAction authenticate) {
		// Order matters: enrolled fingerprints are checked first, then the password, so a user
		// with no fingerprints is sent to settings before being asked for a password.
		if (!FingerprintHardware.getInstance(BaseBankApplication.getAppContext())
				.hasEnrolled()) {
			// No fingerprints enrolled: offer to add one in the device settings
			showEnableFingerprintDialog();
		} else if (password == null || password.isEmpty()) {
			// After entry the whole check reruns; an empty entry brings the prompt back again.
			promptPassword(password -> onPasswordEntered(authenticate, password));
		} else {
			showFingerprintDialog(password, authenticate);
		}
	}

	/**
	 * Called after user has entered a password.
	 *
	 * @param authenticate action that should be performed if fingerprint was verified.
	 * @param password     entered password.
	 */
	private void onPasswordEntered(@NonNull VoidAction authenticate,
	                               String password) {
		// Storing the password on the fragment makes the retry take the fingerprint-dialog branch.
		this.password = password;
		authenticateWithFingerprint(authenticate);
	}

	/**
	 * Shows a toast with a message.
	 *
	 * @param message toast message.
	 */
	private void showToast(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Asks user to enter his/her fingerprint. Then passes it to the callback.
	 *
	 * @param password      password entered by user.
	 * @param authenticate action that should be performed if fingerprint was verified.
	 */
	private void showFingerprintDialog(String password,
	                                   VoidAction authenticate) {
		AuthenticationModule.ErrorListener errorListener = this::showToast;
		AuthenticationModule.AuthListener successCallback = data -> onFingerprintVerified(authenticate, data);
		// The dialog reference is kept so onFingerprintVerified can dismiss it; the previous
		// dialog reference is overwritten.
		dialog = new FingerprintAuthDialogFragment(successCallback, errorListener, password);
		dialog.show(getFragmentManager(), "FingerprintAuthenticationDialogFragment");
	}

	/**
	 * Receives the encrypted password from the dialog; it is saved before the caller's action
	 * runs, so that action can rely on it being stored.
	 */
	private void onFingerprintVerified(@NonNull VoidAction authenticate,
	                                   String encryptedPassword) {
		// Store the encrypted password and mark fingerprint login as active.
		FingerprintPrefs.setEncryptedPassword(encryptedPassword);
		FingerprintPrefs.setActivated(true);
		// The dialog may be null if this is reached without showFingerprintDialog having set it.
		if (dialog != null) dialog.dismiss();
		authenticate.action();
	}

	/**
	 * Shows a dialog where user has to enter his/her password.
	 *
	 * @param successAction invoked when password is entered.
	 */
	protected void promptPassword(@NonNull ParamAction<String> successAction) {
		DialogHelper.showPasswordDialog(getContext(), getString(R.string.fingerprint_enter_password),
				getString(R.string.fingerprint_enter_password_desc),
				false, successAction, BaseFingerprintFragment::doNothing);
	}

	/**
	 * Sends the password to the server.
	 *
	 * @param password      user password.
	 * @param successAction action that is performed when registration was successful.
	 * @param errorAction   action that is performed if an error was reported by server.
	 */
	protected void registerOnServer(String password, VoidAction successAction,
	                                VoidAction errorAction) {
		// The subscription is registered with the fragment so that the request is tracked with the
		// screen's lifetime.
		addSubscription(WebService.login(CapabilitiesCache.getLogin(),
				password, CryptoProviderFactory.create().getDeviceId())
				.subscribe(response -> handleRegisterResponse(successAction, errorAction, response),
						error -> handleRegisterError(errorAction, error)));
	}

	/**
	 * Handles the server response to the registration request
	 * and notifies user of errors if required.
	 *
	 * @param successAction action that is performed if the response does not contain an error.
	 * @param errorAction   action that is performed if an error was reported by server.
	 * @param response      the response from server.
	 */
	private void handleRegisterResponse(VoidAction successAction,
	                                    VoidAction errorAction,
	                                    MainResponse response) {
		// A null response calls neither action, leaving the caller's UI in whatever state it was.
		if (response != null) {
			if (response.isSuccess()) {
				successAction.action();
			} else {
				// The error action runs before the message is shown, for every unsuccessful
				// result.
				errorAction.action();
				int result = response.getResult();
				// These result codes get a generic server error message instead of the response's
				// own error.
				if (result == 107
						|| result == 106
						|| result == 134) {
					navigationHelper.showStringRes(R.string.error_server);
				} else {
					navigationHelper.handle(response);
				}
			}
		}
	}

	/**
	 * Performs all necessary actions when an error has occurred during the request.
	 *
	 * @param errorAction action that should be performed when an error is thrown.
	 * @param error       the error.
	 */
	private void handleRegisterError(VoidAction errorAction, Throwable error) {
		errorAction.action();
		navigationHelper.handleThrowable(error);
	}

	/**
	 * Shows dialog that allows user to enable device's biometric protection.
	 */
	private void showEnableFingerprintDialog() {
		DialogInterface.OnClickListener buttonOpenSecuritySettings = this::openSecuritySettings;
		DialogInterface.OnClickListener buttonCancel = BaseFingerprintFragment::dismissDialog;
		DialogHelper.showConfirmDialog(getContext(), R.string.fingerprint_title,
				R.string.add_fingerprint, buttonOpenSecuritySettings,
				buttonCancel);
	}

	/**
	 * Opens the device security settings.
	 */
	private void openSecuritySettings(DialogInterface dialog, int which) {
		Intent intent;
		// This manufacturer gets a direct component and fragment extra for its security settings
		// screen; all others use the standard security settings action.
		if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
			ComponentName cn = new ComponentName("com.android.settings",
					"com.android.settings.SubSettings");
			intent = new Intent();
			intent.setComponent(cn);
			intent.putExtra(":android:show_fragment", "com.android.settings.MiuiSecuritySettings");
		} else {
			intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
			intent.putExtra(":android:no_headers", true);
		}
		// The target activity may not exist on a given device; any failure to start it is shown as
		// a message instead of crashing.
		try {
			startActivity(intent);
		} catch (Exception e) {
			DialogHelper.showMessageDialog(getContext(),
					R.string.fingerprint_title,
					R.string.fingerprint_settings_not_found,
					BaseFingerprintFragment::ignoreDialogClick);
		}
	}

	private static void dismissDialog(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}

	/**
	 * Empty click listener for dialog buttons.
	 *
	 * @param dialog      dialog.
	 * @param which button number.
	 */
	private static void ignoreDialogClick(DialogInterface dialog, int which) {
	}

	/**
	 * Does nothing. Can be used as arg function.
	 */
	private static void doNothing() {
	}
}
