/*
 * Logs in with ServerModeRule applied and checks the resulting screen, a card shown on it and the
 * kind of web service in use. JUnit builds the AppHost and the rule anew for each test method, so
 * no state carries from one run to the next.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.host.AppHost;
import ru.garvefen.host.ServerModeRule;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebanksdk.endpoint.BankRestClient;
import ru.garvefen.mobilebanksdk.http.WebService;

/** Jobs 1, 5 and 6 against the stand-in bank server: start, log in, the main screen with the cards. */
@RunWith(RobolectricTestRunner.class)
public class ServerModeLoginTest {
    private final AppHost host = new AppHost();
    @Rule
    public final ServerModeRule serverMode = new ServerModeRule();

    @Test
    public void logsInAndShowsTheServersCards() {
        Activity main = LoginSteps.logIn(host);

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(host.visibleTexts().contains("455555******0064"));
        // BankRestClient as the active web service ties the card above to the server rather than
        // to another backend.
        assertTrue(WebService.getWebService() instanceof BankRestClient);
    }
}
