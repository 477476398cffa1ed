/*
 * Wraps one private SharedPreferences file with typed getters and setters. Several public names
 * share a single body and key. Most calls reach the file through the application instance, so they
 * need the application to exist, while the language getters take a Context instead. Writes use
 * apply(), so the in-memory value changes at once and the disk write happens in the background.
 * Objects are stored as JSON text through putJson/getJson with the shared JsonMapper, and string
 * sets are copied on the way in and on the way out.
 */
package ru.garvefen.mobilebanksdk.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.common.CurrencyConfig;
import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse;

/**
 * The app's stored settings and user data, in private shared preferences under
 * "mobilebanksdk.cache". Some values are read under several names; each has one key.
 */
public class CapabilitiesCache {
    /**
     * keyMenuItem, keyCardsOrder and keyBalanceVisible are prefixes: each is joined with a menu
     * name, a login or a user to form one key per item.
     */
    private static String prefsName = "mobilebanksdk.cache";
    private static String keyLogin = "login";
    private static String keyRegistered = "registered";
    private static String keyEmail = "email";
    private static String keyLanguage = "language";
    private static String keyHost = "host";
    private static String keySimulatorMode = "simulator_mode";
    private static String keyProtocolRevision = "protocol_revision";
    private static String keyRootCheck = "root_check";
    private static String keyMenuItem = "menu_item_";
    private static String keyPaymentSwitches = "payment_switches";
    private static String keyCardsOrder = "cards_order_";
    private static String keyReadNews = "read_news";
    private static String keyHiddenNews = "hidden_news";
    private static String keyBalanceVisible = "balance_visible_";
    private static String keyCapabilities = "capabilities";
    private static String keyInstitute = "institute";

    private static SharedPreferences getPrefs() {
        return getPrefs(BaseBankApplication.getInstance());
    }

    /**
     * The Context form serves callers that run before the application is created.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // Returns null when the key is absent. A key that holds a non-string value makes
        // SharedPreferences throw ClassCastException.
        return getPrefs().getString(key, null);
    }

    public static void put(String key, @Nullable String value) {
        // A null value removes the key, as SharedPreferences does for putString(key, null).
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * Drops every stored value.
     */
    public static void clear() {
        // Also drops the login, registered flag, language, host and switches, not only the cached
        // server data.
        getPrefs().edit().clear().apply();
    }

    // Login; the phone number a user registers with is the login.

    @Nullable
    public static String getLogin() {
        return get(keyLogin);
    }

    @Nullable
    public static String getSavedLogin() {
        return getLogin();
    }

    @Nullable
    public static String getPhone() {
        return getLogin();
    }

    public static void saveLogin(String login) {
        put(keyLogin, login);
    }

    public static void savePhone(String phone) {
        saveLogin(phone);
    }

    public static boolean isSavedLoginSupported() {
        // True whenever any login is stored, including an empty string.
        return getLogin() != null;
    }

    /**
     * Called when a login starts: from then on the device counts as registered.
     */
    public static void onLoginStarted() {
        // Only the flag is written here; saveLogin stores the login itself separately.
        getPrefs().edit().putBoolean(keyRegistered, true).apply();
    }

    public static boolean isRegistered() {
        return getPrefs().getBoolean(keyRegistered, false);
    }

    /**
     * Forgets the registered user, so that a new registration starts clean.
     */
    public static void reset() {
        // Leaves the email, language, environment settings, switches, string sets and cached
        // server data in place.
        getPrefs().edit().remove(keyLogin).remove(keyRegistered).apply();
    }

    @Nullable
    public static String getEmail() {
        return get(keyEmail);
    }

    public static void saveEmail(String email) {
        put(keyEmail, email);
    }

    // Language chosen in the settings; null means the device language.

    public static void setAppLanguage(@Nullable String language) {
        put(keyLanguage, language);
    }

    @Nullable
    public static String getAppLanguage(Context context) {
        return getPrefs(context).getString(keyLanguage, null);
    }

    @Nullable
    public static String getSavedLanguage(Context context) {
        return getAppLanguage(context);
    }

    @Nullable
    public static String loadLanguage(Context context) {
        return getAppLanguage(context);
    }

    // Environment (runtime mode): the host typed in AppSettingsActivity, simulator mode, revision.

    public static void setHost(String host) {
        put(keyHost, host);
    }

    public static String getHost() {
        // Defaults to the empty string, not null, when no host was set.
        return getPrefs().getString(keyHost, "");
    }

    public static String getMode() {
        return getHost();
    }

    public static void setSimulatorMode(boolean simulatorMode) {
        getPrefs().edit().putBoolean(keySimulatorMode, simulatorMode).apply();
    }

    public static boolean isFakeForced() {
        // Reads the same key that setSimulatorMode writes, and is false until that key is set.
        return getPrefs().getBoolean(keySimulatorMode, false);
    }

    public static void setProtocolRevision(String revision) {
        put(keyProtocolRevision, revision);
    }

    public static String getProtocolRevision() {
        // The empty string when no revision was set.
        return getPrefs().getString(keyProtocolRevision, "");
    }

    public static String getSpecRevision() {
        return getProtocolRevision();
    }

