// Stand-in for Crashlytics Answers (Fabric; not on Maven Central): event analytics that record
// nothing.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Empty: the event is dropped, unlike Answers, which records it.
     */
    public void logCustom(CustomEvent event) {
    }

    public void logSearch(SearchEvent event) {
    }
}
