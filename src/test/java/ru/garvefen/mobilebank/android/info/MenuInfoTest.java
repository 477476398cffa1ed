/*
 * Opens information screens from the side menu after logging in: the offers list, the exchange
 * rates and the about page. The rates test runs with MainMenuTypeShadow, which switches the side
 * menu to its Avers layout where rates and about appear. Intents that leave the app are read from
 * host.outside, whose last entry is the newest.
 */
package ru.garvefen.mobilebank.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.android.activity.info.InfoActivity;
import ru.garvefen.mobilebank.android.activity.info.OffersActivity;
import ru.garvefen.mobilebank.android.activity.info.RatesActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;

/** Jobs 58, 59 and 63 from the side menu after logging in: offers, exchange rates, about. */
@RunWith(RobolectricTestRunner.class)
public class MenuInfoTest {
    private final AppHost host = new AppHost();

    @Test
    public void offersListTheBanksOffersAndOpenOne() {
        LoginSteps.logIn(host);
        Activity offers = LoginSteps.openMenuItem(host, R.string.offers);
        assertEquals(OffersActivity.class, offers.getClass());
        assertTrue(host.visibleTexts().containsAll(Arrays.asList(
                "Special offer1", "Shopping can be profitable 1", "Special offer2", "Shopping can be profitable 2")));

        ListView list = (ListView) offers.findViewById(R.id.listview);
        // Clicks the second row (position 1, id 1), which should lead to a view intent for the
        // offer's link.
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.run(Duration.ofSeconds(1));
        // The last intent sent outside the app must be a view intent carrying the offer's address.
        Intent browser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://bank.example/", browser.getDataString());
    }

    @Test
    @Config(shadows = MainMenuTypeShadow.class)
    public void ratesShowTheOfficialAndCommercialTablesAndAboutItsPage() {
        LoginSteps.logIn(host);
        Activity rates = LoginSteps.openMenuItem(host, R.string.rates);
        assertEquals(RatesActivity.class, rates.getClass());

        ViewGroup official = (ViewGroup) rates.findViewById(R.id.official_rates_group);
        ViewGroup commercial = (ViewGroup) rates.findViewById(R.id.commercial_rates_group);
        // Each table holds three currency rows. Values are checked by prefix, so the decimal
        // format shown does not matter.
        assertEquals(3, official.getChildCount());
        assertEquals(3, commercial.getChildCount());
        assertEquals("$", text(official.getChildAt(0), R.id.currency_name));
        assertEquals("¥", text(commercial.getChildAt(2), R.id.currency_name));
        assertTrue(text(official.getChildAt(1), R.id.sell_rate).startsWith("200"));
        assertTrue(text(commercial.getChildAt(1), R.id.buy_rate).startsWith("190"));
        assertTrue(text(commercial.getChildAt(1), R.id.sell_rate).startsWith("210"));

        Activity about = LoginSteps.openMenuItem(host, R.string.info);
        assertEquals(InfoActivity.class, about.getClass());
        WebView page = (WebView) about.findViewById(R.id.web_view);
        assertEquals("http://www.acme.example/about/", shadowOf(page).getLastLoadedUrl());
        // The title check comes only after the finished-page callback, which finishPage delivers
        // here.
        InfoSteps.finishPage(page);
        assertTrue(host.visibleTexts().contains(about.getString(R.string.info)));
    }

    /**
     * Reads the text of the view with the given id inside one table row.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
