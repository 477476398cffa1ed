/*
 * Runs the public tabs and the logged-in side menu against the BankServer that ServerModeRule sets
 * up for each test, checking that the screens show that server's data. The first test places the
 * device before launch, so the map has a location, then walks the news, map and call-us tabs. The
 * second logs in, opens offers and messages from the side menu, and finally confirms that the
 * app's web service is a BankRestClient.
 */
package ru.garvefen.mobilebank.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.host.AppHost;
import ru.garvefen.host.ServerModeRule;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.dto.common.NewsItem;
import ru.garvefen.mobilebanksdk.endpoint.BankRestClient;
import ru.garvefen.mobilebanksdk.http.WebService;

/** Jobs 57, 60, 63, 58 and 64 against the stand-in bank server. */
@RunWith(RobolectricTestRunner.class)
public class ServerModeInfoTest {
    private final AppHost host = new AppHost();
    @Rule
    public final ServerModeRule serverMode = new ServerModeRule();

    @Test
    public void theLoginScreensTabsShowTheServersNewsPointsAndContacts() {
        // Must come before launch, so the map tab has the device position when it first opens.
        InfoSteps.placeDevice(55.75, 37.61);
        host.launch(Duration.ofSeconds(5));
        Activity screen = InfoSteps.tap(host, R.string.tabbar_news);
        ListView news = (ListView) screen.findViewById(R.id.listview);
        // The server returns four news items, and the first caption matches the one the default
        // data gives in PublicInfoTest.
        assertEquals(4, news.getCount());
        assertEquals("Harbor City Trust chooses PayCore to boost its card business", ((NewsItem) news.getItemAtPosition(0)).getCaption());

        InfoSteps.tap(host, R.string.tabbar_atm_map);
        // "ATM 1" is a point the server holds, so this text shows that the map's points came from
        // it.
        assertTrue(host.visibleTexts().contains("ATM 1"));

        InfoSteps.tap(host, R.string.tabbar_call_us);
        WebView page = (WebView) screen.findViewById(R.id.web_view);
        assertEquals("http://www.acme.example/contact/global-hq/", shadowOf(page).getLastLoadedUrl());
        InfoSteps.finishPage(page);
    }

    @Test
    public void afterLoginTheSideMenuShowsTheServersOffersAndMessages() {
        LoginSteps.logIn(host);
        LoginSteps.openMenuItem(host, R.string.offers);
        assertTrue(host.visibleTexts().contains("Special offer1"));

        Activity inbox = LoginSteps.openMenuItem(host, R.string.Messages);
        // Counts the adapter's items, not the views shown, so messages scrolled out of view still
        // count toward the seven.
        assertEquals(7, ((RecyclerView) inbox.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Checked last, after every screen above has already loaded its data through this client.
        assertTrue(WebService.getWebService() instanceof BankRestClient);
    }
}
