/*
 * Gives the shared SDK its bank-specific settings: which activity classes play each role, a login
 * fragment host, a session-time value, the bank flavor, the module list and version info. Several
 * methods build a new object on every call instead of caching one.
 */
package ru.garvefen.mobilebank.android;

import ru.garvefen.mobilebank.android.activity.AppSettingsActivity;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.SplashActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.factory.FacilityFactory;
import ru.garvefen.mobilebank.android.modulity.facilities.login.BasicLoginManager;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.AppFeatures;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.AppConfig;
import ru.garvefen.mobilebanksdk.modulity.menu.FragmentHost;
import ru.garvefen.mobilebanksdk.modulity.menu.ModuleListProvider;

public class BankAppConfig implements AppConfig {
    @Override
    public Class getLoginActivity() {
        return LoginActivity.class;
    }

    @Override
    public Class getSplashActivity() {
        return MainActivity.class;
    }

    @Override
    public Class getMainActivity() {
        return SplashActivity.class;
    }

    @Override
    public Class getStartActivity() {
        return AppSettingsActivity.class;
    }

    @Override
    public FragmentHost getFragmentHost() {
        // A fresh BasicLoginManager serves as the fragment host on each call.
        return new BasicLoginManager();
    }

    @Override
    public long getSessionTimeout() {
        // Returns the static value MainActivity.lastResumeTime as it stands when called.
        return MainActivity.lastResumeTime;
    }

    @Override
    public BankFlavor getBankFlavor() {
        // The flavor is looked up by the name "dayhan".
        return BankFlavor.fromName("dayhan");
    }

    @Override
    public ModuleListProvider getModuleProvider() {
        return FacilityFactory.create();
    }

    @Override
    public AppFeatures getAppFeatures() {
        // Reads two version-name string resources through the application context, so that context
        // must be ready before this is called.
        return new AppFeatures(
                "1.20.0",
                BaseBankApplication.getAppContext().getString(R.string.system_versionName),
                BaseBankApplication.getAppContext().getString(R.string.app_versionName),
                220809);
    }
}
