package ru.garvefen.mobilebank.android.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ru.garvefen.bankserver.BankServer;
import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;

/**
 * Transfers against the stand-in bank server: the SDK's check screen and a detail transfer, and
 * both when the bank declines the transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerModeTransfersTest {
    private static final String DECLINED = "The card's daily limit is exceeded";
    private final AppHost host = new AppHost();
    private BankServer server;

    @Before
    public void startTheServer() throws Exception {
        server = AppHost.serverMode();
    }

    @After
    public void stopTheServer() throws InterruptedException {
        AppHost.fakeMode(server);
    }

    @Test
    public void betweenOwnCards() {
        TransferSteps.startTransfer(host, R.string.transfer_own_card_title);
        TransferSteps.pickCard(host, R.id.source_view, "0064");
        TransferSteps.pickCard(host, R.id.target_view, "0068");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        TransferSteps.continueWithCode(host, R.id.continue_button);

        assertSucceeds(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    @Test
    public void toAPerson() {
        TransferSteps.startTransfer(host, R.string.transfer_details_peson_title);
        TransferSteps.pickCard(host, R.id.money_source, "0068");
        TransferSteps.enterAmount(host, R.id.amount_currency, "10");
        TransferSteps.type(host, R.string.transfer_fio, "Ivan Petrov");
        TransferSteps.type(host, R.string.transfer_recipient_account, "40817810700001120760");
        TransferSteps.type(host, R.string.transfer_recipient_bank_bik, "044525225");
        TransferSteps.type(host, R.string.transfer_payment_comment, "Gift");
        TransferSteps.continueWithCode(host, R.id.continue_button);

        assertSucceeds(TransferSteps.confirm(host, R.id.confirm_button, TransferSteps.CODE));
    }

    @Test
    public void aDeclinedTransferShowsTheFailure() {
        declineTransfers();
        TransferSteps.startTransfer(host, R.string.transfer_own_card_title);
        TransferSteps.pickCard(host, R.id.source_view, "0064");
        TransferSteps.pickCard(host, R.id.target_view, "0068");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        TransferSteps.continueWithCode(host, R.id.continue_button);

        assertFails(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    @Test
    public void aDeclinedDetailTransferShowsTheFailure() {
        declineTransfers();
        TransferSteps.startTransfer(host, R.string.transfer_details_peson_title);
        TransferSteps.pickCard(host, R.id.money_source, "0068");
        TransferSteps.enterAmount(host, R.id.amount_currency, "10");
        TransferSteps.type(host, R.string.transfer_fio, "Ivan Petrov");
        TransferSteps.type(host, R.string.transfer_recipient_account, "40817810700001120760");
        TransferSteps.type(host, R.string.transfer_recipient_bank_bik, "044525225");
        TransferSteps.type(host, R.string.transfer_payment_comment, "Gift");
        TransferSteps.continueWithCode(host, R.id.continue_button);

        assertFails(TransferSteps.confirm(host, R.id.confirm_button, TransferSteps.CODE));
    }

    /** The bank answers a transfer's execution as it does when it declines one: a result and why. */
    private void declineTransfers() {
        HttpServer http = ReflectionHelpers.getField(server, "server");
        for (String path : new String[]{"/transferExec", "/repaymentExec"}) {
            http.createContext(path, exchange -> {
                byte[] answer = ("{\"result\":133,\"description\":\"" + DECLINED + "\",\"success\":false}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
        }
    }

    private void assertFails(Activity result) {
        assertEquals(ResultActivity.class, result.getClass());
        List<String> texts = host.visibleTexts();
        assertTrue(texts.contains(result.getString(R.string.transfer_failed)));
        assertTrue(texts.contains(DECLINED));
        assertFalse(texts.contains(result.getString(R.string.transfer_success)));
    }

    private void assertSucceeds(Activity result) {
        assertEquals(ResultActivity.class, result.getClass());
        assertTrue(host.visibleTexts().contains(result.getString(R.string.transfer_success)));
    }
}
