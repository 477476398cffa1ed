/*
 * Contract for one authentication method that supplies a title, its own view and whether it is
 * required.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

public interface AuthenticationModule {

    interface AuthListener {
        void onAuthenticated(String token);
    }

    interface ErrorListener {
        void onError(String message);
    }

    interface Session {
        void start();
        void stop();
    }

    @StringRes int getTitleRes();
    View createView(Context context);
    boolean isRequired();
    /**
     * Returns a session for the caller to start and stop, and reports a token or an error message
     * through the two listeners.
     */
    Session authenticate(AuthListener authListener, ErrorListener errorListener);
}
