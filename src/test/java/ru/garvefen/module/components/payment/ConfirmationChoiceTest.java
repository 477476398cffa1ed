/*
 * Drives one repeated payment through the confirmation step three times, going back to the form
 * after each round and choosing another confirmation method. The private choose helper runs the
 * app clock, presses continue on the form and taps the method by its string. Every round therefore
 * starts from the form that the previous back press returned to. The password round first enters a
 * refused password and closes the error dialog, then enters the accepted one and expects the
 * result screen.
 */
package ru.garvefen.module.components.payment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;

/**
 * Job 42: the confirmation chosen for a payment is the one asked for: a code by e-mail, a scratch
 * card code, the password (a wrong one is refused with its message).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmationChoiceTest {
    /**
     * The host owns the running app and its clock; each test gets a fresh one.
     */
    private final AppHost host = new AppHost();

    @Test
    public void eachChosenConfirmationIsAskedForAndThePasswordPays() {
        // Opens the payments menu item with the fake backend reset, so the recent operations start
        // as seeded.
        Activity payments = PaySteps.open(host, R.string.payments);
        PaySteps.tap(host, "Skylink");
        // Repeating the recent Skylink operation lands on a prefilled payment form, which is where
        // choose() starts.
        PaySteps.tap(host, payments.getString(R.string.op_details_retry));

        choose(R.string.otp_by_email_confirmation);
        PaySteps.tap(host, payments.getString(R.string.request_otp));
        PaySteps.assertShows(host, payments.getString(R.string.op_confirm_otp_by_email_sent));
        // Back from the confirmation screen returns to the form for the next choice.
        host.current().onBackPressed();

        choose(R.string.scratch_card_confirmation);
        PaySteps.assertShows(host, payments.getString(R.string.scratch_card_confirmation));
        // The hint must be the scratch card string formatted with exactly these two arguments, in
        // this order.
        assertEquals(payments.getString(R.string.scratch_card_code_hint, "123456", "3"), ((TextInputLayout)
                PaySteps.top(host).findViewById(R.id.confirmation_password_wrap)).getHint().toString());
        host.current().onBackPressed();

        choose(R.string.password_confirmation);
        PaySteps.type(host, R.id.confirmation_password, "654321");
        PaySteps.top(host).findViewById(R.id.confirm_button).performClick();
        // Two seconds of app time let the refused confirmation come back and raise its error
        // dialog before the check.
        host.run(Duration.ofSeconds(2));
        PaySteps.assertShows(host, payments.getString(R.string.error_incorrect_pass));
        // Closes the error dialog so the second attempt is typed and confirmed on the confirmation
        // screen.
        PaySteps.answer(host, DialogInterface.BUTTON_POSITIVE);
        PaySteps.type(host, R.id.confirmation_password, "012345");
        PaySteps.top(host).findViewById(R.id.confirm_button).performClick();
        // Three seconds let the accepted payment open ResultActivity; host.run hands back the
        // activity that is current at that point.
        assertEquals(ResultActivity.class, host.run(Duration.ofSeconds(3)).getClass());
        PaySteps.assertShows(host, payments.getString(R.string.payment_success));
    }

    /** On the payment form: continue and choose the confirmation. */
    private void choose(int confirmation) {
        // One second first lets the previous back press settle onto the form.
        host.run(Duration.ofSeconds(1));
        host.current().findViewById(R.id.continue_button).performClick();
        // Two seconds let the confirmation choices appear before one is tapped.
        host.run(Duration.ofSeconds(2));
        PaySteps.tap(host, host.current().getString(confirmation));
    }
}
