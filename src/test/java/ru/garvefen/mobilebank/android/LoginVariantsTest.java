/*
 * Covers four ways through login. With a saved login, only the password is asked. A user whose
 * bank holds no password confirms the device by code, and the typed password is stored. A phone
 * the server already knows goes straight to the password, and an expired password is changed
 * through the server's step fields. The last two tests switch to a BankServer and restore fake
 * mode in finally, while the @After hook resets the stored password.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.garvefen.mobilebank.android.LoginSteps.tap;
import static ru.garvefen.mobilebank.android.LoginSteps.type;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.bankserver.BankServer;
import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.cards.FakeWebServiceStorage;

/**
 * Jobs 8-11: log in with the saved login, after "already registered", confirm a new device by
 * code, change an expired password. The fake backend never answers "already registered" (113) or
 * "password expired" (125): those two run against the stand-in bank server, told what its bank
 * knows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginVariantsTest {
    private final AppHost host = new AppHost();

    @After
    public void restoreThePassword() {
        // Runs after every test, so even a test that fails halfway leaves the usual password for
        // the next one.
        FakeWebServiceStorage.getInstance().setPinCode(LoginSteps.PASSWORD);
    }

    @Test
    public void savedLoginAsksOnlyForThePassword() {
        LoginSteps.logIn(host);
        LoginSteps.openMenuItem(host, R.string.logout);
        Activity login = LoginSteps.answerDialog(host, DialogInterface.BUTTON_POSITIVE);

        // After logout, the saved login is shown as text while its input field stays hidden.
        assertTrue(host.visibleTexts().contains(LoginSteps.LOGIN));
        assertFalse(login.findViewById(R.id.saved_login).isShown());
        // enterPassword returns the main screen only after its wait has seen MainActivity.
        assertEquals(MainActivity.class, LoginSteps.enterPassword(host, LoginSteps.PASSWORD).getClass());
    }

    @Test
    public void newDeviceIsConfirmedByCode() {
        // the bank holds no password for this user yet: the first login asks to confirm the device
        FakeWebServiceStorage.getInstance().setPinCode("");
        LoginSteps.launch(host);
        Activity screen = LoginSteps.logIn(host, LoginSteps.LOGIN, "abcdef12q");
        // The code field appears on the screen logIn returned, with no extra tap.
        assertTrue(screen.findViewById(R.id.confirm_code).isShown());
        // Emptying the field alone sets the required-parameter error, which is checked before any
        // submit.
        type(host, R.id.confirm_code, "");
        assertEquals(screen.getString(R.string.error_req_param),
                ((TextView) screen.findViewById(R.id.confirm_code)).getError().toString());

        type(host, R.id.confirm_code, "1234");
        // Submitting the code reaches the main screen and leaves the password typed at login
        // stored, as the next assertion reads back.
        Activity main = tap(host, R.id.button);

        assertEquals(MainActivity.class, main.getClass());
        assertEquals("abcdef12q", FakeWebServiceStorage.getInstance().getPinCode());
    }

    @Test
    public void alreadyRegisteredPhoneLogsInWithItsPassword() throws Exception {
        BankServer server = AppHost.serverMode();
        try {
            // serverHost is called before launch, so the app starts with whatever it sets.
            AppHost.serverHost(server);
            // The server now knows this phone, so once the phone is typed on the phone-entry
            // screen, the next screen is the login for a known user.
            server.registerPhone("9161234567");
            LoginSteps.launch(host);
            tap(host, R.id.start_afresh);
            LoginSteps.answerDialog(host, DialogInterface.BUTTON_POSITIVE);
            type(host, R.id.login, "9161234567");
            // tap returns the screen the phone submit led to, and the assertions below run on it.
            Activity screen = tap(host, R.id.button);

            // the login screen for the known phone asks only for the password
            assertFalse(screen.findViewById(R.id.saved_login_view).isShown());
            type(host, R.id.password, LoginSteps.PASSWORD);
            assertEquals(MainActivity.class, tap(host, R.id.button).getClass());
        } finally {
            AppHost.fakeMode(server);
        }
    }

    @Test
    public void expiredPasswordIsChangedAtLogin() throws Exception {
        BankServer server = AppHost.serverMode();
        try {
            // The server will answer a login with this password as expired, so logIn stops on the
            // change-password step rather than the main screen.
            server.expirePassword(LoginSteps.PASSWORD);
            Activity screen = LoginSteps.logIn(host);

            // Every field of the step gets the same value, so the new password and its repeat
            // agree.
            for (EditText field : LoginSteps.stepFields(screen)) {
                field.setText("abcdef12q");
            }
            assertEquals(MainActivity.class, tap(host, R.id.button).getClass());
            // The stored password is read from FakeWebServiceStorage, and the @After hook undoes
            // the change.
            assertEquals("abcdef12q", FakeWebServiceStorage.getInstance().getPinCode());
        } finally {
            AppHost.fakeMode(server);
        }
    }
}
