/*
 * Reads and writes the fingerprint module's activation flag, do-not-ask flag and encrypted
 * password in one private shared preferences file of the application. Values that were never
 * written read as false or null.
 */
package ru.garvefen.module.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import ru.garvefen.mobilebanksdk.BaseBankApplication;

public class FingerprintPrefs {
	private static String prefsName = "module.fingerprint";
	private static String keyActivated = "activated";
	private static String keyDoNotAsk = "fingerprint_do_not_ask";
	private static String keyEncryptedPassword = "encrypted_password";

	private static SharedPreferences getPrefs() {
		return BaseBankApplication.getInstance()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static boolean isActivated() {
		return getPrefs().getBoolean(keyActivated, false);
	}

	public static boolean isDoNotAsk() {
		return getPrefs().getBoolean(keyDoNotAsk, false);
	}

	public static void setDoNotAsk(boolean active) {
		// apply writes to disk asynchronously, but later reads in this process already see the new
		// value.
		getPrefs()
				.edit()
				.putBoolean(keyDoNotAsk, active)
				.apply();
	}

	public static void setActivated(boolean active) {
		getPrefs()
				.edit()
				.putBoolean(keyActivated, active)
				.apply();
	}

	public static void setEncryptedPassword(String pswd) {
		getPrefs()
				.edit()
				.putString(keyEncryptedPassword, pswd)
				.apply();
	}

	@Nullable
	public static String getEncryptedPassword() {
		return getPrefs().getString(keyEncryptedPassword, null);
	}

	public static boolean hasEncryptedPassword() {
		String pswd = getPrefs().getString(keyEncryptedPassword, null);
		// Blank passwords count as absent, so the empty string written on reset reads as no
		// password.
		return pswd != null && pswd.trim().length() > 0;
	}
}
