package ru.garvefen.mobilebanksdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.orm.SugarApp;
import com.orm.SugarRecord;

import java.util.Locale;

import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.dto.dbmodel.TimestampRecord;
import ru.garvefen.mobilebanksdk.display.LocaleHelper;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuItem2;

/**
 * Application base class that holds process-wide statics; they are only valid after
 * attachBaseContext and onCreate have run.
 */
public abstract class BaseBankApplication extends SugarApp {
    private static Context appContext;
    private static BaseBankApplication instance;

    private static Resources resources;
    private static MenuItem2 defaultSource;


    public static Context getAppContext() {
        return appContext;
    }

    public static BaseBankApplication getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other component runs so static getters like getAppContext and getInstance
        // return non-null afterwards.
        appContext = this.getApplicationContext();
        instance = this;
        // The database is opened (and its tables created) off the main thread, so onCreate returns
        // without waiting for it to finish.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Opens (and creates) Sugar's own database: a count on one of its tables.
                SugarRecord.count(TimestampRecord.class);
                return null;
            }
        }.execute();

    }


    @Override
    protected void attachBaseContext(Context base) {

        // The wrapped context, not the raw base, is what the app attaches, so every resource
        // lookup goes through LocaleHelper.wrap.
        Context context = LocaleHelper.wrap(base, CapabilitiesCache.loadLanguage(base));

        super.attachBaseContext(context);

        // Cached here because getLocale reads it statically; calling getLocale before
        // attachBaseContext throws a NullPointerException.
        resources = context.getResources();
    }

    public static Locale getLocale() {
        return resources.getConfiguration().locale;
    }

    public static MenuItem2  getDefaultSource() {
        return defaultSource;
    }

    public static void  setDefaultSource(MenuItem2 defaultSource) {
        BaseBankApplication.defaultSource = defaultSource;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the chosen language after every system configuration change, which would
        // otherwise reset it.
        LocaleHelper.applyLocale(getAppContext(), getLocale().getLanguage());
    }

    public abstract boolean isTestBuild();

    public abstract AppConfig getAppConfig();
}
