/*
 * Wraps the system fingerprint service so callers can query it and start authentication without
 * checking the API level themselves. Below API 23, or when the service is unavailable, both
 * queries return false and authenticate does nothing.
 */
package ru.garvefen.module.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class FingerprintHardware {
	private FingerprintManager fingerprintManager;

	public static FingerprintHardware getInstance(Context appContext) {
		// Creates a new wrapper on each call; nothing is cached.
		return new FingerprintHardware(appContext);
	}

	private FingerprintHardware(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			fingerprintManager = context.getSystemService(FingerprintManager.class);
		}
	}

	public boolean hasEnrolled() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& fingerprintManager != null
				&& fingerprintManager.hasEnrolledFingerprints();
	}

	public boolean isHardwareDetected() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& fingerprintManager != null
				&& fingerprintManager.isHardwareDetected();
	}

	public void authenticate(@Nullable FingerprintManager.CryptoObject crypto,
							 int flags,
							 @Nullable CancellationSignal cancel,
							 @NonNull final FingerprintManager.AuthenticationCallback callback,
							 @Nullable Handler handler) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null) {
			// The service takes cancel before flags, the reverse of this method's order. When the
			// guard fails, the callback is never invoked.
			fingerprintManager.authenticate(crypto, cancel, flags, callback, handler);
		}
	}
}
