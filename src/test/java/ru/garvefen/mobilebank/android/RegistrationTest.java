/*
 * Runs two flows that end with a new password at the fake bank: registering a phone number and
 * restoring a forgotten password. Each flow advances screen by screen through typed fields and
 * taps on the shared R.id.button. Along the way it checks the error a field shows for empty or
 * mismatched input.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.garvefen.mobilebank.android.LoginSteps.tap;
import static ru.garvefen.mobilebank.android.LoginSteps.type;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.cards.FakeWebServiceStorage;

/** Jobs 12 and 14: register by phone, restore a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private final AppHost host = new AppHost();

    /** Both ways set a new password at the fake bank: the other tests log in with the usual one. */
    @After
    public void restoreThePassword() {
        FakeWebServiceStorage.getInstance().setPinCode(LoginSteps.PASSWORD);
    }

    @Test
    public void registersByPhoneAndLogsIn() {
        LoginSteps.launch(host);
        tap(host, R.id.start_afresh);
        // Starting afresh asks for confirmation, and the positive button leads to the screen with
        // the R.id.login phone field.
        LoginSteps.answerDialog(host, DialogInterface.BUTTON_POSITIVE);

        // an emptied field says what it needs
        type(host, R.id.login, "");
        assertEquals(host.current().getString(R.string.error_req_phone), error(R.id.login));
        type(host, R.id.login, "9161234567");
        tap(host, R.id.button);
        // The code field is on the screen the phone submit led to; emptying it sets its own
        // required message, which differs from the phone one.
        type(host, R.id.confirm_code, "");
        assertEquals(host.current().getString(R.string.req_activationCode), error(R.id.confirm_code));
        type(host, R.id.confirm_code, "1234");
        tap(host, R.id.button);
        // Password and confirmation are equal here; the restore test shows what a mismatch does.
        type(host, R.id.password, "newpass12q");
        type(host, R.id.confirm_password, "newpass12q");
        Activity main = tap(host, R.id.button);

        assertEquals(MainActivity.class, main.getClass());
        // Registration leaves the typed password stored in FakeWebServiceStorage.
        assertEquals("newpass12q", FakeWebServiceStorage.getInstance().getPinCode());
    }

    @Test
    public void restoresAForgottenPassword() {
        LoginSteps.launch(host);
        // logIn stops on the login screen after the wrong password, and the dialog then shown is
        // answered positively before R.id.reset_password is tapped.
        LoginSteps.logIn(host, LoginSteps.LOGIN, "222222q");
        LoginSteps.answerDialog(host, DialogInterface.BUTTON_POSITIVE);
        tap(host, R.id.reset_password);
        tap(host, R.id.button);
        type(host, R.id.confirm_code, "1234");
        // The screen after the code is kept so the mismatch error can be read from it after the
        // failed submit.
        Activity screen = tap(host, R.id.button);

        type(host, R.id.password, "newpass12q");
        type(host, R.id.confirm_password, "newpass21q");
        // The two passwords differ, so this submit must not advance; the same screen stays, with
        // the error on its confirm field.
        tap(host, R.id.button);
        assertEquals(screen.getString(R.string.error_req_pass),
                ((TextView) screen.findViewById(R.id.confirm_password)).getError().toString());

        type(host, R.id.confirm_password, "newpass12q");
        Activity main = tap(host, R.id.button);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(host.visibleTexts().contains("455555******0064"));
    }

    /**
     * Reads the error text set on the given field of the current screen.
     */
    private String error(int field) {
        return ((TextView) host.current().findViewById(field)).getError().toString();
    }
}
