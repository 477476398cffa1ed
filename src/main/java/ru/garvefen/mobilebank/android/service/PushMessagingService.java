/*
 * Passes each incoming Firebase message, with its sender, to the registered push filters in
 * registry order, wrapping it in a new PushData for each filter.
 */
package ru.garvefen.mobilebank.android.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.push.PushData;
import ru.garvefen.mobilebanksdk.modulity.push.PushFilter;

public class PushMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage message) {
		// stop at the first filter that handles the message
		for (PushFilter filter : ModuleRegistry.getModules(PushFilter.class)) {
			// A true result means the message is handled and later filters are skipped; if none
			// accepts, nothing else happens.
			if (filter.accept(message.getFrom(), new PushData(message))) {
				return;
			}
		}
	}

}
