/*
 * Opens the environment settings from the splash screen and checks three things. A typed host and
 * protocol revision take the app out of fake mode once the save restarts it. The inputs demo lists
 * its controls, and the root check warns at login. openEnvironmentSettings is the shared first
 * step. The started BankServer is kept in a field so that the @After hook can put the app back
 * into fake mode for the tests that follow.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.garvefen.mobilebank.android.LoginSteps.tap;
import static ru.garvefen.mobilebank.android.LoginSteps.type;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.bankserver.BankServer;
import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.activity.AppSettingsActivity;
import ru.garvefen.mobilebank.android.activity.InputsTestActivity;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;

/** Jobs 2, 3 and 16: the environment settings behind the splash's settings button (runtime mode). */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentSettingsTest {
    private final AppHost host = new AppHost();
    /**
     * Only the host-typing test starts a server; in the other tests it stays null and the hook
     * does nothing.
     */
    private BankServer server;

    @After
    public void backToFakeMode() throws Exception {
        if (server != null) {
            AppHost.fakeMode(server);
        }
    }

    private Activity openEnvironmentSettings() {
        // The app is launched with no run time so the splash is still showing and its settings
        // button can be clicked; the next one-second run must then land on AppSettingsActivity.
        Activity splash = host.launch(Duration.ZERO);
        splash.findViewById(R.id.app_settings).performClick();
        Activity settings = host.run(Duration.ofSeconds(1));
        assertEquals(AppSettingsActivity.class, settings.getClass());
        return settings;
    }

    @Test
    public void typedHostLeadsTheAppToTheStandInServerAfterRestart() throws Exception {
        server = BankServer.start(0);
        Activity settings = openEnvironmentSettings();
        tap(host, R.id.button_host_selection);
        // Picking a line from the dialog's list fills R.id.host with it, and the assertion reads
        // it back before the field is overwritten by hand.
        LoginSteps.chooseInDialog(host, "test-one.example:6061/mobilebank/service");
        assertEquals("test-one.example:6061/mobilebank/service",
                ((TextView) settings.findViewById(R.id.host)).getText().toString());

        ((CompoundButton) settings.findViewById(R.id.simulator_mode)).setChecked(false);
        type(host, R.id.host, "http://127.0.0.1:" + server.getPort());
        type(host, R.id.protocol_revision, "7");
        settings.findViewById(R.id.save_button).performClick();
        // This is called between the save and the six-second run that brings up the login screen,
        // the same order the root-check test uses in server mode.
        AppHost.httpProtocol();
        Activity login = host.run(Duration.ofSeconds(6));

        assertEquals(LoginActivity.class, login.getClass());
        // The saved settings are read directly from the static EnvironmentConfig, not through the
        // screen.
        assertFalse(EnvironmentConfig.isFakeMode());
        assertEquals("7", EnvironmentConfig.getSpecRevision());
        Activity main = LoginSteps.logIn(host, LoginSteps.LOGIN, LoginSteps.PASSWORD);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(host.visibleTexts().contains("455555******0064"));
    }

    @Test
    public void inputsDemoShowsEachInputWithItsValue() {
        openEnvironmentSettings();
        Activity inputs = tap(host, R.id.button_input_test);

        assertEquals(InputsTestActivity.class, inputs.getClass());
        assertTrue(host.visibleTexts().contains("Select default"));
        assertTrue(host.visibleTexts().contains("id=2\n"));
    }

    @Test
    public void rootCheckWarnsOnThisRootedMachine() throws Exception {
        Activity settings = openEnvironmentSettings();
        ((CompoundButton) settings.findViewById(R.id.root_check)).setChecked(true);
        settings.findViewById(R.id.save_button).performClick();
        // Boolean.getBoolean reads a system property, so this step runs only when the JVM starts
        // with server.mode set to true.
        if (Boolean.getBoolean("server.mode")) {
            AppHost.httpProtocol();
        }
        Activity login = host.run(Duration.ofSeconds(6));

        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(host.visibleTexts().contains(login.getString(R.string.rooted_device_detected)));
    }
}
