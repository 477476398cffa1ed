// Stand-in for Crashlytics (Fabric; not on Maven Central): crash reporting that records nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final Crashlytics INSTANCE = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }
}
