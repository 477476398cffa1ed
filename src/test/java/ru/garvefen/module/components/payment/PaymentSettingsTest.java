/*
 * Switches the Internet category off in the payments settings, then checks that the new-payment
 * screen offers only the remaining categories. The switch is looked up inside the settings row
 * that shows Internet. The settings screen is left with back before the payments item is opened.
 */
package ru.garvefen.module.components.payment;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.CompoundButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.dayhanbank2.R;

/** Job 23: a payment category switched off in the settings leaves the categories screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentSettingsTest {
    private final AppHost host = new AppHost();

    @Test
    public void categorySwitchedOffIsNotOffered() {
        // Starts with a reset backend, so all three categories are on at first.
        Activity settings = PaySteps.open(host, R.string.settings);
        PaySteps.tap(host, settings.getString(R.string.payments));
        PaySteps.assertShows(host, "Mobile phone", "Internet", "TV");

        // rowOf finds the list row holding the text, and the switch is looked up inside that row,
        // not on the whole screen.
        CompoundButton internet = (CompoundButton) PaySteps.rowOf(host, "Internet").findViewById(R.id.item_switch);
        internet.performClick();
        settings.onBackPressed();
        // One second of app time lets the back navigation settle.
        host.run(Duration.ofSeconds(1));

        Activity payments = LoginSteps.openMenuItem(host, R.string.payments);
        PaySteps.tap(host, payments.getString(R.string.new_payment));
        PaySteps.assertShows(host, "Mobile phone", "TV");
        assertFalse(PaySteps.texts(host).contains("Internet"));
    }
}
