/*
 * Checks CapabilitiesCache, whose settings are reached through static calls, by writing through
 * one name and reading back through another that must return the same stored value. It runs with
 * TestBankApplication as the application. The second test reads settings without setting them
 * first.
 */
package ru.garvefen.mobilebanksdk.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestBankApplication.class)
public class CapabilitiesCacheTest {

    @Test
    public void aValueSavedUnderOneNameIsReadUnderTheOthers() {
        Context context = RuntimeEnvironment.getApplication();

        // savePhone, getLogin and getSavedLogin share one stored value, so the saved phone comes
        // back as the login.
        CapabilitiesCache.savePhone("79001234567");
        assertEquals("79001234567", CapabilitiesCache.getLogin());
        assertEquals("79001234567", CapabilitiesCache.getSavedLogin());

        CapabilitiesCache.setAppLanguage("en");
        assertEquals("en", CapabilitiesCache.getSavedLanguage(context));
        assertEquals("en", CapabilitiesCache.loadLanguage(context));

        // The host written by setHost is read back by getMode, and the protocol revision by
        // getSpecRevision.
        CapabilitiesCache.setHost("bank.example:443/service");
        CapabilitiesCache.setProtocolRevision("12");
        assertEquals("bank.example:443/service", CapabilitiesCache.getMode());
        assertEquals("12", CapabilitiesCache.getSpecRevision());

        // isEnabled is true for a name never switched off ("rates_menu"), so only an explicit
        // false disables an entry.
        CapabilitiesCache.setChecked("news_menu", false);
        assertFalse(CapabilitiesCache.isEnabled("news_menu"));
        assertTrue(CapabilitiesCache.isEnabled("rates_menu"));

        CapabilitiesCache.setPaymentSwitchStates(Collections.singletonMap("12", false));
        assertEquals(Boolean.FALSE, CapabilitiesCache.getCategoryStates().get("12"));

        // The order is saved for a login but read back as a set, so the assertion checks which
        // cards are stored, not their order.
        CapabilitiesCache.saveCardsOrder(Arrays.asList("01card", "02card"), CapabilitiesCache.getLogin());
        assertEquals(new HashSet<>(Arrays.asList("01card", "02card")), CapabilitiesCache.getCardsOrder("79001234567"));

        // Setting the balance invisible makes isBalanceHidingEnabled true for the same login.
        CapabilitiesCache.setBalanceVisible("79001234567", false);
        assertTrue(CapabilitiesCache.isBalanceHidingEnabled("79001234567"));
    }

    @Test
    public void unsetTextValuesAreEmptyNotNull() {
        // Unset host and revision read as empty strings, while an unset login reads as null.
        // Callers must handle the two differently.
        assertEquals("", CapabilitiesCache.getMode());
        assertEquals("", CapabilitiesCache.getSpecRevision());
        assertNull(CapabilitiesCache.getLogin());
    }
}
