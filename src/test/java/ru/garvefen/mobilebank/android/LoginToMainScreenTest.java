/*
 * Exercises the login screen end to end, with one host per test. A good login reaches MainActivity
 * with the card list, and a wrong password stays on LoginActivity with the error. The side menu
 * lists its entries and logs out after the confirm dialog, and a stopped server sends the user
 * back to login. The last test switches the app to a BankServer and restores fake mode in finally,
 * so later tests see the fake backend again.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.bankserver.BankServer;
import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;

/** Jobs 5-7: log in, the main screen with the cards, the side menu and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginToMainScreenTest {
    private final AppHost host = new AppHost();

    @Test
    public void logsInAndShowsTheCardsOnTheMainScreen() {
        // LoginSteps.logIn launches the app itself, so the host needs no prior setup.
        Activity main = LoginSteps.logIn(host);

        assertEquals(MainActivity.class, main.getClass());
        // The card list has loaded by the time logIn returns, because enterPassword lets the app
        // run another 1.5 s after MainActivity appears.
        assertTrue(host.visibleTexts().contains("455555******0064"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The app runs five seconds straight instead of using LoginSteps.launch, so the login
        // screen must be up by then.
        host.launch(Duration.ofSeconds(5));
        // enterPassword returns LoginActivity here, because the main screen never appears within
        // its five-second wait.
        Activity screen = LoginSteps.logIn(host, LoginSteps.LOGIN, "222222q");

        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(host.visibleTexts().contains(screen.getString(R.string.error_incorrect_pass)));
    }

    @Test
    public void sideMenuListsTheModulesAndLogsOutAfterConfirmation() {
        Activity main = LoginSteps.logIn(host);
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // firstText reads each row's first TextView, the same way openMenuItem finds an entry.
            titles.add(LoginSteps.firstText(menu.getAdapter().getView(i, null, menu)));
        }
        // the registered modules' entries beside the fixed ones of the default menu
        assertTrue(titles.contains(main.getString(R.string.cards)));
        assertTrue(titles.contains(main.getString(R.string.transfers)));
        assertTrue(titles.contains(main.getString(R.string.settings)));
        assertTrue(titles.contains(main.getString(R.string.logout)));

        // The logout entry opens a confirmation dialog instead of leaving at once; its text is
        // checked before the positive button is pressed.
        LoginSteps.openMenuItem(host, R.string.logout);
        assertTrue(host.visibleTexts().contains(main.getString(R.string.logout_confirm)));
        Activity login = LoginSteps.answerDialog(host, DialogInterface.BUTTON_POSITIVE);

        assertEquals(LoginActivity.class, login.getClass());
    }

    @Test
    public void sessionTheBankNoLongerConfirmsEndsOnTheLoginScreen() throws Exception {
        // The returned server is kept so it can be stopped mid-test and handed back to fakeMode.
        BankServer server = AppHost.serverMode();
        try {
            Activity main = LoginSteps.logIn(host);
            assertEquals(MainActivity.class, main.getClass());
            // The server is stopped only after login succeeds, so only the checks made after this
            // point find no bank.
            server.stop();

            // back on the main screen, its session check finds no bank
            LoginSteps.openMenuItem(host, R.string.settings);
            // Leaving settings with Back brings the main screen up again, and the following
            // three-second run gives its check time to finish.
            host.current().onBackPressed();
            Activity login = host.run(Duration.ofSeconds(3));

            assertEquals(LoginActivity.class, login.getClass());
        } finally {
            // Runs even when an assertion fails, so the app never stays pointed at the stopped
            // server.
            AppHost.fakeMode(server);
        }
    }
}
