/*
 * Login screen: each time it is created it ends the current session, builds the layout and tab
 * bar, and registers itself to hear back stack changes. It starts RegistrationIntentService only
 * when Google Play services report success. It shows any text passed in the "alert_text" extra,
 * and it shows the alert from showRootedDeviceAlert when the SdkServiceFactory check is satisfied.
 * Fragments are swapped into content_frame through showFragment. onBackStackChanged keeps the up
 * arrow and the selected tab in step with the back stack depth.
 */
package ru.garvefen.mobilebank.android.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;

import ru.garvefen.mobilebank.android.factory.TabBarFacilityFactory;
import ru.garvefen.mobilebank.android.factory.SdkServiceFactory;
import ru.garvefen.mobilebank.android.modulity.facilities.tabbar.TabBarHandler;
import ru.garvefen.mobilebank.android.service.RegistrationIntentService;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.ToolBarActivity;
import ru.garvefen.mobilebanksdk.support.SessionManager;
import ru.garvefen.mobilebanksdk.messages.AlertManager;
import ru.garvefen.mobilebanksdk.utils.listeners.FragmentNavigator;

public class LoginActivity extends ToolBarActivity implements FragmentManager.OnBackStackChangedListener, FragmentNavigator {
    private LinearLayout menuView;
    private TabBarHandler menuManager;
    /**
     * Shared session singleton, reached by subclasses through this protected field.
     */
    protected SessionManager sessionManager = SessionManager.getInstance();

    /**
     * Built in the constructor so the handler already exists when onCreate calls setup on it.
     */
    public LoginActivity() {
        menuManager = TabBarFacilityFactory.create();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs; logout then ends whatever session was open, every
        // time this screen is created.
        sessionManager.setSessionFlag(true);
        super.onCreate(savedInstanceState);
        sessionManager.logout();
        setContentView(R.layout.activity_login);
        menuView = (LinearLayout) findViewById(R.id.view_menu);
        // Without this registration onBackStackChanged never runs, and the up arrow would stay
        // hidden after fragments are pushed.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Starts hidden because no back stack entries exist yet; onBackStackChanged turns it on
        // later.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        menuManager.setup(menuView, this);
        if (checkPlayServices()) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
        // Extras are null when the activity is started without any, and the alert is skipped for a
        // null or empty "alert_text".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String text = extras.getString("alert_text");
            if (!TextUtils.isEmpty(text)) {
                AlertManager alertManager = new AlertManager(this);
                alertManager.showMessage(text);
            }
        }
        if (SdkServiceFactory.create().isSatisfied()) {
            showRootedDeviceAlert(this);
        }
    }

    @Override
    public void onBackStackChanged() {
        // For example, one entry shows the up arrow; zero entries hide it and also reset the tab
        // bar to its default tab.
        getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            menuManager.selectDefaultTab();
        }
    }

    // Shows the resolution dialog when Google Play services are missing but fixable by the user
    private boolean checkPlayServices() {
        int status;
        com.google.android.gms.common.GoogleApiAvailability availability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        status = availability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(status)) {
                // The dialog appears only for errors the user can resolve, but false is returned
                // for every non-success status, so the registration service is not started.
                availability.getErrorDialog(this, status, 9000).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void showFragmentWithTitle(Fragment fragment, @StringRes int title) {
        // The title is set before the transaction is committed.
        setTitle(title);
        showFragment(fragment);
    }

    @Override
    public void showFragment(Fragment fragment) {
        // The current fragment is hidden and then replaced; nothing is added to the back stack
        // here, so the back stack count does not change.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (current != null) {
            ft.hide(current);
        }
        // commitAllowingStateLoss lets this run even after the activity state was saved, at the
        // cost that the change can be lost if that state is restored.
        ft.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    /**
     * Static so other screens can show the same message with their own context; a null context is
     * ignored silently.
     */
    public static void showRootedDeviceAlert(Context context) {
        if (context == null) {
            return;
        }
        AlertManager alertManager = new AlertManager(context);
        alertManager.showMessage(R.string.rooted_device_detected);
    }
}
