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
    private BankServer server;

    @After
    public void stopTheServer() throws InterruptedException {
        AppHost.fakeMode(server);
    }

    @Test
    public void newPaymentPaidWithThePassword() throws Exception {
        server = AppHost.serverMode();
        Activity payments = PaySteps.open(host, R.string.payments);
        PaySteps.assertShows(host, "Verizon", "Skylink");
        PaySteps.fillNewPayment(host, payments);
        host.current().findViewById(R.id.continue_button).performClick();
        host.run(Duration.ofSeconds(2));

        PaySteps.tap(host, payments.getString(R.string.password_confirmation));
        PaySteps.assertShows(host, "100.00 Currency rub", "0.10 Currency rub", "100.10 Currency rub");
        PaySteps.type(host, R.id.confirmation_password, "012345");
        PaySteps.top(host).findViewById(R.id.confirm_button).performClick();
        assertEquals(ResultActivity.class, host.run(Duration.ofSeconds(3)).getClass());
        PaySteps.assertShows(host, payments.getString(R.string.payment_success), "Authid is: 5593");
    }

    @Test
    public void bankOfferingOnlyAgreementGetsItWithoutAChoice() throws Exception {
        server = AppHost.serverMode();
        AppHost.answer(server, "/getConfirmationStrategies",
                "{\"result\":0,\"success\":true,\"confirmationStrategies\":[\"agreement\"]}", null);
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

        PaySteps.assertShows(host, "I agree to the terms of the payment", "100.00 Currency rub");
        PaySteps.top(host).findViewById(R.id.confirm_button).performClick();
        assertEquals(ResultActivity.class, host.run(Duration.ofSeconds(3)).getClass());
        PaySteps.assertShows(host, payments.getString(R.string.payment_success), "Authid is: 7007");
        assertTrue(execution.toString(), execution.toString().contains("&confirmVal=ok&"));
    }

    @Test
    public void unknownCertificateIsAcceptedAndTheAppGoesOn() throws Exception {
        server = AppHost.serverMode(true);
        Activity alert = host.launch(Duration.ofSeconds(4));
        assertEquals(AlertActivity.class, alert.getClass());
        PaySteps.assertShows(host, alert.getString(R.string.unknown_server_certificate),
                alert.getString(R.string.unknown_server_certificate_description));

        PaySteps.answer(host, DialogInterface.BUTTON_POSITIVE);
        host.run(Duration.ofSeconds(4));
        assertEquals(LoginActivity.class, host.current().getClass());
        assertEquals(MainActivity.class, LoginSteps.logIn(host, LoginSteps.LOGIN, LoginSteps.PASSWORD).getClass());
    }
}
