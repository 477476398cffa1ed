/*
 * Robolectric payment tests that move AppHost from its in-process backend onto a BankServer,
 * script that server's reply for each path with AppHost.answer, and drive the screens through
 * PaySteps. Each test must call serverMode itself before anything else, and the @After method
 * hands the server back through fakeMode. Before each tap whose request should get a new reply,
 * the step path's answer is registered again. A StringBuilder passed to answer collects what the
 * app sent on that path, and the tests search it for the values that were typed or chosen.
 */
package ru.garvefen.module.components.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garvefen.bankserver.BankServer;
import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.AlertActivity;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.cards.OperationService;
import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;

/**
 * Against the stand-in bank server: a new payment by the form, confirmed with the password (jobs
 * 38-40, 42), or by agreement alone when that is all the bank offers; over HTTPS the server's unknown certificate is put to the user first (job 47).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerModePaymentTest {
    private final AppHost host = new AppHost();
    /**
     * Set by each test through serverMode; if a test fails before that call, it stays null and
     * fakeMode receives null.
     */
    private BankServer server;

    @After
    public void stopTheServer() throws InterruptedException {
        // Runs after every test, including failed ones, so a running server does not carry over
        // into the next test.
        AppHost.fakeMode(server);
    }

    @Test
    public void newPaymentPaidWithThePassword() throws Exception {
        server = AppHost.serverMode();
        Activity payments = PaySteps.open(host, R.string.payments);
        PaySteps.assertShows(host, "Verizon", "Skylink");
        PaySteps.fillNewPayment(host, payments);
        host.current().findViewById(R.id.continue_button).performClick();
        // Gives the check request up to two seconds to return and open the choice of confirmation.
        host.run(Duration.ofSeconds(2));

        PaySteps.tap(host, payments.getString(R.string.password_confirmation));
        // A 100.00 amount plus a 0.10 fee gives the 100.10 total that the confirmation must show.
        PaySteps.assertShows(host, "100.00 Currency rub", "0.10 Currency rub", "100.10 Currency rub");
        PaySteps.type(host, R.id.confirmation_password, "012345");
        PaySteps.top(host).findViewById(R.id.confirm_button).performClick();
        assertEquals(ResultActivity.class, host.run(Duration.ofSeconds(3)).getClass());
        PaySteps.assertShows(host, payments.getString(R.string.payment_success), "Authid is: 5593");
    }

    @Test
    public void bankOfferingOnlyAgreementGetsItWithoutAChoice() throws Exception {
        server = AppHost.serverMode();
        // A null recorder means this path's requests are not collected.
        AppHost.answer(server, "/getConfirmationStrategies",
                "{\"result\":0,\"success\":true,\"confirmationStrategies\":[\"agreement\"]}", null);
        // Starts from the check the operation service holds and changes only its confirmation to
        // agreement, so the reply keeps a shape the app parses.
        PaymentCheckResponse check = OperationService.getInstance().getPaymentCheck();
        check.getConfirmReq().setType(ConfirmationRequest.ConfirmationStrategy.AGREEMENT);
        check.getConfirmReq().setAgreementInfo("I agree to the terms of the payment");
        AppHost.answer(server, "/paymentCheck", JsonMapper.getMapper().writeValueAsString(check), null);
        StringBuilder execution = new StringBuilder();
        AppHost.answer(server, "/paymentExec", "{\"result\":0,\"authid\":\"7007\",\"success\":true}", execution);

        Activity payments = PaySteps.open(host, R.string.payments);
        PaySteps.fillNewPayment(host, payments);
        host.current().findViewById(R.id.continue_button).performClick();
        host.run(Duration.ofSeconds(2));

        // No password field is filled in: with agreement alone, the confirm button completes the
        // payment.
        PaySteps.assertShows(host, "I agree to the terms of the payment", "100.00 Currency rub");
        PaySteps.top(host).findViewById(R.id.confirm_button).performClick();
        assertEquals(ResultActivity.class, host.run(Duration.ofSeconds(3)).getClass());
        PaySteps.assertShows(host, payments.getString(R.string.payment_success), "Authid is: 7007");
        // The ampersands on both sides make confirmVal=ok a whole form field inside the body, not
        // the start of a longer value; on failure the message shows the body.
        assertTrue(execution.toString(), execution.toString().contains("&confirmVal=ok&"));
    }

    /**
     * Job 41 as the bank runs traffic fines: the search by the fine's whole 20-digit payment id, the
     * list of fines, the chosen fine's confirmation with its details, the result with its details.
     */
    @Test
    public void trafficFineChosenFromTheListIsConfirmedWithItsDetailsAndPaid() throws Exception {
        server = AppHost.serverMode();
        String step = "/dynamic/payments/step";
        // The first step reply, a search form with four text inputs, is registered before the
        // payments screen opens.
        AppHost.answer(server, step, json("{'result':0,'success':true,'nextStep':{'type':'dataCapture',"
                + "'stereotype':'government_search','fields':["
                + "{'id':'uin','class':'input','type':'string','label':'Payment id'},"
                + "{'id':'car','class':'input','type':'string','label':'Car number'},"
                + "{'id':'licence','class':'input','type':'string','label':'Licence'},"
                + "{'id':'certificate','class':'input','type':'string','label':'Certificate'}]}}"), null);
        Activity payments = PaySteps.open(host, R.string.payments);
        PaySteps.tap(host, payments.getString(R.string.new_payment));
        PaySteps.tap(host, "Mobile phone");
        PaySteps.tap(host, "GIBDD Mobile phone");
        // The fine's full 20-digit payment id goes into the first input of the search form.
        PaySteps.type(host, R.id.edit_field_value, "18810177150000000002");

        StringBuilder searched = new StringBuilder();
        // This answer replaces the search form reply, so the continue tap below receives the list
        // of fines, and searched records that tap's request.
        AppHost.answer(server, step, json("{'result':0,'success':true,'nextStep':{'type':'dataCapture',"
                + "'stereotype':'government_path_selection','fields':["
                + "{'id':'fine','class':'input','type':'select','label':'Fines','selectionList':["
                + "{'label':'{\\'name\\':\\'Speeding\\',\\'amount\\':500,\\'currency\\':\\'RUB\\'}','value':'F-1'},"
                + "{'label':'{\\'name\\':\\'Parking\\',\\'amount\\':300,\\'currency\\':\\'RUB\\'}','value':'F-2'}]},"
                + "{'id':'all','class':'input','type':'select','label':'All fines','selectionList':["
                + "{'label':'{\\'name\\':\\'Both fines\\',\\'amount\\':800,\\'currency\\':\\'RUB\\'}','value':'ALL'}]}]}}"), searched);
        // AppHost.tap is used here instead of performClick.
        AppHost.tap(PaySteps.top(host).findViewById(R.id.button_continue));
        host.run(Duration.ofSeconds(3));
        assertTrue(searched.toString(), searched.toString().contains("18810177150000000002"));
        PaySteps.assertShows(host, "Fines", "Speeding", "Parking", "Both fines");

        StringBuilder chosen = new StringBuilder();
        AppHost.answer(server, step, json("{'result':0,'success':true,'nextStep':{'type':'dataCapture',"
                + "'stereotype':'confirmation','fields':["
                + "{'id':'source','class':'input','type':'storage','label':'Source','required':true,"
                + "'storageOpts':{'cardsAllowed':true,'availableCards':'ALL','accountsAllowed':false}},"
                + "{'id':'amount','class':'output','type':'money','label':'Amount','value':{'amount':300,'currency':'RUB'}},"
                + "{'id':'resolution','class':'output','type':'string','label':'Resolution','value':'18810177150000000002'}]}}"), chosen);
        // Tapping a fine sends that choice without a continue tap, and the request must carry its
        // value F-2, not the label text.
        PaySteps.tap(host, "Parking");
        assertTrue(chosen.toString(), chosen.toString().contains("F-2"));
        PaySteps.assertShows(host, "Resolution: 18810177150000000002");

        AppHost.answer(server, step, json("{'result':0,'success':true,'nextStep':{'type':'finish','stereotype':'result','fields':["
                + "{'id':'message','class':'output','type':'string','value':'The fine is paid'},"
                + "{'id':'receipt','class':'output','type':'string','label':'Receipt','value':'R-17'},"
                + "{'id':'note','class':'output','type':'string','value':'The traffic police see it within a day'}]}}"), null);
        // The confirmation reply marks the source field as required, so a card is picked before
        // continuing.
        PaySteps.pickSource(host, "455555******0064");
        AppHost.tap(PaySteps.top(host).findViewById(R.id.button_continue));
        host.run(Duration.ofSeconds(3));
        PaySteps.assertShows(host, "The fine is paid", "Receipt: R-17", "The traffic police see it within a day");
    }

    /** Job 41: the amount typed into the bank's step reaches the bank whole, kopecks included. */
    @Test
    public void stepAmountReachesTheBankWithItsKopecks() throws Exception {
        server = AppHost.serverMode();
        Activity payments = PaySteps.open(host, R.string.payments);
        PaySteps.tap(host, payments.getString(R.string.new_payment));
        PaySteps.tap(host, "Mobile phone");
        Activity steps = PaySteps.tap(host, "GIBDD Mobile phone");
        StringBuilder sent = new StringBuilder();
        // The empty finish reply is enough for the app to complete the step; sent records the
        // request the continue tap makes.
        AppHost.answer(server, "/dynamic/payments/step", json("{'result':0,'success':true,'nextStep':{'type':'finish','stereotype':'result','fields':[]}}"), sent);
        PaySteps.pickSource(host, "455555******0064");
        // Seven integer digits plus two kopeck digits: the assertion checks that the exact text
        // 1234567.89 reaches the bank, not a rounded value or one without its fraction.
        PaySteps.type(host, R.id.amount_currency_edit_amount, "1234567.89");
        steps.findViewById(R.id.button_continue).performClick();
        host.run(Duration.ofSeconds(3));
        assertTrue(sent.toString(), sent.toString().contains("1234567.89"));
    }

    /** JSON written with single quotes. */
    private static String json(String text) {
        // Every single quote is replaced, so the text cannot hold a literal apostrophe; an escaped
        // \' becomes \", which stays valid inside a JSON string.
        return text.replace('\'', '"');
    }

    @Test
    public void unknownCertificateIsAcceptedAndTheAppGoesOn() throws Exception {
        // The server is started with true, so the app first meets the server's unknown certificate
        // instead of the splash screen's usual route.
        server = AppHost.serverMode(true);
        Activity alert = host.launch(Duration.ofSeconds(4));
        assertEquals(AlertActivity.class, alert.getClass());
        PaySteps.assertShows(host, alert.getString(R.string.unknown_server_certificate),
                alert.getString(R.string.unknown_server_certificate_description));

        // The positive button accepts the certificate; the four-second run then lets startup
        // continue to the login screen.
        PaySteps.answer(host, DialogInterface.BUTTON_POSITIVE);
        host.run(Duration.ofSeconds(4));
        assertEquals(LoginActivity.class, host.current().getClass());
        // Logging in with the LoginSteps credentials afterwards shows that the accepted
        // certificate also carries the later requests through to MainActivity.
        assertEquals(MainActivity.class, LoginSteps.logIn(host, LoginSteps.LOGIN, LoginSteps.PASSWORD).getClass());
    }
}
