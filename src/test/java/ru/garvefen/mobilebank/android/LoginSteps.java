/*
 * Holds the user actions the tests share: starting the app and waiting for the login screen,
 * logging in, and tapping or typing by view id. It also picks side-menu entries, answers dialogs,
 * chooses lines from a dialog's list and collects the fields of a server-driven step. Every action
 * works on host.current(). Where an action hands control back to the app, it lets the host run for
 * a fixed time and returns the screen shown then. The view-tree walks at the end search
 * depth-first, in child-index order.
 */
package ru.garvefen.mobilebank.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;

/**
 * What a user does to get past the login screen and around the side menu, for the job tests: the
 * app runs on its fake backend, whose password is "111111q".
 */
public final class LoginSteps {
    public static final String LOGIN = "user";
    /**
     * The password the fake backend accepts; tests that change it at the bank restore it
     * afterwards.
     */
    public static final String PASSWORD = "111111q";

    /**
     * The private constructor prevents instances, since the class offers only static steps.
     */
    private LoginSteps() {
    }

    /** Starts the app and logs in; returns the main screen. */
    public static Activity logIn(AppHost host) {
        launch(host);
        // launch must come first so that the login screen with its fields is current when the
        // two-argument logIn types into it.
        return logIn(host, LOGIN, PASSWORD);
    }

    /** Starts the app and lets it run until the login screen shows. */
    public static Activity launch(AppHost host) {
        host.launch(Duration.ZERO);
        return untilLoginScreen(host);
    }

    /** Lets the app run until the login screen asks for the password (at most 8 s). */
    public static Activity untilLoginScreen(AppHost host) {
        // Being on LoginActivity is not enough; the loop also waits until the password field
        // exists in the layout, because findViewById returns null until it does.
        return runUntil(host, () -> host.current() instanceof LoginActivity
                && host.current().findViewById(R.id.password) != null, Duration.ofSeconds(8));
    }

    /** Lets the app run until the condition holds, for at most the given time. */
    public static Activity runUntil(AppHost host, BooleanSupplier condition, Duration most) {
        // The limit counts passes, not clock time: each pass adds 100 to waited, so 8 s allows at
        // most 80 calls to host.run. The condition is checked before each pass, and the current
        // screen is returned whether or not the condition ever held.
        for (long waited = 0; waited < most.toMillis() && !condition.getAsBoolean(); waited += 100) {
            host.run(Duration.ZERO);
        }
        return host.current();
    }

    /** Types the login and password on the login screen and continues. */
    public static Activity logIn(AppHost host, String login, String password) {
        Activity screen = host.current();
        ((EditText) screen.findViewById(R.id.saved_login)).setText(login);
        return enterPassword(host, password);
    }

    /** Types the password on the login screen (the saved login stays) and continues. */
    public static Activity enterPassword(AppHost host, String password) {
        Activity screen = host.current();
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.button).performClick();
        // Waits up to five seconds for the main screen; if it appears, another 1.5 s lets it
        // finish loading before it is returned. Otherwise the screen the app stopped on is
        // returned for the caller to assert on, such as the login screen with an error or a later
        // step.
        if (runUntil(host, () -> host.current() instanceof MainActivity, Duration.ofSeconds(5)) instanceof MainActivity) {
            return host.run(Duration.ofMillis(1500));
        }
        return host.current();
    }

    /** Types into the field with the given id on the current screen. */
    public static void type(AppHost host, int id, String text) {
        ((TextView) host.current().findViewById(id)).setText(text);
    }

    /** Taps the view with the given id on the current screen and lets the app go on. */
    public static Activity tap(AppHost host, int id) {
        // Each tap is followed by three seconds of app time, and callers read the returned
        // activity as the screen the tap led to.
        host.current().findViewById(id).performClick();
        return host.run(Duration.ofSeconds(3));
    }

    /** Chooses the side-menu entry with the given title. */
    public static Activity openMenuItem(AppHost host, int titleRes) {
        Activity screen = host.current();
        ListView menu = (ListView) screen.findViewById(R.id.left_drawer);
        String title = screen.getString(titleRes);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for every position, so entries
            // are found even when the drawer has not laid them out; the row's first TextView is
            // taken as its title.
            if (title.equals(firstText(menu.getAdapter().getView(i, null, menu)))) {
                // No row view is passed; the position and item id are what the menu's click
                // listener receives.
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                return host.run(Duration.ofSeconds(3));
            }
        }
        // A missing title fails the test with the title named, rather than with a null-pointer
        // error later.
        throw new AssertionError("No side-menu entry " + title);
    }

    /** Presses the given button (DialogInterface.BUTTON_*) of the dialog on screen. */
    public static Activity answerDialog(AppHost host, int button) {
        // The three dialog buttons carry the platform ids button1, button2 and button3; any value
        // other than positive or negative, such as BUTTON_NEUTRAL, maps to button3.
        int id = button == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1
                : button == DialogInterface.BUTTON_NEGATIVE ? android.R.id.button2 : android.R.id.button3;
        // Acts on the most recent dialog Robolectric recorded, which must be the one the app just
        // opened.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return host.run(Duration.ofSeconds(3));
    }

    /** Chooses the line with the given text in the list the dialog on screen shows. */
    public static Activity chooseInDialog(AppHost host, String text) {
        // The list is found by walking the dialog's whole window, since no list id is known here.
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(firstText(list.getAdapter().getView(i, null, list)))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                // Choosing a line is followed by two seconds of app time, one second less than a
                // tap.
                return host.run(Duration.ofSeconds(2));
            }
        }
        throw new AssertionError("No line " + text);
    }

    /** The text fields of a server-driven step on the screen, in screen order. */
    static List<EditText> stepFields(Activity screen) {
        // If the screen has no R.id.container_parameters, findViewById yields null, collect
        // ignores it and the list comes back empty.
        List<EditText> fields = new ArrayList<>();
        collect(screen.findViewById(R.id.container_parameters), fields);
        return fields;
    }

    /**
     * Searches depth-first in child-index order, which is what stepFields calls screen order. An
     * EditText ends the descent, so nothing inside one is searched.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /**
     * Returns the first ListView met depth-first, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Returns the text of the first TextView met depth-first, even an empty one, so an empty label
     * stops the search; it returns null only when the tree holds no TextView. EditText and Button
     * count too, since they are TextViews.
     */
    static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
