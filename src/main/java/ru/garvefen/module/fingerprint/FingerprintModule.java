/*
 * Plugs fingerprint login into the app's module system. It offers the enable prompt after login,
 * creates authentication sessions, supplies the settings screen and panel, and keeps the stored
 * flags in line with the device. All state lives in FingerprintPrefs. A reset clears the
 * do-not-ask flag, the activation flag and the stored encrypted password, and it runs after a
 * retry, after a push message, or when no password is saved.
 */
package ru.garvefen.module.fingerprint;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.modulity.menu.FragmentSpan;
import ru.garvefen.mobilebanksdk.modulity.module.AuthenticationModule;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentFactory;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleInfo;
import ru.garvefen.mobilebanksdk.modulity.module.Switchable;
import ru.garvefen.mobilebanksdk.modulity.push.PushListener;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;
import ru.garvefen.module.fingerprint.ui.EnableFingerprintFragment;
import ru.garvefen.module.fingerprint.ui.FingerprintSettingsFragment;

@ModuleId(value = "fingerprint")
@RequiresApi(23)
public class FingerprintModule implements PushListener, FragmentFactory, Switchable, AuthenticationModule, ModuleInfo {
	@Override
	public AuthenticationModule.Session authenticate(AuthenticationModule.AuthListener authListener, ErrorListener errorListener) {
		return createSession(authListener, errorListener);
	}

	@Override
	public Fragment createFragment(@Nullable String phone, VoidAction onSuccess) {
		// No prompt is offered without a phone number, after the user chose not to be asked, or
		// once fingerprint login is already active.
		if (phone == null || phone.isEmpty()) {
			return null;
		}
		if (FingerprintPrefs.isDoNotAsk()) return null;
		else if (FingerprintPrefs.isActivated()) return null;
		else
			return new EnableFingerprintFragment(phone, onSuccess);
	}

	@Override
	public boolean isActive() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerprintHardware.getInstance(BaseBankApplication.getInstance()).isHardwareDetected();
	}

	public FingerprintAuthenticator createSession(AuthListener authListener, ErrorListener errorListener) {
		return new FingerprintAuthenticator(authListener, errorListener);
	}

	@Override
	public void onRetry() {
		resetFingerprint();
	}

	@Override
	public boolean isRequired() {
		if (!hasEnrolledFingerprints()) {
			//Если у пользователя нет ни одного зареганого отпечатка пальца -
			//сбрасываем активацию отпечатка пальца в приложении

			clearActivation();
		}
		// After the clearing above this is false, so a device with no enrolled fingerprints never
		// requires fingerprint login.
		return FingerprintPrefs.isActivated();
	}

	@Override
	@StringRes
	public int getTitleRes() {
		// Returns -1 while a non-blank encrypted password is stored. Otherwise it resets the
		// settings and returns the not-saved message.
		if (FingerprintPrefs.hasEncryptedPassword()) return -1;
		resetFingerprint();
		return R.string.password_not_saved;
	}

	public boolean hasEnrolledFingerprints() {
		return FingerprintHardware.getInstance(BaseBankApplication.getInstance()).hasEnrolled();
	}

	@Override
	public FragmentSpan getDescriptor() {
		return new FragmentSpan<>(
				R.string.fingerprint,
				R.drawable.ic_settings_fingerprint,
				FingerprintSettingsFragment.class);
	}

	@Override
	public View createView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.fingerprint_panel, null);
	}

	@Override
	public void onMessage(String text) {
		resetFingerprint();
	}

	private void resetFingerprint() {
		// Clearing do-not-ask lets createFragment offer the enable prompt again.
		FingerprintPrefs.setDoNotAsk(false);
		clearActivation();
	}

	private void clearActivation() {
		FingerprintPrefs.setActivated(false);
		// Stores an empty string, not null; hasEncryptedPassword treats it as absent.
		FingerprintPrefs.setEncryptedPassword("");
	}

	@Override
	public int getOrder() {
		return 11;
	}

	@Override
	public void onClose() {

	}
}
