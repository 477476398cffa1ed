package ru.garvefen.module.fingerprint.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;
import ru.garvefen.module.fingerprint.FingerprintHardware;
import ru.garvefen.module.fingerprint.FingerprintPrefs;
import ru.garvefen.module.fingerprint.R;

/**
 * "Change login method" screen.
 * <p>
 * Enables or disables login by fingerprint.
 */
@RequiresApi(Build.VERSION_CODES.M)
public class FingerprintSettingsFragment extends BaseFingerprintFragment {

	View suggestBlock;

	CustomSwitch loginSwitch;
	CustomSwitch suggestSwitch;

	public FingerprintSettingsFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fingerprint_settings, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		suggestSwitch = (CustomSwitch) view.findViewById(R.id.switch_fingerprint_suggest);
		loginSwitch = (CustomSwitch) view.findViewById(R.id.switch_fingerprint_log_in);
		suggestBlock = view.findViewById(R.id.fingerprint_suggest_block);

		// The login switch is on only if fingerprint login is active and the device
		// has enrolled fingerprints.
		if (FingerprintPrefs.isActivated()
				&& FingerprintHardware.getInstance(BaseBankApplication.getAppContext()).hasEnrolled()) {
			loginSwitch.setCheckedProgrammatically(true);
		} else {
			loginSwitch.setCheckedProgrammatically(false);
		}

		// Runs after the initial switch state is set, so the suggest block matches it.
		updateSuggestBlockVisibility();

		// Listeners are attached after the programmatic setup so that initial state does not
		// trigger registration or preference writes.
		loginSwitch.setOnCheckedChangeListener(this::onLoginSwitchChanged);
		suggestSwitch.setCheckedProgrammatically(!FingerprintPrefs.isDoNotAsk());
		suggestSwitch.setOnCheckedChangeListener(FingerprintSettingsFragment::onSuggestSwitchChanged);
	}

	/**
	 * Called, when "fingerprint enabled" has changed.
	 *
	 * @param buttonView compound button will be changed.
	 * @param isChecked  switch state.
	 */
	private void onLoginSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		// Any change first deactivates fingerprint login; it is reactivated only when the
		// fingerprint dialog verifies.
		FingerprintPrefs.setActivated(false);
		// The suggest preference is rewritten from the current switch state on every login toggle.
		FingerprintPrefs.setDoNotAsk(!suggestSwitch.isChecked());
		if (isChecked) {
			// Turning on requires the password first; the switch is set once authentication succeeds.
			loginSwitch.setCheckedProgrammatically(false);
			// Flow: password dialog, then server registration, then fingerprint dialog, then the
			// switch is turned on; a server error or failure keeps it off.
			promptPassword(this::registerWithPassword);
		}
		updateSuggestBlockVisibility();
	}

	/**
	 * Called, when "ask to enable fingerprint" switch has been changed.
	 *
	 * @param buttonView compound button.
	 * @param isChecked  switch state.
	 */
	private static void onSuggestSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		FingerprintPrefs.setDoNotAsk(!isChecked);
	}

	/**
	 * Registers the entered password on the server.
	 *
	 * @param password password to use.
	 */
	private void registerWithPassword(String password) {
		registerOnServer(password,
				() -> onPasswordSubmitted(password),
				this::disableLoginSwitch);
	}

	/**
	 * Passes password.
	 *
	 * @param password the password.
	 */
	private void onPasswordSubmitted(String password) {
		authenticateWithPassword(password);
	}

	/**
	 * Turns the login switch off.
	 */
	private void disableLoginSwitch() {
		loginSwitch.setCheckedProgrammatically(false);
	}

	/**
	 * Saves the password and starts fingerprint authentication.
	 *
	 * @param password password to save for later use with fingerprint-auth.
	 */
	private void authenticateWithPassword(String password) {
		this.password = password;
		authenticateWithFingerprint(this::onFingerprintEnabled);
	}

	/**
	 * Turns the login switch on after successful authentication.
	 */
	private void onFingerprintEnabled() {
		loginSwitch.setCheckedProgrammatically(true);
		updateSuggestBlockVisibility();
	}

	/**
	 * Hides block with switch prompt if "fingerprint enabled" switch is on.
	 */
	private void updateSuggestBlockVisibility() {
		// The suggestion is offered only while fingerprint login is off.
		suggestBlock.setVisibility(loginSwitch.isChecked()
				? View.GONE
				: View.VISIBLE);
	}
}
