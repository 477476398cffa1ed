/*
 * Reads feature flags and menu, factory and module settings from the module.properties asset. Each
 * static getter builds a fresh instance, which opens and parses the file again, so no values are
 * cached between calls. Boolean flags fall back to a per-key default when the key is missing or
 * blank. Any non-blank value is parsed by Boolean.parseBoolean, so "TRUE" gives true while "yes"
 * or "1" gives false. String getters return null for absent keys.
 */
package ru.garvefen.mobilebanksdk.config2;

import android.app.Application;
import android.support.annotation.Nullable;

import ru.garvefen.mobilebanksdk.BaseBankApplication;

/**
 * Module settings read from module.properties
 * <p/>
 * <ul>
 * <li>{@link #getMainMenuType()}
 * <li>{@link #isForbidUnknownCert()}
 * <li>{@link #isCardAttachingEnabled()}
 * <li>{@link #getTabMenuType()}
 * <li>{@link #isRootCheckEnabled()}
 * <li>{@link #isCurrencySelectionEnabled()}
 * </ul>
 */
public class ModuleSettings extends PropertiesProvider {

    /**
     * Private, so instances exist only through create.
     */
    private ModuleSettings(Application application) {
        super(application, "module.properties");
    }

    /**
     * Each call costs one asset open and parse. Callers that read many flags in a loop repeat that
     * work every time.
     */
    private static PropertiesProvider create() {
        return new ModuleSettings(BaseBankApplication.getInstance());
    }

    public static String getMainMenuType() {
        return create().getProperty("mainmenu.type");
    }

    public static String getTabMenuType() {
        return create().getProperty("tabmenu.type");
    }

    public static boolean isCurrencySelectionEnabled() {
        // This default of true means the feature stays on unless the file explicitly sets a value
        // other than "true".
        return create().getBoolean("limits.currency.selection.enable", Boolean.TRUE);
    }

    public static boolean is3dsEnabled() {
        return create().getBoolean("3ds.enable", Boolean.TRUE);
    }

    public static boolean isGeoRestrictionsEnabled() {
        return create().getBoolean("georestrictions.enable", Boolean.TRUE);
    }

    public static boolean isFullCardDetailsEnabled() {
        return create().getBoolean("fullcarddetails.enable", Boolean.TRUE);
    }

    public static boolean isCardLimitsEnabled() {
        return create().getBoolean("cardlimits.enable", Boolean.TRUE);
    }

    public static boolean isCardAttachingEnabled() {
        return create().getBoolean("card.attaching.enable", Boolean.TRUE);
    }

    public static boolean isAnnouncementsEnabled() {
        // Defaults to false, unlike most flags here, so announcements stay off unless the file
        // sets this key to "true".
        return create().getBoolean("announcements.enable", Boolean.FALSE);
    }

    public static boolean isCurrencyRatesUpdateDateDisabled() {
        return create().getBoolean("currency.rates.update.date.disable", Boolean.FALSE);
    }

    public static boolean isOptDigits() {
        return create().getBoolean("opt.digits", Boolean.FALSE);
    }

    public static boolean isRootCheckEnabled() {
        return create().getBoolean("root.check.enable", Boolean.TRUE);
    }

    public static boolean isForbidUnknownCert() {
        // Off unless set, so unknown certificates are allowed by default.
        return create().getBoolean("forbid.unknown.cert", Boolean.FALSE);
    }

    public static boolean isShowVersion() {
        return create().getBoolean("show.version", Boolean.TRUE);
    }

    public static String[] getModules() {
        // Splits on commas without trimming, so "a, b" yields "a" and " b". A missing or empty key
        // gives null, not an empty array.
        return create().getStringArray("modules");
    }

    public static boolean isShowOnlyLastOperation() {
        return create().getBoolean("show.only.last.operation", Boolean.FALSE);
    }

    public static boolean isSmsReceiverEnabled() {
        return create().getBoolean("smsreceiver.enabled", Boolean.FALSE);
    }

    @Nullable
    public static String getLoginInputsFactory() {
        return create().getProperty("login.inputs.factory");
    }

    @Nullable
    public static String getMainInputsFactory() {
        return create().getProperty("main.inputs.factory");
    }

    public static boolean isDateExpireEnabled() {
        return create().getBoolean("date.expire.enabled", Boolean.FALSE);
    }
}
