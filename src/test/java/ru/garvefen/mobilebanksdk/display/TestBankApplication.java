/*
 * Application base for Robolectric tests that reports a test build and gives null for
 * getAppConfig.
 */
package ru.garvefen.mobilebanksdk.display;

import ru.garvefen.mobilebanksdk.AppConfig;
import ru.garvefen.mobilebanksdk.BaseBankApplication;

/**
 * The SDK's application base without the app's screens, for tests that need
 * BaseBankApplication.getInstance().
 */
public class TestBankApplication extends BaseBankApplication {
    @Override
    public boolean isTestBuild() {
        return true;
    }

    @Override
    public AppConfig getAppConfig() {
        return null;
    }
}
