/*
 * Holds the key-value data of a Firebase RemoteMessage.
 */
package ru.garvefen.mobilebanksdk.modulity.push;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class PushData {
	private final Map<String, String> data;

	public PushData(RemoteMessage message) {
		// Copies the message data into its own HashMap, and getData returns that same mutable map.
		data = new HashMap<>(message.getData());
	}

	public Map<String, String> getData() {
		return data;
	}
}