    public static void setRootCheckOn(boolean on) {
        getPrefs().edit().putBoolean(keyRootCheck, on).apply();
    }

    public static boolean isRootCheckOn() {
        // Off until setRootCheckOn writes the key.
        return getPrefs().getBoolean(keyRootCheck, false);
    }

    // Side-menu items switched on or off by name; on unless switched off.

    public static void setChecked(String name, boolean checked) {
        getPrefs().edit().putBoolean(keyMenuItem + name, checked).apply();
    }

    public static boolean isChecked(String name) {
        // For example, setChecked("news", false) writes the key "menu_item_news", and only that
        // name then reads as false.
        return getPrefs().getBoolean(keyMenuItem + name, true);
    }

    public static boolean isEnabled(String name) {
        return isChecked(name);
    }

    // Payment categories switched on or off, by category id.

    public static void setPaymentSwitchStates(Map<String, Boolean> states) {
        putJson(keyPaymentSwitches, states);
    }

    public static Map<String, Boolean> getPaymentSwitchStates() {
        Map<String, Boolean> states = getJson(keyPaymentSwitches, new TypeReference<HashMap<String, Boolean>>() {});
        // When nothing is stored, a new mutable empty map is returned, so a caller can fill it and
        // pass it back to setPaymentSwitchStates. Stored JSON that cannot be read throws
        // IllegalStateException from getJson.
        return states != null ? states : new HashMap<String, Boolean>();
    }

    public static Map<String, Boolean> getCategoryStates() {
        return getPaymentSwitchStates();
    }

    // String sets.

    public static void saveStringSet(Collection<String> values, String key) {
        // The collection is copied into a HashSet, so duplicate strings collapse into one entry.
        getPrefs().edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    @Nullable
    public static Set<String> getStringSet(String key) {
        Set<String> values = getPrefs().getStringSet(key, null);
        // Returns a copy, because the set that SharedPreferences returns must not be modified.
        // Returns null when the key is absent.
        return values != null ? new HashSet<>(values) : null;
    }

    /**
     * The card order is kept per login.
     */
    public static void saveCardsOrder(Collection<String> cardKeys, String login) {
        // The key is "cards_order_" + login, so each login keeps its own set.
        saveStringSet(cardKeys, keyCardsOrder + login);
    }

    @Nullable
    public static Set<String> getCardsOrder(String login) {
        return getStringSet(keyCardsOrder + login);
    }

    public static Set<String> getReadNewsKeys() {
        Set<String> keys = getStringSet(keyReadNews);
        // Always returns a set: an absent key gives a new empty one.
        return keys != null ? keys : new HashSet<String>();
    }

    public static void saveReadNewsKeys(Collection<String> keys) {
        saveStringSet(keys, keyReadNews);
    }

    public static Set<String> getHiddenNewsKeys() {
        Set<String> keys = getStringSet(keyHiddenNews);
        return keys != null ? keys : new HashSet<String>();
    }

    public static void saveHiddenNewsKeys(Collection<String> keys) {
        saveStringSet(keys, keyHiddenNews);
    }

    // Balances shown or covered, per user.

    public static void setBalanceVisible(String user, boolean visible) {
        // The key is "balance_visible_" + user. A user never set reads as visible.
        getPrefs().edit().putBoolean(keyBalanceVisible + user, visible).apply();
    }

    public static boolean isBalanceVisible(String user) {
        return getPrefs().getBoolean(keyBalanceVisible + user, true);
    }

    public static boolean isBalanceHidingEnabled(String user) {
        // The inverse of isBalanceVisible, so it is false for a user that was never set.
        return !isBalanceVisible(user);
    }

    // Server data kept across restarts.

    public static void saveCapabilities(CapabilitiesResponse capabilities) {
        // A null argument removes the stored value, because putJson passes null on to put.
        putJson(keyCapabilities, capabilities);
    }

    /**
     * The stored capabilities, or the given ones when none are stored.
     */
    public static CapabilitiesResponse loadCapabilities(CapabilitiesResponse defaultCapabilities) {
        CapabilitiesResponse capabilities = getJson(keyCapabilities, new TypeReference<CapabilitiesResponse>() {});
        // Stored JSON that cannot be read throws IllegalStateException rather than falling back to
        // defaultCapabilities.
        return capabilities != null ? capabilities : defaultCapabilities;
    }

    public static void saveInstitute(CurrencyConfig institute) {
        putJson(keyInstitute, institute);
    }

    @Nullable
    public static CurrencyConfig loadInstitute() {
        // Null when nothing is stored.
        return getJson(keyInstitute, new TypeReference<CurrencyConfig>() {});
    }

    private static void putJson(String key, Object value) {
        try {
            // A null value becomes a null string, which removes the key instead of storing the
            // text "null".
            put(key, value != null ? JsonMapper.getMapper().writeValueAsString(value) : null);
        } catch (IOException e) {
            // Serialization errors are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    @Nullable
    private static <T> T getJson(String key, TypeReference<T> type) {
        String json = get(key);
        if (json == null) {
            return null;
        }
        try {
            // The TypeReference keeps the generic type, so a stored map comes back as
            // HashMap<String, Boolean> rather than a raw map.
            return JsonMapper.getMapper().readValue(json, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
