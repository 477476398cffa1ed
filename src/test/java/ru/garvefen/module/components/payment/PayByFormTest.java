/*
 * Covers the new-payment paths: browsing categories after picking a region, finding providers
 * through the search screen, and paying a filled form with an SMS code. The shared helper
 * confirmWithSmsCode starts on a filled form and checks the three confirmation choices and the
 * amounts on the confirmation fragment. It then requests and enters the code and waits for the
 * result screen. The long test uses that result screen to save a template and send a receipt. It
 * then returns to the payments home and repeats the same operation, expecting the same template
 * name to be refused.
 */
package ru.garvefen.module.components.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.module.components.payment.fragments.PaymentConfirmFragment;
import ru.garvefen.module.components.payment.fragments.PaymentFormFragment;
import ru.garvefen.module.components.payment.fragments.ProviderSearchFragment;

/**
 * Jobs 38-40, 42 and 43: a new payment through categories, region and providers or the provider
 * search; paying by the form with a code by SMS; the result screen's template and receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class PayByFormTest {
    /**
     * Each test gets its own host, and PaySteps.open resets the fake backend, so tests share
     * neither operations nor templates.
     */
    private final AppHost host = new AppHost();

    @Test
    public void categoryProvidersAfterChoosingARegion() {
        Activity payments = PaySteps.open(host, R.string.payments);
        PaySteps.tap(host, payments.getString(R.string.new_payment));
        PaySteps.assertShows(host, "Mobile phone", "Internet", "TV");

        PaySteps.tap(host, payments.getString(R.string.select_region));
        PaySteps.tap(host, "Moscow");
        // Back leaves the region list; the two-second run lets the categories screen settle before
        // a category is tapped.
        payments.onBackPressed();
        host.run(java.time.Duration.ofSeconds(2));

        PaySteps.tap(host, "Mobile phone");
        // Both providers must be listed under the category for the chosen region.
        PaySteps.assertShows(host, "Provider2 Mobile phone", "GIBDD Mobile phone");
        PaySteps.tap(host, "Provider2 Mobile phone");
        // Tapping a provider must put the payment form fragment on top.
        assertTrue(PaySteps.topFragment(host) instanceof PaymentFormFragment);
        PaySteps.assertShows(host, "Provider2 Mobile phone", payments.getString(R.string.payment_source));
    }

    @Test
    public void providerFoundByName() {
        Activity payments = PaySteps.open(host, R.string.payments);
        PaySteps.tap(host, payments.getString(R.string.new_payment));
        // The search is a menu item, so it is clicked through the Robolectric shadow rather than
        // by a view tap.
        org.robolectric.Shadows.shadowOf(payments).clickMenuItem(R.id.search);
        host.run(java.time.Duration.ofSeconds(1));
        assertTrue(PaySteps.topFragment(host) instanceof ProviderSearchFragment);

        // Two seconds of app time after typing let the result list refresh.
        PaySteps.type(host, R.id.edit_search, "regexp");
        host.run(java.time.Duration.ofSeconds(2));
        PaySteps.assertShows(host, "Provider with phone regexp Mobile phone", "Provider with phone regexp TV");
        // A provider whose name does not match must be absent, which shows the list is filtered
        // and not just extended.
        assertFalse(PaySteps.texts(host).contains("Provider2 Mobile phone"));
    }

    @Test
    public void newPaymentPaidWithSmsCodeAndSavedAsTemplateOnce() {
        Activity payments = PaySteps.open(host, R.string.payments);
        // Leaves the filled form on screen, which is what confirmWithSmsCode expects.
        PaySteps.fillNewPayment(host, payments);
        // 100.00 plus 0.10 gives the 100.10 also expected on the confirmation fragment.
        confirmWithSmsCode(payments, "100.00 Currency rub", "0.10 Currency rub", "100.10 Currency rub");
        // After confirmWithSmsCode the current activity is the result screen.
        Activity result = host.current();
        PaySteps.assertShows(host, result.getString(R.string.payment_success), "Authid is: 5593");

        PaySteps.tap(host, result.getString(R.string.save_template));
        PaySteps.type(host, R.id.name, "Home phone");
        // The positive button of the name dialog saves the template.
        PaySteps.answer(host, DialogInterface.BUTTON_POSITIVE);
        PaySteps.assertShows(host, result.getString(R.string.template_saved));

        PaySteps.tap(host, result.getString(R.string.check_to_email_title));
        PaySteps.type(host, R.id.email, "me@example.com");
        PaySteps.answer(host, DialogInterface.BUTTON_POSITIVE);
        PaySteps.assertShows(host, result.getString(R.string.check_to_email_was_sent));

        // paid again from the recent operations, the same template name is refused and asked anew
        PaySteps.tap(host, result.getString(R.string.ready));
        // Opening the payments item again shows the recent operations, now including the Provider2
        // payment just made.
        LoginSteps.openMenuItem(host, R.string.payments);
        PaySteps.tap(host, "Provider2 Mobile phone");
        // Repeat prefills the form, so only the amount is passed on for checking.
        PaySteps.tap(host, payments.getString(R.string.op_details_retry));
        confirmWithSmsCode(payments, "100.00 Currency rub");
        PaySteps.tap(host, result.getString(R.string.save_template));
        PaySteps.type(host, R.id.name, "Home phone");
        PaySteps.answer(host, DialogInterface.BUTTON_POSITIVE);
        // The refusal arrives as a toast; ShadowToast returns the text of the latest one.
        assertEquals(result.getString(R.string.error_template_isexists), ShadowToast.getTextOfLatestToast());
        // The name prompt must still be showing, asking for another name.
        PaySteps.assertShows(host, result.getString(R.string.enter_template_name));
    }

    /** On the payment form: continue, choose the code by SMS, get it, enter it, pay. */
    private void confirmWithSmsCode(Activity payments, String... amounts) {
        // Starts from the filled form; two seconds let the confirmation choices load.
        host.current().findViewById(R.id.continue_button).performClick();
        host.run(java.time.Duration.ofSeconds(2));
        PaySteps.assertShows(host, payments.getString(R.string.otp_confirmation),
                payments.getString(R.string.password_confirmation), payments.getString(R.string.scratch_card_confirmation));

        PaySteps.tap(host, payments.getString(R.string.otp_confirmation));
        assertTrue(PaySteps.topFragment(host) instanceof PaymentConfirmFragment);
        // Every given amount must appear; callers pass as many as they expect to see.
        PaySteps.assertShows(host, amounts);

        // The code is requested before it is typed and confirmed.
        PaySteps.tap(host, payments.getString(R.string.request_otp));
        PaySteps.type(host, R.id.confirmation_code_otp, "012345");
        PaySteps.top(host).findViewById(R.id.confirm_button).performClick();
        // Three seconds of app time for the confirmation to finish and open ResultActivity.
        assertEquals(ResultActivity.class, host.run(java.time.Duration.ofSeconds(3)).getClass());
    }
}
