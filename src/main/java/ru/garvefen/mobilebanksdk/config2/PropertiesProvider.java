/*
 * Loads a properties asset through the Android AssetManager and offers typed lookups over it.
 * Strings come back raw, booleans fall back to a caller default when blank, and lists are split on
 * commas.
 */
package ru.garvefen.mobilebanksdk.config2;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class PropertiesProvider {
    /**
     * Used as a regular expression by split. A comma has no special meaning there.
     */
    private final String listSeparator = ",";

    private Properties properties;

    public PropertiesProvider(Application application, String fileName) {
        load(application, fileName);
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public boolean getBoolean(String key, Boolean defaultValue) {
        String value = getProperty(key);

        // A blank value counts as unset. For example "  " returns defaultValue, while "false"
        // returns false.
        if (StringUtils.isNotBlank(value)) {
            return Boolean.parseBoolean(value);
        }

        return defaultValue;
    }

    public String[] getStringArray(String key) {
        String value = properties.getProperty(key);

        // Null and empty both give null. A value of "," splits into an empty array because
        // trailing empty strings are dropped.
        if (value == null || value.isEmpty()) {
            return null;
        }

        return value.split(listSeparator);
    }

    protected void load(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();

        // If open fails, the previous properties object is kept, or stays null on first load. If
        // load fails partway, the new partly filled object replaces it.
        try {
            InputStream inputStream = assetManager.open(fileName);
            // A new object on every load means keys removed from the file disappear after reload.
            properties = new Properties();
            properties.load(inputStream);
        } catch (IOException e) {
            Log.e("PropertiesProvider", "Can't load app properties", e);
        }
    }
}
