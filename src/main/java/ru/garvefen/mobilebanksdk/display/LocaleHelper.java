/*
 * Applies a language to Android Configuration objects in two ways. wrap returns a context whose
 * resources use the language, choosing the mechanism by API level. applyLocale overwrites the
 * configuration of the context's existing resources and swaps English for "tk" in some flavors.
 * restart relaunches the main activity from the application context, so screens are created again
 * under the new language.
 */
package ru.garvefen.mobilebanksdk.display;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Locale;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;

/**
 * Puts the language chosen in the settings into contexts, and restarts the app so that it takes
 * effect everywhere.
 */
public class LocaleHelper {

    /**
     * A context in the given language; with no language the context itself.
     */
    public static Context wrap(Context context, @Nullable String language) {
        if (language == null) {
            return context;
        }
        // new Locale(language) takes a bare language code such as "ru"; its country and variant
        // stay empty.
        return wrapContextLocale(context, new Locale(language));
    }

    /**
     * Each API level needs its own path. From N the whole LocaleList is set and also made the
     * process default. From JELLY_BEAN_MR1 a configuration context is created. Older levels mutate
     * the shared Resources in place.
     */
    private static ContextWrapper wrapContextLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);

            // createConfigurationContext returns a new context, and the original context's
            // resources keep their configuration.
            context = context.createConfigurationContext(configuration);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        }
        else {
            configuration.locale = locale;
            // updateConfiguration changes the Resources object the context already uses, so on
            // this path the wrapper below wraps the original context.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        // Every path returns a ContextWrapper, including the one that changed the context in
        // place.
        return new ContextWrapper(context);
    }

    /**
     * Sets the language on the context's resources and returns the context. Needs the application
     * created (the flavor decides the language).
     */
    public static Context applyLocale(Context context, String locale) {
        Configuration config = new Configuration();
        // An empty or null language falls back to the device default locale.
        if (!TextUtils.isEmpty(locale)) {
            config.locale = new Locale(locale);
        } else {
            config.locale = Locale.getDefault();
        }

        // For these flavors an English choice is replaced by "tk", so English is never shown to
        // them.
        if(BankFlavor.isCurrentIn(BankFlavor.HALK, BankFlavor.SENAGAT, BankFlavor.TURKMEN, BankFlavor.TURKMENBASHY, BankFlavor.TURKMEN_TURK, BankFlavor.DAYHAN, BankFlavor.RYSGAL) && "en".equals(config.locale.getLanguage())) {
            // For example, SENAGAT with "en" becomes "tk" while "ru" stays as it is. Because the
            // fallback above runs first, a device default whose language is "en" is replaced too.
            config.locale = new Locale("tk"); //for turk languages
        }

        // Uses a fresh Configuration, so only the locale is set; other configuration fields keep
        // their zero defaults.
        context.getResources().updateConfiguration(config, null);
        return context;
    }

    /**
     * Relaunches the launcher activity in a new task.
     */
    public static void restart() {
        // The target comes from the application's config, so this needs the application instance.
        Intent intent = new Intent(BaseBankApplication.getAppContext(),
                BaseBankApplication.getInstance().getAppConfig().getMainActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required because the intent is started from the application context, not
        // from an Activity. With CLEAR_TOP, an existing main activity in the task has the
        // activities above it finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        BaseBankApplication.getAppContext().startActivity(intent);
    }
}
