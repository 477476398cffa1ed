// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging; not served in a form
// that mixes with support-library 28). Built, as the library does, from the extras of the
// delivering intent: "from" is the sender, the other extras (less the google./gcm. keys) the data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Keeps message_type and collapse_key, which Firebase's getData also leaves out.
            if (value instanceof String && !key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
