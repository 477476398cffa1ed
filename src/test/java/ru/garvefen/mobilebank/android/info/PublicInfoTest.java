/*
 * Drives the login screen's tab bar through AppHost without logging in, and checks what the public
 * information screens show. The news test opens the list and follows the first item to the outside
 * browser. It then hides the second item through the delete action, leaves the tab and reopens it
 * to check that the read mark and the hiding outlast a fresh screen. The second test checks that
 * the call-us and info tabs load fixed pages into a WebView and show their text once
 * InfoSteps.finishPage has ended the load. Each test gets its own AppHost from the field, so no
 * screen state carries from one test to the next.
 */
package ru.garvefen.mobilebank.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.dto.common.NewsItem;

/** Jobs 57, 63: the information screens the login screen's tab bar reaches without logging in. */
@RunWith(RobolectricTestRunner.class)
public class PublicInfoTest {
    /**
     * Captions the news list is expected to hold; FIRST_NEWS must sit at position 0 both before
     * and after the second item is hidden.
     */
    private static final String FIRST_NEWS = "Harbor City Trust chooses PayCore to boost its card business";
    private static final String SECOND_NEWS = "Acme Payments delivers payments interoperability for the first time in Ethiopia";

    private final AppHost host = new AppHost();

    @Test
    public void newsAreMarkedReadWhenOpenedAndStayHiddenOnceDeleted() {
        host.launch(Duration.ofSeconds(5));
        Activity screen = InfoSteps.tap(host, R.string.tabbar_news);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // The host's visible texts are the failure message, so a mismatch shows everything the
        // screen held at that moment.
        assertEquals(host.visibleTexts().toString(), FIRST_NEWS, ((NewsItem) list.getItemAtPosition(0)).getCaption());
        assertTrue(host.visibleTexts().contains(SECOND_NEWS));
        // An unread item starts with its new label shown; the reopened screen later checks that
        // opening it hid the label.
        assertTrue(AppHost.seen(list.getChildAt(0).findViewById(R.id.new_label)));

        list.performItemClick(list.getChildAt(0), 0, 0);
        host.run(Duration.ofSeconds(1));
        // Takes the most recent intent the app sent outside itself, so any earlier outgoing
        // intents don't affect the check.
        Intent browser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("harbor-city-trust"));

        // hide the second item: select it and delete
        list.setItemChecked(1, true);
        // The delete button is looked up in the window's decor view rather than in the list, so
        // checking an item must first bring up the menu that holds it; this run gives it time to
        // appear.
        host.run(Duration.ofSeconds(1));
        View delete = screen.getWindow().getDecorView().findViewById(R.id.action_delete);
        delete.performClick();
        host.run(Duration.ofSeconds(1));

        // back on the news tab later: the read mark and the hiding stay
        InfoSteps.tap(host, R.string.tabbar_login);
        // Tapping login and then news gives a new screen, so the screen and the list must be
        // looked up again; the old references still point at the discarded views.
        screen = InfoSteps.tap(host, R.string.tabbar_news);
        list = (ListView) screen.findViewById(R.id.listview);
        assertFalse(host.visibleTexts().contains(SECOND_NEWS));
        // The hidden item no longer counts, and the first item keeps position 0 with its label now
        // GONE.
        assertEquals(3, list.getCount());
        assertEquals(FIRST_NEWS, ((NewsItem) list.getItemAtPosition(0)).getCaption());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.new_label).getVisibility());
        // Position 1 now holds the item that followed the hidden one, which was never opened, so
        // its label still shows.
        assertTrue(AppHost.seen(list.getChildAt(1).findViewById(R.id.new_label)));
    }

    @Test
    public void callUsAndAboutShowTheBanksPages() {
        host.launch(Duration.ofSeconds(5));
        Activity screen = InfoSteps.tap(host, R.string.tabbar_call_us);
        // the progress dialog stays until the page has loaded
        assertTrue(host.visibleTexts().contains(screen.getString(R.string.dialog_loading)));
        // The URL is fixed per tab and is checked before the load ends, so it is the page
        // requested, not a page reached by redirect.
        WebView page = (WebView) screen.findViewById(R.id.web_view);
        assertEquals("http://www.acme.example/contact/global-hq/", shadowOf(page).getLastLoadedUrl());
        // Ends the WebView load; only after this is the call_us text expected among the visible
        // texts.
        InfoSteps.finishPage(page);
        assertTrue(host.visibleTexts().contains(screen.getString(R.string.call_us)));

        // Reached straight from the call-us screen, without going back to login first.
        screen = InfoSteps.tap(host, R.string.tabbar_info);
        page = (WebView) screen.findViewById(R.id.web_view);
        assertEquals("http://www.acme.example/about/", shadowOf(page).getLastLoadedUrl());
        InfoSteps.finishPage(page);
        assertTrue(host.visibleTexts().contains(screen.getString(R.string.info)));
    }
}
