package ru.garvefen.mobilebanksdk.display;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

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

    /**
     * The database opens on an AsyncTask at start; Sugar closes it here, so that task must be done.
     */
    @Override
    public void onTerminate() {
        while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        super.onTerminate();
    }
}
