/*
 * A lifecycle callback that counts start, resume, pause and stop events and records the class of
 * the most recently resumed activity. All state is static, so every instance shares the same
 * counters and last class, and readers get the class through the static getter.
 */
package ru.garvefen.mobilebanksdk.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static int resumedCount;
    private static int pausedCount;
    private static int startedCount;
    private static int stoppedCount;

    private static Class<? extends Activity> lastActivityClass;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;

        // Overwritten on each resume, so it holds whichever activity resumed last; ErrorHandler
        // compares it with the login activity.
        lastActivityClass = activity.getClass();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static Class<? extends Activity> getLastActivityClass() {
        return lastActivityClass;
    }
}
