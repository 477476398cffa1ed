package ru.garvefen.mobilebank.android;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.dayhanbank2.R;

/**
 * What a user does to get past the login screen and around the side menu, for the job tests: the
 * app runs on its fake backend, whose password is "111111q".
 */
public final class LoginSteps {
    public static final String LOGIN = "user";
    public static final String PASSWORD = "111111q";

    private LoginSteps() {
    }

    /** Starts the app and logs in; returns the main screen. */
    public static Activity logIn(AppHost host) {
        host.launch(Duration.ofSeconds(5));
        return logIn(host, LOGIN, PASSWORD);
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
        return host.run(Duration.ofSeconds(5));
    }

    /** Chooses the side-menu entry with the given title. */
    public static Activity openMenuItem(AppHost host, int titleRes) {
        Activity screen = host.current();
        ListView menu = (ListView) screen.findViewById(R.id.left_drawer);
        String title = screen.getString(titleRes);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(firstText(menu.getAdapter().getView(i, null, menu)))) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                return host.run(Duration.ofSeconds(3));
            }
        }
        throw new AssertionError("No side-menu entry " + title);
    }

    /** Presses the given button (DialogInterface.BUTTON_*) of the dialog on screen. */
    public static Activity answerDialog(AppHost host, int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        return host.run(Duration.ofSeconds(3));
    }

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
