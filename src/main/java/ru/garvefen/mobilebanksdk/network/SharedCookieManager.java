package ru.garvefen.mobilebanksdk.network;

import java.net.CookieManager;

/**
 * The class provides the cookie manager that is the same for all requests to server.
 */
public class SharedCookieManager {

    /**
     * SharedCookieManager is singleton and instance is it's unique instance
     */
    private static SharedCookieManager instance;

    /**
     * Current cookie manager.
     */
    private CookieManager cookieManager;

    /**
     * Getter for instance
     */
    public static SharedCookieManager getInstance() {
        // Lazy creation without synchronization; two threads arriving together can each build a
        // manager.
        if (instance == null) {
            instance = new SharedCookieManager();
        }
        return instance;
    }

    /**
     * Constructor
     */
    private SharedCookieManager() {
        // One CookieManager shared by every caller, so cookies set by one request are sent with
        // later ones.
        cookieManager = new CookieManager();
    }

    /**
     * Getter for cookie manager
     */
    public CookieManager getCookieManager() {
        return cookieManager;
    }
}
