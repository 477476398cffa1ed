/*
 * Walks detail transfers through TransferSteps against the app's default data. The person,
 * legal-entity and government transfers each land on their own confirm activity, then on
 * ResultActivity with the success text. fillTheGovernmentForm is shared by the validation test and
 * the server test, which differ only in the period and list fields they set afterwards. The code
 * test switches to server mode, records what the server receives on the execution paths, and
 * restores the mode in finally. The KAZ test swaps the transfer list through a shadow and checks
 * the picker's empty state.
 */
package ru.garvefen.mobilebank.android.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.garvefen.bankserver.BankServer;
import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.activity.transfer.KAZTransferAnotherBankActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferEntityConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferGovermentConfirmActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransferPersonConfirmActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;

/**
 * Jobs 53, 54: transfers by details to a person, a legal entity and the government, each through
 * its own confirm screen; the KAZ transfer to another bank.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTransfersTest {
    private final AppHost host = new AppHost();

    @Test
    public void toAPerson() {
        // TransferSteps.toAPerson fills the whole person form and returns the screen it continues
        // to.
        Activity confirm = TransferSteps.toAPerson(host);
        assertEquals(TransferPersonConfirmActivity.class, confirm.getClass());
        assertTrue(host.visibleTexts().contains("Ivan Petrov"));

        // The confirm button's id differs between screens: confirm_button here, continue_button in
        // the RUB forms.
        assertSucceeds(TransferSteps.confirm(host, R.id.confirm_button, TransferSteps.CODE));
    }

    @Test
    public void toALegalEntity() {
        TransferSteps.startTransfer(host, R.string.transfer_details_entity_title);
        // The source card is picked by its last digits.
        TransferSteps.pickCard(host, R.id.money_source, "0068");
        TransferSteps.enterAmount(host, R.id.amount_currency, "10");
        TransferSteps.type(host, R.string.transfer_client_name, "Horns and Hooves LLC");
        TransferSteps.type(host, R.string.transfer_recipient_inn, "7707083893");
        TransferSteps.type(host, R.string.transfer_recipient_account, "40702810200000012345");
        TransferSteps.type(host, R.string.transfer_recipient_bank_bik, "044525225");
        TransferSteps.type(host, R.string.transfer_payment_comment, "Invoice 17");
        Activity confirm = TransferSteps.continueWithCode(host, R.id.continue_button);
        assertEquals(TransferEntityConfirmActivity.class, confirm.getClass());
        assertTrue(host.visibleTexts().contains("Horns and Hooves LLC"));

        assertSucceeds(TransferSteps.confirm(host, R.id.confirm_button, TransferSteps.CODE));
    }

    @Test
    public void toTheGovernment() {
        fillTheGovernmentForm();
        // a month outside 1-12
        TransferSteps.type(host, R.string.transfer_taxes_period_2, "13");
        // With an invalid month the app is expected to stay on the form, so the activity returned
        // is the form and supplies the error string.
        Activity form = TransferSteps.continueWithCode(host, R.id.continue_button);
        assertTrue(TransferSteps.errors(host).contains(form.getString(R.string.transfer_government_invalid_month)));

        // Retyping the field replaces the bad month, and the rest of the form keeps its values
        // from the first try.
        TransferSteps.type(host, R.string.transfer_taxes_period_2, "12");
        Activity confirm = TransferSteps.continueWithCode(host, R.id.continue_button);
        assertEquals(TransferGovermentConfirmActivity.class, confirm.getClass());
        // The KBK typed into the form must reappear on the confirm screen.
        assertTrue(host.visibleTexts().contains("18210102010011000110"));

        assertSucceeds(TransferSteps.confirm(host, R.id.confirm_button, TransferSteps.CODE));
    }

    /** Against the stand-in bank server: the bank gets the code of each item chosen in the form's lists. */
    @Test
    public void theGovernmentGetsTheCodesOfTheChosenItems() throws Exception {
        // Switches the app to BankServer for this test only; no rule is used here, so the finally
        // block must undo it.
        BankServer server = AppHost.serverMode();
        StringBuilder sent = new StringBuilder();
        try {
            // Both execution paths get the same successful answer, so the test passes whichever
            // one the transfer calls; every request body is appended to sent.
            for (String path : new String[]{"/transferExec", "/repaymentExec"}) {
                AppHost.answer(server, path, "{\"result\":0,\"authid\":\"3131\",\"success\":true}", sent);
            }
            fillTheGovernmentForm();
            // Items are chosen by index, and the checks below expect the codes PE, 05 and GD for
            // indexes 1, 2 and 3.
            TransferSteps.choose(host, R.string.transfer_payment_type, 1);
            TransferSteps.choose(host, R.string.transfer_document_type, 2);
            TransferSteps.choose(host, R.string.transfer_taxes_period_1, 3);
            TransferSteps.type(host, R.string.transfer_taxes_period_2, "12");
            TransferSteps.continueWithCode(host, R.id.continue_button);

            assertSucceeds(TransferSteps.confirm(host, R.id.confirm_button, TransferSteps.CODE));
            // Each code is wrapped in & on both sides, so it must be a whole form parameter and
            // not part of a longer value.
            for (String code : new String[]{"&param.TaxType=PE&", "&param.DocType=05&", "&param.TaxPeriodParam1=GD&"}) {
                assertTrue(sent.toString(), sent.toString().contains(code));
            }
        } finally {
            // Runs even when an assertion fails, so later tests start in the default mode.
            AppHost.fakeMode(server);
        }
    }

    /**
     * Fills every typed field of the government form except the second tax-period field; callers
     * set that field and any list choices themselves.
     */
    private void fillTheGovernmentForm() {
        TransferSteps.startTransfer(host, R.string.transfer_details_other_title);
        TransferSteps.pickCard(host, R.id.money_source, "0068");
        TransferSteps.enterAmount(host, R.id.amount_currency, "10");
        TransferSteps.type(host, R.string.transfer_payer_inn, "500100732259");
        TransferSteps.type(host, R.string.transfer_structure_name, "Federal Tax Service");
        TransferSteps.type(host, R.string.transfer_recipient_inn, "7707083893");
        TransferSteps.type(host, R.string.transfer_recipient_kpp, "773601001");
        TransferSteps.type(host, R.string.transfer_recipient_account, "40101810600000010001");
        TransferSteps.type(host, R.string.transfer_recipient_bank_bik, "044525225");
        TransferSteps.type(host, R.string.transfer_payment_comment, "Income tax");
        TransferSteps.type(host, R.string.transfer_kbk, "18210102010011000110");
        TransferSteps.type(host, R.string.transfer_okato, "45382000");
        // Takes whatever date the picker offers, since no date is typed.
        TransferSteps.pickDate(host, R.string.transfer_document_date);
        TransferSteps.type(host, R.string.transfer_document_number, "17");
    }

    /**
     * Job 54 (KassaNova's list): the form opens with its fields; its source is a KZT current account,
     * which the fake backend doesn't hold, so the picker's accounts page says that none fits
     * (ServerModeTransfersTest runs the transfer from one the stand-in bank server holds).
     */
    @Test
    @Config(shadows = TransferListShadow.KassaNova.class)
    public void kazTransferToAnotherBankOpensItsForm() {
        // Under this shadow's transfer list, this title opens KAZTransferAnotherBankActivity.
        Activity form = TransferSteps.startTransfer(host, R.string.transfer_another_bank_title);
        assertEquals(KAZTransferAnotherBankActivity.class, form.getClass());
        assertTrue(host.visibleTexts().contains(form.getString(R.string.transfer_another_bank_receiver)));
        assertTrue(host.visibleTexts().contains(form.getString(R.string.transfer_iin_or_bin)));

        Activity picker = TransferSteps.openPicker(form, R.id.money_source);
        // Gives the picker's accounts page 2 s to load before its emptiness is checked.
        TransferSteps.idle(2000);
        assertEquals(0, ((ListView) picker.findViewById(R.id.listview)).getCount());
        assertTrue(picker.findViewById(R.id.empty_text).isShown());
        // An empty list alone could still be loading, so the shown empty text must also be
        // list_no_accounts.
        assertEquals(form.getString(R.string.list_no_accounts), ((TextView) picker.findViewById(R.id.empty_text)).getText().toString());
    }

    /**
     * Both the class and the success text must match, because a failed transfer also ends on
     * ResultActivity.
     */
    private void assertSucceeds(Activity result) {
        assertEquals(ResultActivity.class, result.getClass());
        assertTrue(host.visibleTexts().contains(result.getString(R.string.transfer_success)));
    }
}
