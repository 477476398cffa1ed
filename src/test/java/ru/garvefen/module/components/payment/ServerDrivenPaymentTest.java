/*
 * Walks the server-driven payment under Robolectric. It goes from Payments through New payment and
 * the Mobile phone category to the GIBDD provider, which must open DynamicPaymentActivity with the
 * form step's four field labels shown and the continue button reporting state 0 before anything is
 * filled. It then picks the card source, sets the amount to 150 and presses continue, after which
 * the result step's title and message must appear.
 */
package ru.garvefen.module.components.payment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.module.components.payment.activity.DynamicPaymentActivity;

/**
 * Job 41: the traffic-fines provider runs the server-driven payment: the form step the backend
 * sends, filled in (source and amount), then its result step.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDrivenPaymentTest {
    private final AppHost host = new AppHost();

    @Test
    public void trafficFinesPaidThroughTheServersSteps() {
        Activity payments = PaySteps.open(host, R.string.payments);
        PaySteps.tap(host, payments.getString(R.string.new_payment));
        PaySteps.tap(host, "Mobile phone");
        Activity steps = PaySteps.tap(host, "GIBDD Mobile phone");
        assertEquals(DynamicPaymentActivity.class, steps.getClass());
        PaySteps.assertShows(host, "Work telephone", "Card numbert", "Storage Label", "Money Label");
        assertEquals(0, ((ru.garvefen.mobilebanksdk.ui.views.ContinueButton) steps.findViewById(R.id.button_continue)).getState());

        PaySteps.pickSource(host, "455555******0064");
        ((EditText) steps.findViewById(R.id.amount_currency_edit_amount)).setText("150");
        steps.findViewById(R.id.button_continue).performClick();
        // Lets three seconds of host time pass so the step answer to Continue is handled before
        // the result screen is checked.
        host.run(Duration.ofSeconds(3));
        PaySteps.assertShows(host, "Payment result", "Your payment successfully completed");
    }
}
