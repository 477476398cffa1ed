// Stand-in for Crashlytics' CrashlyticsCore (Fabric; not on Maven Central): crash-report keys,
// recorded nowhere.
package com.crashlytics.android.core;

public class CrashlyticsCore {
    /**
     * Drops the key, unlike Crashlytics, which sends it with crash reports.
     */
    public void setString(String key, String value) {
    }

    public void setBool(String key, boolean value) {
    }
}
