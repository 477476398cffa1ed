/*
 * Acts as the X509TrustManager for server checks. Each bundled store gets its own platform trust
 * manager, and a chain passes if any of them accepts it. Otherwise the result depends on two maps
 * keyed by the leaf certificate's SHA-256 fingerprint and stamped with the time of the user's
 * answer. With no fresh answer, the check throws and carries a listener that records the answer
 * for later checks. The check never waits for the user, so the first connection to an unknown
 * server fails, and a later one passes or fails at once.
 */
package ru.garvefen.mobilebanksdk.http.client;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Hex;

import ru.garvefen.mobilebanksdk.http.RequestListener;
import ru.garvefen.mobilebanksdk.utils.exceptions.CertificateValidationException;

/**
 * Trusts the servers whose certificates the bundled stores trust. Any other certificate is put to
 * the user through CertificateValidationException: its listener's onAccepted accepts the
 * certificate for the session timeout, onRefused refuses it for the idle timeout. refresh() forgets
 * the answers, so the next session asks again.
 */
public class SessionRefresher implements X509TrustManager {

    /**
     * Filled once in the constructor, in the order the stores are given.
     */
    private final List<X509TrustManager> trustManagers = new ArrayList<>();
    /**
     * Fingerprint mapped to the time of the answer in ms; concurrent maps let listener callbacks
     * write while checks read, without locking.
     */
    private final Map<String, Long> accepted = new ConcurrentHashMap<>();
    private final Map<String, Long> refused = new ConcurrentHashMap<>();
    /**
     * Long.MAX_VALUE keeps an answer valid until refresh() when no timeout is set.
     */
    private long sessionTimeout = Long.MAX_VALUE;
    private long idleTimeout = Long.MAX_VALUE;

    public SessionRefresher(KeyStore... stores) {
        try {
            for (KeyStore store : stores) {
                // A null store makes the factory fall back to the platform's default certificates.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(store);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        trustManagers.add((X509TrustManager) trustManager);
                    }
                }
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * How long, in milliseconds, a certificate the user accepted stays trusted.
     */
    public void setSessionTimeout(long sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    /**
     * How long, in milliseconds, a certificate the user refused stays refused.
     */
    public void setIdleTimeout(long idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public void refresh() {
        accepted.clear();
        refused.clear();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Always throws, so this manager never accepts a client certificate.
        throw new CertificateException("Client certificates are not trusted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        for (X509TrustManager trustManager : trustManagers) {
            try {
                trustManager.checkServerTrusted(chain, authType);
                // The first store that accepts the chain ends the check; later stores are not
                // asked.
                return;
            } catch (Exception ignored) {
                // not trusted by this store, or the store is empty
            }
        }
        // Only the leaf is fingerprinted, so an answer covers that certificate whatever the rest
        // of the chain is; the chain must not be empty.
        final String key = fingerprint(chain[0]);
        // Acceptance is looked up first, so a certificate both accepted and refused within their
        // windows counts as accepted.
        if (isFresh(accepted.get(key), sessionTimeout)) {
            return;
        }
        if (isFresh(refused.get(key), idleTimeout)) {
            throw new CertificateException("Certificate refused: " + chain[0].getSubjectDN());
        }
        throw new CertificateValidationException(chain[0].getSubjectDN().getName(), new RequestListener() {
            @Override
            public void onRefused(String request) {
                refused.put(key, System.currentTimeMillis());
            }

            @Override
            public void onAccepted(String request) {
                accepted.put(key, System.currentTimeMillis());
            }
        });
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> issuers = new ArrayList<>();
        for (X509TrustManager trustManager : trustManagers) {
            for (X509Certificate issuer : trustManager.getAcceptedIssuers()) {
                issuers.add(issuer);
            }
        }
        return issuers.toArray(new X509Certificate[issuers.size()]);
    }

    private static boolean isFresh(Long answeredAt, long timeout) {
        // If answered at 1000 ms with a timeout of 5000, the answer is fresh through 5999 and
        // stale at 6000.
        return answeredAt != null && System.currentTimeMillis() - answeredAt < timeout;
    }

    private static String fingerprint(X509Certificate certificate) throws CertificateException {
        try {
            // SHA-256 of the DER bytes as 64 lowercase hex characters, so the same certificate
            // always gives the same key.
            return String.valueOf(Hex.encodeHex(MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded())));
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
    }
}
