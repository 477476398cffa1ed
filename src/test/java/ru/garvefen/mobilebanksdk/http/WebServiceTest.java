package ru.garvefen.mobilebanksdk.http;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.endpoint.BankRestClient;
import ru.garvefen.mobilebanksdk.http.endpoint.BankMockApi;
import ru.garvefen.mobilebanksdk.display.TestBankApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestBankApplication.class)
public class WebServiceTest {

    /** As the environment settings screen saves them. */
    private static void saveSettings(boolean simulatorMode, String host) {
        CapabilitiesCache.setSimulatorMode(simulatorMode);
        CapabilitiesCache.setHost(host);
        EnvironmentConfig.reset();
    }

    @Test
    public void theHostSettingSwitchesBetweenTheFakeBackendAndTheServer() {
        saveSettings(false, "fake");
        assertTrue(WebService.getWebService() instanceof BankMockApi);

        saveSettings(false, "127.0.0.1:8089");
        assertTrue(WebService.getWebService() instanceof BankRestClient);

        saveSettings(true, "127.0.0.1:8089");
        assertTrue(WebService.getWebService() instanceof BankMockApi);
    }
}
