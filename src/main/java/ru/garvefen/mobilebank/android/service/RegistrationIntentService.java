/*
 * Fetches the current Firebase registration token on the IntentService worker thread and
 * rebroadcasts it inside the app through LocalBroadcastManager. The same string serves as both the
 * broadcast action and the extra key, so receivers must match on it.
 */
package ru.garvefen.mobilebank.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		// This name labels the worker thread.
		super("RegIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String token = FirebaseInstanceId.getInstance().getToken();
		Log.i("RegIntentService", "FCM Registration Token received");
		broadcastToken(token);
	}

	private void broadcastToken(String token) {
		Intent intent = new Intent("ru.garvefen.mobilebank.android.token");
		intent.putExtra("ru.garvefen.mobilebank.android.token", token);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

}
