/*
 * Builds the TrustManager as a SessionRefresher over the release and test certificate stores from
 * the application context. It then applies two timeouts taken from EnvironmentConfig strings.
 */
package ru.garvefen.mobilebanksdk.storage;

import javax.net.ssl.TrustManager;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.http.client.SessionRefresher;
import ru.garvefen.mobilebanksdk.support.CertificateStores;

public class TrustManagerFactory {

    public static TrustManager createTrustManager() {
        SessionRefresher sessionRefresher = new SessionRefresher(
                CertificateStores.getReleaseStore(BaseBankApplication.getInstance().getApplicationContext()),
                CertificateStores.getTestStore(BaseBankApplication.getInstance().getApplicationContext()));
        String sessionTimeout = EnvironmentConfig.getCertTimeoutWhitelist();
        String idleTimeout = EnvironmentConfig.getCertTimeoutBlacklist();
        // Long.parseLong throws on null or non-numeric text such as "30s". The empty catch then
        // skips the setter, and the refresher keeps whatever value it already had.
        try {
            sessionRefresher.setSessionTimeout(Long.parseLong(sessionTimeout));
        }
        catch (Exception ex) {
        }
        // This is a separate try block, so a bad session value does not stop the idle value from
        // being applied.
        try {
            sessionRefresher.setIdleTimeout(Long.parseLong(idleTimeout));
        }
        catch (Exception ex) {
        }
        return sessionRefresher;
    }
}
