/*
 * Reacts to a refreshed Firebase instance token by starting RegistrationIntentService, which
 * fetches the token and broadcasts it locally.
 */
package ru.garvefen.mobilebank.android.service;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class PushInstanceIDService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		Intent intent = new Intent(this, RegistrationIntentService.class);
		startService(intent);
	}

}
