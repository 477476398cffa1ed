/*
 * Runs whole transfer flows against the fake backend through TransferSteps, one flow per test, and
 * checks the screen each ends on. Most tests open a form, pick source and target, enter the
 * amount, continue to confirmation and confirm with the accepted code, then assertSucceeds checks
 * that the result screen shows the success text. Some also check in-between states: the transfers
 * home and list, the tabs of the source picker, the disabled Continue button, or values echoed on
 * the check screen.
 */
package ru.garvefen.mobilebank.android.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.android.activity.transfer.TransferArbitraryCreditAccountActivity;
import ru.garvefen.mobilebank.android.activity.transfer.TransfersActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.common.OperationExecuteActivity;

/**
 * Jobs 48-51, 55 and 56: the transfers home, the money source picker, and the transfers whose
 * screen is the SDK's check screen or one of its subclasses, to the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own host and
     * logs in afresh.
     */
    private final AppHost host = new AppHost();

    @Test
    public void homeShowsRecentTransfersThenTheListOfTransfers() {
        Activity screen = TransferSteps.openTransfers(host);
        assertEquals(TransfersActivity.class, screen.getClass());
        // The home activity already shows the own-card transfer among recent transfers before the
        // full list is opened.
        assertTrue(host.visibleTexts().contains(screen.getString(R.string.transfer_own_card_title)));

        TransferSteps.openTransferList(host);
        List<String> titles = TransferSteps.transferTitles(host);
        assertTrue(titles.contains(screen.getString(R.string.transfer_cards)));
        assertTrue(titles.contains(screen.getString(R.string.transfer_own_account_title)));
        assertTrue(titles.contains(screen.getString(R.string.transfer_details_entity_title)));
    }

    @Test
    public void betweenOwnCards() {
        Activity execute = TransferSteps.betweenOwnCards(host);
        // betweenOwnCards stops on the operation execute screen, which echoes the target card's
        // masked number.
        assertEquals(OperationExecuteActivity.class, execute.getClass());
        assertTrue(host.visibleTexts().contains("555555******0068"));

        // a wrong one-time code is refused with the confirmation's own message
        TransferSteps.confirm(host, R.id.continue_button, "999999");
        assertTrue(host.visibleTexts().contains(execute.getString(R.string.error_incorrect_otp)));
        // The error dialog is dismissed with its positive button, and the right code is then typed
        // on the same screen.
        LoginSteps.answerDialog(host, DialogInterface.BUTTON_POSITIVE);

        Activity result = TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE);
        assertEquals(ResultActivity.class, result.getClass());
        assertTrue(host.visibleTexts().contains(result.getString(R.string.transfer_success)));
    }

    @Test
    public void betweenOwnAccounts() {
        TransferSteps.startTransfer(host, R.string.transfer_own_account_title);
        TransferSteps.pickCard(host, R.id.source_view, "0068");
        // The target is an account linked to card 0064, so it goes through the linked-accounts
        // page and its dialog; the return of continueWithCode is unused because confirm reads the
        // current screen.
        TransferSteps.pickLinkedAccount(host, R.id.target_view, "0064", "0768");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        TransferSteps.continueWithCode(host, R.id.continue_button);

        Activity result = TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE);
        assertEquals(ResultActivity.class, result.getClass());
        assertTrue(host.visibleTexts().contains(result.getString(R.string.transfer_success)));
    }

    @Test
    public void pickerOffersCardsAndTheAccountsLinkedToThem() {
        Activity form = TransferSteps.startTransfer(host, R.string.transfer_own_card_title);
        // openPicker is called on the form directly and the picker is never closed, so no result
        // goes back to the form.
        Activity picker = TransferSteps.openPicker(form, R.id.source_view);
        // Two seconds of looper time let the picker load its pages before the tabs are read.
        TransferSteps.idle(2000);
        TabLayout tabs = (TabLayout) picker.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(picker.getString(R.string.cards), tabs.getTabAt(0).getText().toString());
        assertEquals(picker.getString(R.string.linked_accounts), tabs.getTabAt(1).getText().toString());
        assertEquals(picker.getString(R.string.accounts), tabs.getTabAt(2).getText().toString());
        // Texts.all reads hidden views too, so the card counts wherever it sits in the picker.
        assertTrue(TransferSteps.Texts.all(picker.getWindow().getDecorView()).contains("555555******0068"));

        // the card to transfer to is one of the cards alone, without tabs
        picker = TransferSteps.openPicker(form, R.id.target_view);
        TransferSteps.idle(2000);
        assertEquals(View.GONE, picker.findViewById(R.id.sliding_tabs).getVisibility());
    }

    @Test
    public void toAnotherCard() {
        TransferSteps.startTransfer(host, R.string.transfer_another_card_title);
        TransferSteps.pickCard(host, R.id.source_view, "0068");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        // The target card and the name are found by their title strings; the check screen must
        // show both exactly as typed.
        TransferSteps.type(host, R.string.target_card, "4111 1111 1111 1111");
        TransferSteps.type(host, R.string.transfer_name, "Ivan Petrov");
        TransferSteps.continueWithCode(host, R.id.continue_button);
        assertTrue(host.visibleTexts().contains("4111 1111 1111 1111"));
        assertTrue(host.visibleTexts().contains("Ivan Petrov"));

        assertSucceeds(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    @Test
    public void toAnotherAccountInTheBank() {
        TransferSteps.startTransfer(host, R.string.transfer_another_account_title);
        TransferSteps.pickCard(host, R.id.source_view, "0068");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        TransferSteps.type(host, R.string.target_account, "40817810900001120999");
        TransferSteps.continueWithCode(host, R.id.continue_button);

        assertSucceeds(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    @Test
    @Config(shadows = TransferListShadow.Cardpay.class)
    public void fromAnExternalCard() {
        TransferSteps.startTransfer(host, R.string.transfer_from_another_card_title);
        // The source is picked before enterCardCode because the code is typed into a field looked
        // up on the form.
        TransferSteps.pickCard(host, R.id.source_view, "4526");
        // with a code under three digits the card can't pay yet: Continue stays off
        TransferSteps.enterCardCode(host, "12");
        TransferSteps.pickCard(host, R.id.target_view, "0068");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        // Every field but the code is filled here, so the disabled button is due to the short
        // code.
        assertFalse(host.current().findViewById(R.id.continue_button).isEnabled());

        TransferSteps.enterCardCode(host, "123");
        // With three digits the flow goes on as in the other tests.
        TransferSteps.continueWithCode(host, R.id.continue_button);

        assertSucceeds(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    @Test
    @Config(shadows = TransferListShadow.Avers.class)
    public void depositTopUp() {
        TransferSteps.startTransfer(host, R.string.transfer_to_deposit);
        TransferSteps.pickCard(host, R.id.source_view, "0068");
        // The deposit is chosen like the target in betweenOwnAccounts: card 0064, then the account
        // ending 0768.
        TransferSteps.pickLinkedAccount(host, R.id.target_view, "0064", "0768");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        TransferSteps.continueWithCode(host, R.id.continue_button);

        assertSucceeds(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    @Test
    public void repayACreditCard() {
        TransferSteps.startTransfer(host, R.string.transfer_credit_card_title);
        TransferSteps.pickCard(host, R.id.source_view, "0068");
        TransferSteps.pickCard(host, R.id.target_view, "0069");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        TransferSteps.continueWithCode(host, R.id.continue_button);

        assertSucceeds(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    @Test
    public void repayACreditAccountInAChosenBranch() {
        Activity form = TransferSteps.startTransfer(host, R.string.transfer_credit_account_title);
        // startTransfer returns the activity the row opened, here checked to be the arbitrary
        // credit account form.
        assertEquals(TransferArbitraryCreditAccountActivity.class, form.getClass());
        TransferSteps.pickCard(host, R.id.source_view, "0068");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        TransferSteps.type(host, R.string.target_account, "40817810900001120768");
        // Position 1 of the branch spinner; the check screen then names the chosen branch.
        TransferSteps.choose(host, R.string.filial, 1);
        TransferSteps.continueWithCode(host, R.id.continue_button);
        assertTrue(host.visibleTexts().contains("Branch 0001"));

        assertSucceeds(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    @Test
    public void loyaltyPoints() {
        TransferSteps.startTransfer(host, R.string.transfer_loyalty_title);
        // Both sides are accounts linked to card 0064, told apart only by the last digits chosen
        // in the dialog.
        TransferSteps.pickLinkedAccount(host, R.id.source_view, "0064", "2222");
        TransferSteps.pickLinkedAccount(host, R.id.target_view, "0064", "0710");
        TransferSteps.enterAmount(host, R.id.amount_view, "100");
        TransferSteps.continueWithCode(host, R.id.continue_button);
        // the amount is in the points' own currency
        assertTrue(host.visibleTexts().contains("100.00 Currency mp"));

        assertSucceeds(TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE));
    }

    /**
     * Checks both the screen class and the success text, so a result screen that reports failure
     * still fails the test.
     */
    private void assertSucceeds(Activity result) {
        assertEquals(ResultActivity.class, result.getClass());
        assertTrue(host.visibleTexts().contains(result.getString(R.string.transfer_success)));
    }
}
