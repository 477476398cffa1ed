/*
 * Helpers that act as the user, or as the phone around the app, in Robolectric. They grant
 * location and set a GPS fix, tap a view found by its text, finish a web page load and start
 * requested services. tap relies on find. Both tap and runStartedServices end by running the
 * AppHost for three seconds and returning the activity it reports.
 */
package ru.garvefen.mobilebank.android.info;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.garvefen.host.AppHost;

/** What a user does to reach the information screens, and what the phone around the app does. */
final class InfoSteps {
    private InfoSteps() {
    }

    /** The phone knows where it is (Moscow centre) and the app may ask. */
    static void placeDevice(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the fix is stored, so a permission check in
        // the app passes. The fix is stamped with the current time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Taps the tab (or any view) whose title is the given string, through its clickable parent. */
    static Activity tap(AppHost host, int titleRes) {
        Activity screen = host.current();
        View view = find(screen.getWindow().getDecorView(), screen.getString(titleRes));
        if (view == null) {
            throw new AssertionError("Nothing titled " + screen.getString(titleRes));
        }
        // A matching text often sits inside a row or tab that takes the click, so the walk climbs
        // to the nearest clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return host.run(Duration.ofSeconds(3));
    }

    /**
     * Searches depth-first from the given view, visiting children in index order. Returns the
     * first TextView whose text equals the string exactly, or null when none does.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the phone's web view does once a page has arrived (Robolectric's loads nothing). */
    static void finishPage(WebView page) {
        // Calls the page's WebViewClient as if the last loaded URL had finished, which lets code
        // waiting on onPageFinished run.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    }

    /** Starts the services the app asked for, as the phone does (Robolectric only records them). */
    static Activity runStartedServices(AppHost host) {
        Intent service;
        // getNextStartedService removes each intent as it returns it, so the loop ends once the
        // queue is empty. Services started by an earlier one during its startCommand are picked up
        // in the same pass.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // An intent naming a class that cannot be loaded stops the run with
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
        return host.run(Duration.ofSeconds(3));
    }
}
