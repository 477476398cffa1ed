package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.garvefen.mobilebank.android.LoginSteps.tap;
import static ru.garvefen.mobilebank.android.LoginSteps.type;

import android.app.Activity;
import android.content.DialogInterface;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.cards.FakeWebServiceStorage;

/** Jobs 8 and 10: log in with the saved login, confirm a new device by code. */
@RunWith(RobolectricTestRunner.class)
public class LoginVariantsTest {
    private final AppHost host = new AppHost();

    @After
    public void restoreThePassword() {
        FakeWebServiceStorage.getInstance().setPinCode(LoginSteps.PASSWORD);
    }

    @Test
    public void savedLoginAsksOnlyForThePassword() {
        LoginSteps.logIn(host);
        LoginSteps.openMenuItem(host, R.string.logout);
        Activity login = LoginSteps.answerDialog(host, DialogInterface.BUTTON_POSITIVE);

        assertTrue(host.visibleTexts().contains(LoginSteps.LOGIN));
        assertFalse(login.findViewById(R.id.saved_login).isShown());
        assertEquals(MainActivity.class, LoginSteps.enterPassword(host, LoginSteps.PASSWORD).getClass());
    }

    @Test
    public void newDeviceIsConfirmedByCode() {
        // the bank holds no password for this user yet: the first login asks to confirm the device
        FakeWebServiceStorage.getInstance().setPinCode("");
        host.launch(Duration.ofSeconds(5));
        Activity screen = LoginSteps.logIn(host, LoginSteps.LOGIN, "abcdef12q");
        assertTrue(screen.findViewById(R.id.confirm_code).isShown());

        type(host, R.id.confirm_code, "1234");
        Activity main = tap(host, R.id.button);

        assertEquals(MainActivity.class, main.getClass());
        assertEquals("abcdef12q", FakeWebServiceStorage.getInstance().getPinCode());
    }
}
