package ru.garvefen.mobilebanksdk.network;

import javax.net.ssl.TrustManager;

import ru.garvefen.mobilebanksdk.storage.TrustManagerFactory;

/**
 * The class provides the single TrustManager instance for all requests in the application.
 * Trust managers are needed to determine which certificates authentication material to trust when
 * connecting.
 */

public class SharedTrustManager {

    /**
     * Getter for instance
     */
    public static SharedTrustManager getInstance() {
        // Lazy and unsynchronized, so concurrent first calls may create more than one trust
        // manager.
        if (instance == null) {
            instance = new SharedTrustManager();
        }
        return instance;
    }

    /**
     * Constructor
     */
    private SharedTrustManager() {
        // Built once per instance; every request sharing this instance trusts the same
        // certificates.
        trustManager = TrustManagerFactory.createTrustManager();
    }

    /**
     * SharedTrustManager is singleton and instance is a unique instance of this class
     */
    private static SharedTrustManager instance;

    /**
     * Current trust manager object
     */
    private TrustManager trustManager;

    /**
     * Getter for trustManager
     */
    public TrustManager getTrustManager() {
        return trustManager;
    }
}
