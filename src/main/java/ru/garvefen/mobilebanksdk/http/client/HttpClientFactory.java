/*
 * Builds a new OkHttp client on each call, with fixed timeouts. The cookie handler and TLS trust
 * come from the shared singletons as they are at that moment.
 */
package ru.garvefen.mobilebanksdk.http.client;

import com.squareup.okhttp.OkHttpClient;

import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import ru.garvefen.mobilebanksdk.network.SharedCookieManager;
import ru.garvefen.mobilebanksdk.network.SharedTrustManager;

/**
 * Builds the HTTP client every request shares: server certificates checked by the shared trust
 * manager, the session cookie kept by the shared cookie manager.
 */
public class HttpClientFactory {

    public OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient();
        // 30 s to connect and 60 s for each read or write wait.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        client.setCookieHandler(SharedCookieManager.getInstance().getCookieManager());
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source mean that no client certificate is
            // offered and the default SecureRandom is used.
            sslContext.init(null, new TrustManager[]{SharedTrustManager.getInstance().getTrustManager()}, null);
            client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            // A missing TLS provider becomes an unchecked error, so createClient declares no
            // checked exception.
            throw new RuntimeException(e);
        }
        return client;
    }
}
