/*
 * Splash screen that opens the login screen only after three separate conditions hold. The
 * security provider install must have finished, or its failure must have been accepted. The
 * startup capabilities request must have succeeded and the minimum display time must have passed.
 * The activity must also be in the foreground. Each condition has its own flag, and every path
 * that sets a flag, as well as onResume, calls openMainIfReady.
 */
package ru.garvefen.mobilebank.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import ru.garvefen.mobilebank.android.MobileBankApp;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.support.SessionManager;
import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.messages.ResponseMessages;
import ru.garvefen.mobilebanksdk.utils.listeners.ResponseCallback;
import ru.garvefen.mobilebanksdk.utils.exceptions.MainResponseException;

public class SplashActivity extends AppCompatActivity implements ProviderInstaller.ProviderInstallListener {

    // 3 seconds
    private static int minDisplayTime = 3000;
    // 1 second
    private static int retryDelay = 1000;

    private View settingsView;
    /**
     * Set at each startup request; waitMinDisplayTime measures the wait from this point.
     */
    private long startTimeMillis;
    /**
     * Its listener is cleared in onDestroy so a late response cannot reach a destroyed activity.
     */
    private CapabilitiesManager capabilitiesManager = CapabilitiesManager.getInstance();
    /**
     * Set when the Play services request with code 1 returns; onPostResume then retries the
     * provider install.
     */
    private boolean returnedFromResult = false;
    /**
     * Cleared in onPause so the login screen is not started while the splash is in the background;
     * onResume sets it again and re-checks.
     */
    private boolean resumed = false;
    private boolean servicesReady = false;
    private boolean minDelayElapsed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        ProviderInstaller.installIfNeededAsync(this, this);

        settingsView = findViewById(R.id.app_settings);
        // In runtime mode the settings button opens the environment settings.
        if (EnvironmentConfig.isRuntimeMode()) {
            settingsView.setOnClickListener(v -> navigateToStart());
        }

        if (BankFlavor.getCurrent() != BankFlavor.BOA) {
            findViewById(R.id.app_progress).setVisibility(View.GONE);
        }

        // The push extras are checked only when the intent has no categories; each extra that is
        // present sets its own session flag.
        if (getIntent().getCategories() == null) {
            if (getIntent().hasExtra("EXTRA_MESSAGES_PUSH")) {
                SessionManager.getInstance().initialized.set(true);
            }
            if (getIntent().hasExtra("EXTRA_CHARGES_PUSH")) {
                SessionManager.getInstance().ready.set(true);
            }
        }

        capabilitiesManager.reset();

        requestStartupData();
    }

    @Override
    public void onProviderInstalled() {
        servicesReady = true;
        openMainIfReady();
    }

    @Override
    public void onProviderInstallFailed(int statusCode, Intent invokingIntent) {
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        // A resolvable error shows the Google Play dialog with request code 1. Cancelling that
        // dialog continues without the provider, and a resolution comes back through
        // onActivityResult and onPostResume.
        if (googleApi.isUserResolvableError(statusCode)) {
            if (!isFinishing()) {
                googleApi.getErrorDialog(this, statusCode, 1, this::continueAfterServicesError).show();
            }
        } else {
            // An unresolvable error does not block startup: the provider step counts as done.
            handleServicesUnavailable();
            servicesReady = true;
            openMainIfReady();
        }
    }

    private void continueAfterServicesError(DialogInterface di) {
        handleServicesUnavailable();
        servicesReady = true;
        openMainIfReady();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            returnedFromResult = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        openMainIfReady();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (returnedFromResult) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        // Reset after the check so the install is retried only once per returned result.
        returnedFromResult = false;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    private void navigateToStart() {
        // Outside runtime mode this closes the splash; in runtime mode it opens the configured
        // start activity and leaves the splash running.
        if (!EnvironmentConfig.isRuntimeMode()) {
            finish();
        } else {
            Intent intent = new Intent(this, BaseBankApplication.getInstance().getAppConfig().getStartActivity());
            startActivity(intent);
        }
    }

    private boolean isResponseOk(MainResponse response) {
        // On result 5 this shows an error dialog whose callbacks lead to navigateToStart or
        // finish; returning false tells the caller to stop.
        if (response.getResult() == 5) {
            DialogHelper.showErrorDialog(this, this::onStartupErrorAccepted, this::finish, ResponseMessages.getErrorMessage(response));
            return false;
        }
        return true;
    }

    private void onStartupErrorAccepted(DialogInterface di, int which) {
        navigateToStart();
    }

    private void requestStartupData() {
        // Restarting the timer here makes a retried request wait the full minimum again, counted
        // from its own start.
        startTimeMillis = System.currentTimeMillis();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(MainResponse response) {
                if (isResponseOk(response)) {
                    waitMinDisplayTime();
                }
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                // A MainResponseException carrying result 5 gets the same error dialog as a plain
                // response; any other error falls through to the retry-or-exit choice.
                if (error instanceof MainResponseException) {
                    if (!isResponseOk(((MainResponseException) error).getResponse())) {
                        return;
                    }
                }

                DialogHelper.showChoiceDialog(SplashActivity.this, DialogInterface.BUTTON_POSITIVE, R.string.error_server_connection_repeat, this::onRetryConfirmed, this::onExitConfirmed, this::onExitDismissed);
            }

            private void onRetryConfirmed(DialogInterface di, int which) {
                // When the settings button is hidden the request repeats at once; when it is
                // visible, the retry waits retryDelay (1000 ms).
                if (settingsView.getVisibility() != View.VISIBLE) {
                    requestStartupData();
                } else {
                    new Handler().postDelayed(() -> restartStartupRequest(SplashActivity.this), retryDelay);
                }
            }

            private void restartStartupRequest(SplashActivity splashActivity) {
                splashActivity.requestStartupData();
            }

            private void onExitConfirmed(DialogInterface di, int which) {
                finish();
            }

            private void onExitDismissed(DialogInterface di) {
                finish();
            }
        };
        // The listener is replaced on each request, so only the latest callback receives results.
        capabilitiesManager.setListener(callback);
        capabilitiesManager.requestCapabilities();
    }

    private void waitMinDisplayTime() {
        // Example: a response 1200 ms after the request gives a restTime of 1800, so the flag is
        // set 1800 ms later; after 3500 ms the flag is set at once.
        long wastedTime = System.currentTimeMillis() - startTimeMillis;
        int restTime = (int) (minDisplayTime - wastedTime);

        // At exactly 3000 ms this takes the else branch and posts with a 0 ms delay.
        if (wastedTime > minDisplayTime) {
            minDelayElapsed = true;
            openMainIfReady();
        } else {
            new Handler().postDelayed(this::onMinDelayElapsed, restTime);
        }
    }

    private void onMinDelayElapsed() {
        minDelayElapsed = true;
        openMainIfReady();
    }

    private void openMainIfReady() {
        // All three flags must be true, so whichever condition arrives last starts login; finish
        // removes the splash from the back stack.
        if (resumed && minDelayElapsed && servicesReady) {
            Intent intent = new Intent(this, MobileBankApp.getInstance().getAppConfig().getLoginActivity());
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capabilitiesManager.setListener(null);
    }

    private void handleServicesUnavailable() {
        // no extra handling for devices without Google Play services
    }
}
