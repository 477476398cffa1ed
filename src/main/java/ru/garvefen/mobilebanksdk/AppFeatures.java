/*
 * Holds the app's version names and code, set once by the constructor and never changed.
 */
package ru.garvefen.mobilebanksdk;

/**
 * The app's version data, as AppConfig.getAppFeatures supplies it.
 */
public class AppFeatures {
    private final String versionName;
    private final String systemVersionName;
    private final String appVersionName;
    private final int versionCode;

    /**
     * Each value is stored as given; nulls are not rejected.
     */
    public AppFeatures(String versionName, String systemVersionName, String appVersionName, int versionCode) {
        this.versionName = versionName;
        this.systemVersionName = systemVersionName;
        this.appVersionName = appVersionName;
        this.versionCode = versionCode;
    }
}
