/*
 * Runs transfers against the BankServer that ServerModeRule provides for each test. Between own
 * cards and to a person both succeed, and the same two flows fail after declineTransfers makes the
 * server refuse every execution. The KAZ test adds a KZT current account to the server before
 * opening the form, so the picker has a source that fits, and uses that bank's list through the
 * KassaNova shadow. assertSucceeds and assertFails both expect ResultActivity and tell the outcome
 * apart only by the texts shown.
 */
package ru.garvefen.mobilebank.android.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.garvefen.host.AppHost;
import ru.garvefen.host.ServerModeRule;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.common.Account;

/**
 * Transfers against the stand-in bank server: the SDK's check screen and a detail transfer, and
 * both when the bank declines the transfer; the KAZ transfer from a KZT current account the bank
 * holds (job 54).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerModeTransfersTest {
    /**
     * The decline reason the server sends, which must appear word for word on the result screen.
     */
    private static final String DECLINED = "The card's daily limit is exceeded";
    private final AppHost host = new AppHost();
    @Rule
    public final ServerModeRule serverMode = new ServerModeRule();

    @Test
    public void betweenOwnCards() {
        TransferSteps.betweenOwnCards(host);

        assertSucceeds(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    @Test
    public void toAPerson() {
        TransferSteps.toAPerson(host);

        assertSucceeds(TransferSteps.confirm(host, R.id.confirm_button, TransferSteps.CODE));
    }

    @Test
    @Config(shadows = TransferListShadow.KassaNova.class)
    public void kazTransferFromAKztCurrentAccount() throws Exception {
        // Added before startTransfer so the app loads it with the other accounts; pickCard then
        // finds it by its last digits 0777.
        serverMode.server().addAccount(JsonMapper.getMapper().readValue("{\"id\": \"14\", \"balance\": 500000.00, "
                + "\"number\": \"KZ86125KZT5004100777\", \"type\": 1, \"status\": 0, \"currency\": \"KZT\", \"active\": 1}", Account.class));
        TransferSteps.startTransfer(host, R.string.transfer_another_bank_title);
        // the picker's accounts page offers the account, the one source that fits
        TransferSteps.pickCard(host, R.id.money_source, "0777");
        TransferSteps.enterAmount(host, R.id.amount_currency, "10");
        // Recipient account and bank code in the format this form takes.
        TransferSteps.type(host, R.string.transfer_recipient_account, "KZ75125KZT2069100100");
        TransferSteps.type(host, R.string.transfer_recipient_bank_bik, "KCJBKZKX");
        TransferSteps.type(host, R.string.transfer_another_bank_receiver, "Aigerim Nurlanova");
        TransferSteps.type(host, R.string.transfer_iin_or_bin, "860101300123");
        TransferSteps.type(host, R.string.transfer_payment_comment, "Gift");
        TransferSteps.continueWithCode(host, R.id.continue_button);

        assertSucceeds(TransferSteps.confirm(host, R.id.confirm_button, TransferSteps.CODE));
    }

    @Test
    public void aDeclinedTransferShowsTheFailure() {
        // Must come before the flow starts, because the answers replace the server's usual ones
        // for the rest of the test.
        declineTransfers();
        TransferSteps.betweenOwnCards(host);

        assertFails(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    @Test
    public void aDeclinedDetailTransferShowsTheFailure() {
        declineTransfers();
        TransferSteps.toAPerson(host);

        assertFails(TransferSteps.confirm(host, R.id.confirm_button, TransferSteps.CODE));
    }

    /** The bank answers a transfer's execution as it does when it declines one: a result and why. */
    private void declineTransfers() {
        // Both execution paths get the same refusal, so the decline holds whichever path the flow
        // calls; null means the request bodies are not recorded.
        for (String path : new String[]{"/transferExec", "/repaymentExec"}) {
            AppHost.answer(serverMode.server(), path,
                    "{\"result\":133,\"description\":\"" + DECLINED + "\",\"success\":false}", null);
        }
    }

    /**
     * The screen must show transfer_failed and the server's reason, and must not also show the
     * success text.
     */
    private void assertFails(Activity result) {
        assertEquals(ResultActivity.class, result.getClass());
        List<String> texts = host.visibleTexts();
        assertTrue(texts.contains(result.getString(R.string.transfer_failed)));
        assertTrue(texts.contains(DECLINED));
        assertFalse(texts.contains(result.getString(R.string.transfer_success)));
    }

    /**
     * Same check as in the other transfer tests: the class alone cannot tell success from failure.
     */
    private void assertSucceeds(Activity result) {
        assertEquals(ResultActivity.class, result.getClass());
        assertTrue(host.visibleTexts().contains(result.getString(R.string.transfer_success)));
    }
}
