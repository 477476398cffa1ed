/*
 * Gives static access to values from the application.properties asset through one lazily created
 * provider kept in a static field. Every getter goes through getProvider, so the file is first
 * read on the first call to any getter or to reload. A key that is absent from the file comes back
 * as null.
 */
package ru.garvefen.mobilebanksdk.config2;

import ru.garvefen.mobilebanksdk.BaseBankApplication;

/**
 * Application settings read from application.properties
 * <p/>
 * <ul>
 * <li>{@link #getNetworkHost()}
 * <li>{@link #getNetworkProtocol()}
 * <li>{@link #getCertTimeoutWhitelist()}
 * <li>{@link #getCertTimeoutBlacklist()}
 * <li>{@link #getAppSettings()}
 * </ul>
 */
public class AppSettings extends PropertiesProvider {

    /**
     * Shared by all static getters and created on first use. Until then no properties are loaded.
     */
    private static PropertiesProvider provider;

    private static PropertiesProvider getProvider() {
        if (provider == null) {
            provider = new PropertiesProvider(BaseBankApplication.getInstance(), "application.properties");
        }
        return provider;
    }

    /**
     * Reloads into the existing provider. If none exists yet, getProvider creates it first, so the
     * file is read twice on that call.
     */
    public static void reload() {
        getProvider().load(BaseBankApplication.getInstance(), "application.properties");
    }

    public static String getNetworkHost() {
        return getProvider().getProperty("network.host");
    }

    public static String getNetworkProtocol() {
        return getProvider().getProperty("network.protocol");
    }
    
    public static String getCertTimeoutWhitelist() {
        return getProvider().getProperty("certificate.timeout.whitelist");
    }

    public static String getCertTimeoutBlacklist() {
        return getProvider().getProperty("certificate.timeout.blacklist");
    }

    public static String getAppSettings() {
        return getProvider().getProperty("app.settings");
    }

    protected AppSettings() {
        super(null, null);
    }
}
