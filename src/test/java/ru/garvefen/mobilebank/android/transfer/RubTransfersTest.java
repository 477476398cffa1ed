/*
 * Fills the three RUB detail forms of the transfer list set by the Avers shadow and expects each
 * to reach ResultActivity with the success text. Each form chooses its bank through chooseBank
 * rather than typing the BIK. The individual test first sends an account the form rejects, then
 * corrects only that field and continues, while the other two go through in one pass. These forms
 * use source_view, amount_view and continue_button on confirm, unlike the detail forms in
 * DetailTransfersTest.
 */
package ru.garvefen.mobilebank.android.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;

/**
 * Job 52: RUB transfers to an individual, a legal entity and the budget, with the bank found by
 * its BIK (Avers' list of transfers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransferListShadow.Avers.class)
public class RubTransfersTest {
    private final AppHost host = new AppHost();

    @Test
    public void toAnIndividual() {
        TransferSteps.startTransfer(host, R.string.transfer_details_peson_title);
        TransferSteps.pickCard(host, R.id.source_view, "0068");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        TransferSteps.type(host, R.string.fio_recipient, "Ivan Petrov");
        TransferSteps.type(host, R.string.inn_recipient, "500100732259");
        // The bank is chosen through the picker by the text "0445"; the confirm screen later shows
        // its full BIK 044525225.
        TransferSteps.chooseBank(host, "0445");
        TransferSteps.type(host, R.string.purpose_of_transfer, "Gift");
        // an account whose control digit does not fit the bank's BIK
        TransferSteps.type(host, R.string.account_recipient, "40817810000001120760");
        // The form is expected to stay in front and show error_rus_account_not_valid_sum, so the
        // returned activity supplies that string.
        Activity form = TransferSteps.continueWithCode(host, R.id.continue_button);
        assertTrue(host.visibleTexts().contains(form.getString(R.string.error_rus_account_not_valid_sum)));

        // Only the account changes, and every other field keeps its value from the first try.
        TransferSteps.type(host, R.string.account_recipient, "40817810700001120760");
        TransferSteps.continueWithCode(host, R.id.continue_button);
        // The BIK of the chosen bank must appear on the confirm screen.
        assertTrue(host.visibleTexts().contains("044525225"));

        assertSucceeds(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    @Test
    public void toALegalEntity() {
        TransferSteps.startTransfer(host, R.string.transfer_details_entity_title);
        TransferSteps.pickCard(host, R.id.source_view, "0068");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        TransferSteps.type(host, R.string.recipient, "Horns and Hooves LLC");
        TransferSteps.type(host, R.string.inn_recipient, "7707083893");
        TransferSteps.type(host, R.string.kpp_recipient, "773601001");
        TransferSteps.chooseBank(host, "0445");
        TransferSteps.type(host, R.string.account_recipient, "40702810200000012345");
        TransferSteps.type(host, R.string.purpose_of_transfer, "Invoice 17");
        TransferSteps.continueWithCode(host, R.id.continue_button);

        assertSucceeds(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    @Test
    public void toTheBudget() {
        TransferSteps.startTransfer(host, R.string.transfer_details_other_title);
        TransferSteps.pickCard(host, R.id.source_view, "0068");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        TransferSteps.type(host, R.string.recipient, "Federal Tax Service");
        TransferSteps.type(host, R.string.inn_recipient, "7707083893");
        TransferSteps.type(host, R.string.kpp_recipient, "773601001");
        TransferSteps.chooseBank(host, "0445");
        TransferSteps.type(host, R.string.account_recipient, "40101810600000010001");
        // KBK and OKTMO are fields only the budget form asks for.
        TransferSteps.type(host, R.string.kbk, "18210102010011000110");
        TransferSteps.type(host, R.string.oktmo, "45382000");
        TransferSteps.type(host, R.string.purpose_of_transfer, "Income tax");
        TransferSteps.continueWithCode(host, R.id.continue_button);
        // The confirm screen must repeat the KBK typed into the form.
        assertTrue(host.visibleTexts().contains("18210102010011000110"));

        assertSucceeds(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    /**
     * The success text must be checked as well, because failures also end on ResultActivity.
     */
    private void assertSucceeds(Activity result) {
        assertEquals(ResultActivity.class, result.getClass());
        assertTrue(host.visibleTexts().contains(result.getString(R.string.transfer_success)));
    }
}
