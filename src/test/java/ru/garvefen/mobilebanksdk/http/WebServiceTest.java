/*
 * Checks that WebService.getWebService picks its backend from saved settings. It gives BankMockApi
 * when the host is "fake" or simulator mode is on, and BankRestClient for a real address
 * otherwise. saveSettings writes both values to CapabilitiesCache and then resets
 * EnvironmentConfig before each lookup.
 */
package ru.garvefen.mobilebanksdk.http;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.endpoint.BankRestClient;
import ru.garvefen.mobilebanksdk.http.endpoint.BankMockApi;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    /** As the environment settings screen saves them. */
    private static void saveSettings(boolean simulatorMode, String host) {
        CapabilitiesCache.setSimulatorMode(simulatorMode);
        CapabilitiesCache.setHost(host);
        EnvironmentConfig.reset();
    }

    /**
     * The database task the app starts with must finish before the app is torn down.
     */
    @After
    public void waitForTheDatabase() throws InterruptedException {
        // Polls the shared AsyncTask pool every 50 ms until none of its threads is active.
        while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            Thread.sleep(50);
        }
    }

    @Test
    public void theHostSettingSwitchesBetweenTheFakeBackendAndTheServer() {
        saveSettings(false, "fake");
        assertTrue(WebService.getWebService() instanceof BankMockApi);

        saveSettings(false, "127.0.0.1:8089");
        assertTrue(WebService.getWebService() instanceof BankRestClient);

        // Simulator mode overrides a real host: the same address that gave the REST client now
        // gives the mock.
        saveSettings(true, "127.0.0.1:8089");
        assertTrue(WebService.getWebService() instanceof BankMockApi);
    }
}
