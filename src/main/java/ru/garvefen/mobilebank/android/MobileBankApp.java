/*
 * Application class that gives the SDK its BankAppConfig. At startup it registers an activity
 * tracker, then sets up Fabric reporting, then registers modules. Because isTestBuild returns
 * false, onCreate takes the Crashlytics branch.
 */
package ru.garvefen.mobilebank.android;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import ru.garvefen.mobilebanksdk.AppConfig;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.support.ActivityTracker;

public class MobileBankApp extends BaseBankApplication {
    @Override
    public AppConfig getAppConfig() {
        return new BankAppConfig();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityTracker());

        // The Answers-only branch applies to test builds; this class reports false.
        if (isTestBuild()) {
            Fabric.with(this, new Answers());
        } else {
            initCrashlytics();
        }

        ru.garvefen.mobilebanksdk.modulity.ModuleRegistry.register(this);
    }

    @Override
    public boolean isTestBuild() {
        return false;
    }

    private void initCrashlytics() {
        // Fabric must be set up here before Crashlytics.getInstance() is used on the following
        // lines.
        Fabric.with(this, new Crashlytics(), new Answers());

        String host = EnvironmentConfig.getHost();
        Crashlytics.getInstance().core.setString("host", host);
        Crashlytics.getInstance().core.setString(
                "flavor_name",
                "samplebankSamplebankprod");
        // Records the test-build flag, which is false in this class.
        Crashlytics.getInstance().core.setBool("is_debug", isTestBuild());
    }
}
