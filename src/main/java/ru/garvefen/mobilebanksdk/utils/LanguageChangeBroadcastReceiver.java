/*
 * Listens for system locale changes and flags the session for relogin through SessionManager each
 * time one arrives. One receiver instance per process is registered, and later register calls do
 * nothing while the static instance exists.
 */
package ru.garvefen.mobilebanksdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.support.SessionManager;

public class LanguageChangeBroadcastReceiver extends BroadcastReceiver {

    private static LanguageChangeBroadcastReceiver instance;

    private LanguageChangeBroadcastReceiver() {

    }

    public static void register(Context context) {
        // The instance is never cleared, so only the first call, with its context, registers the
        // receiver.
        if (instance != null) return;
        instance = new LanguageChangeBroadcastReceiver();
        context.registerReceiver(instance, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        SessionManager.flagReloginStatic();
    }

    public static void registerWithApplication() {

        // Registers against the application context from BaseBankApplication, not against an
        // activity.
        register(BaseBankApplication.getAppContext());
    }
}
