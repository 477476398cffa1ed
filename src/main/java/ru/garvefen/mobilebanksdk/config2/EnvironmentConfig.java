/*
 * Decides the network host, protocol, certificate lists, spec revision and fake mode. It combines
 * application.properties with CapabilitiesCache. When app.settings is "runtime", CapabilitiesCache
 * values win and the properties file or string resource is the fallback. reset reloads the
 * properties and clears the cached fake flag, so both should be used together after settings
 * change.
 */
package ru.garvefen.mobilebanksdk.config2;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;

public class EnvironmentConfig {
    /**
     * Caches only the host comparison. Null means it has not been computed since start or the last
     * reset.
     */
    private static Boolean fakeModeCache;

    public static void reset() {
        AppSettings.reload();
        fakeModeCache = null;
    }

    public static boolean isFakeMode() {
        if (fakeModeCache == null) {
            fakeModeCache = "fake".equals(getHost());
        }

        // Runtime mode is checked on every call, not cached. For example, with the host "fake" but
        // app.settings not "runtime", the result is false.
        return isRuntimeMode() && fakeModeCache;
    }

    public static String getSpecRevision() {
        String value = "";

        if (isRuntimeMode()) {
            value = CapabilitiesCache.getSpecRevision();
        }

        if (!value.isEmpty()) {
            return value;
        }

        // Used when not in runtime mode or when the cache gives an empty revision.
        return BaseBankApplication.getAppContext().getString(R.string.network_protocol_spec_revision);
    }

    public static boolean isRuntimeMode() {
        return "runtime".equals(AppSettings.getAppSettings());
    }

    public static String getHost() {
        String value = "";

        if (isRuntimeMode()) {
            value = CapabilitiesCache.getMode();

            // A forced fake flag wins over any mode value the cache reported.
            if (CapabilitiesCache.isFakeForced()) {
                return "fake";
            }
        }

        // Outside runtime mode, or with an empty cached mode, the host comes from network.host.
        if (value.isEmpty()) {
            value = AppSettings.getNetworkHost();
        }

        return value;
    }

    public static String getProtocol() {
        return AppSettings.getNetworkProtocol();
    }

    public static String getCertTimeoutWhitelist() {
        return AppSettings.getCertTimeoutWhitelist();
    }

    public static String getCertTimeoutBlacklist() {
        return AppSettings.getCertTimeoutBlacklist();
    }
}
