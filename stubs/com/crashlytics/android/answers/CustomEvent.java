// Stand-in for Crashlytics Answers' CustomEvent (Fabric; not on Maven Central).
package com.crashlytics.android.answers;

public class CustomEvent {
    public CustomEvent(String eventName) {
    }

    /**
     * Drops the attribute, unlike Answers, which stores it.
     */
    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
