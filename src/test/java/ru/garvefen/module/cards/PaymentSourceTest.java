/*
 * Opens a payment or transfer form, taps its source to reach the storage selector, picks a row
 * there, and checks what the form then shows. The selector's pages are fragments told apart by
 * their is_linked_accounts argument. Rows are found by building each adapter view and searching it
 * for a text, so a row need not be on screen. The new-card test goes on to the confirmation and
 * back, to check that the typed card fields survive that round trip. Unqualified ids come from
 * this package's R, and qualified ones from the app's R.
 */
package ru.garvefen.module.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.transfer.TransferListShadow;
import ru.garvefen.module.components.payment.PaySteps;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.android.modulity.facilities.sourceSelector.StorageSelectorActivity;
import ru.garvefen.mobilebanksdk.activity.common.OperationExecuteActivity;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;

/**
 * Jobs 34 and 35: a card, a card of another bank (saved or typed in), or an account linked to a
 * card, as the source of a payment or transfer, chosen in the storage selector that the form's
 * source opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentSourceTest {
    private final AppHost host = new AppHost();

    @Test
    public void cardIsChosenAsThePaymentSource() {
        Activity selector = openSourceSelector();
        // Tab 0 of the selector is the cards page, which selectorList reaches with linkedAccounts
        // false.
        assertEquals(selector.getString(R.string.cards), tabs(selector).getTabAt(0).getText().toString());

        tapRow(selectorList(selector, false), CardSteps.SECOND_CARD);

        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(CardSteps.SECOND_CARD));
    }

    @Test
    public void accountLinkedToACardIsChosenAsThePaymentSource() {
        Activity selector = openSourceSelector();
        // Selecting tab 1 brings up the linked-accounts page. The run lets its fragment create a
        // view, because selectorList skips fragments without one.
        tabs(selector).getTabAt(1).select();
        host.run(Duration.ofMillis(500));
        assertEquals(selector.getString(R.string.linked_accounts), tabs(selector).getTabAt(1).getText().toString());

        // the card's one finance account (the other two are loyalty accounts) is taken at once
        tapRow(selectorList(selector, true), CardSteps.FIRST_CARD);

        // This field shows the name of the account picked under a card, "9" in this backend's
        // data.
        View source = host.current().findViewById(R.id.attached_account_name);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(CardSteps.FIRST_CARD));
        assertTrue(source.isShown());
        assertEquals("9", ((TextView) source).getText().toString());
    }

    /**
     * Job 34, a card of another bank: the transfer from a card offers the saved cards of other
     * banks and a row to type a new card in; what is typed reaches the confirmation and stays in
     * the form's fields when the user comes back to it.
     */
    @Test
    @Config(shadows = TransferListShadow.Cardpay.class)
    public void newCardTypedInIsTheTransferSourceAndKeepsItsFields() {
        LoginSteps.logIn(host);
        LoginSteps.openMenuItem(host, ru.garvefen.mobilebank.dayhanbank2.R.string.transfers);
        RecyclerView recent = (RecyclerView) host.current().findViewById(ru.garvefen.mobilebank.dayhanbank2.R.id.recycler);
        // The first recent-transfers item opens the list of transfer kinds, and chooseTransfer
        // then picks one by its title.
        recent.getChildAt(0).findViewById(ru.garvefen.mobilebank.dayhanbank2.R.id.item).performClick();
        host.run(Duration.ofSeconds(1));
        Activity form = chooseTransfer(host.current().getString(ru.garvefen.mobilebank.dayhanbank2.R.string.transfer_from_another_card_title));

        // The first opening of the source checks that a saved card of another bank can be taken.
        // The second opening leads to the new-card row.
        form.findViewById(ru.garvefen.mobilebank.dayhanbank2.R.id.source_view).performClick();
        ListView cards = selectorList(host.run(Duration.ofSeconds(2)), false);
        tapRow(cards, "555555******4526");
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("555555******4526"));
        form.findViewById(ru.garvefen.mobilebank.dayhanbank2.R.id.source_view).performClick();
        host.run(Duration.ofSeconds(2));
        PaySteps.tap(host, form.getString(R.string.new_card));
        // Choosing a new card keeps the same form in front and gives it fields to type the card
        // in.
        assertEquals(form, host.current());
        // a 19-digit number is kept whole, with the spaces that group it, and is not too long
        field(form, R.id.input_card_number).setText("4111111111111111234");
        assertEquals("4111 1111 1111 1111 234", field(form, R.id.input_card_number).getText().toString());
        assertNull(((TextInputLayout) form.findViewById(R.id.input_card_number)).getError());
        // A 16-digit number replaces it for the transfer itself, and the confirmation later shows
        // it without spaces.
        field(form, R.id.input_card_number).setText("4111111111111111");
        field(form, R.id.input_secure_code).setText("123");
        field(form, R.id.input_expire_date).setText("12/30");

        form.findViewById(ru.garvefen.mobilebank.dayhanbank2.R.id.target_view).performClick();
        tapRow(selectorList(host.run(Duration.ofSeconds(2)), false), CardSteps.SECOND_CARD);
        ((AmountCurrencyEditText) form.findViewById(ru.garvefen.mobilebank.dayhanbank2.R.id.amount_view)).setAmount("10");
        host.run(Duration.ofMillis(300));
        form.findViewById(ru.garvefen.mobilebank.dayhanbank2.R.id.continue_button).performClick();
        host.run(Duration.ofSeconds(2));
        Dialog choice = ShadowDialog.getLatestDialog();
        // Continue may show a list dialog of ways to carry out the transfer. When it does, the
        // first way is chosen. isShowing keeps an older, already closed dialog from being clicked.
        if (choice instanceof AlertDialog && choice.isShowing() && ((AlertDialog) choice).getListView() != null) {
            ListView strategies = ((AlertDialog) choice).getListView();
            // The adapter builds the row view, which is passed with position 0 and id 0 to the
            // dialog list's item listener.
            strategies.performItemClick(strategies.getAdapter().getView(0, null, strategies), 0, 0);
        }
        Activity confirm = host.run(Duration.ofSeconds(2));
        assertEquals(OperationExecuteActivity.class, confirm.getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("4111111111111111"));
        assertTrue(host.visibleTexts().contains("12/30"));

        // Going back must return to the same form instance, with its typed fields kept.
        confirm.onBackPressed();
        host.run(Duration.ofSeconds(1));
        assertEquals(form, host.current());
        assertEquals("12/30", field(form, R.id.input_expire_date).getText().toString());
        assertEquals("123", field(form, R.id.input_secure_code).getText().toString());
    }

    private static EditText field(Activity form, int layoutId) {
        // The ids name TextInputLayouts, and the text lives in the EditText inside each one.
        return ((TextInputLayout) form.findViewById(layoutId)).getEditText();
    }

    /** Taps the row of the list of transfers with this title. */
    private Activity chooseTransfer(String title) {
        ListView list = (ListView) host.current().findViewById(ru.garvefen.mobilebank.dayhanbank2.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds a detached row for each position, so rows below the fold are searched
            // too. performClick on that detached row reaches only a listener set on the row
            // itself, not the ListView's item listener.
            View row = list.getAdapter().getView(i, null, list);
            if (CardSteps.findText(row, title)) {
                row.performClick();
                return host.run(Duration.ofSeconds(2));
            }
        }
        throw new AssertionError("No transfer " + title);
    }

    /** Logs in, opens a new payment to a mobile provider and taps its source. */
    private Activity openSourceSelector() {
        LoginSteps.logIn(host);
        Activity payments = LoginSteps.openMenuItem(host, ru.garvefen.mobilebank.dayhanbank2.R.string.payments);
        // Each PaySteps.tap picks an entry by its text: new payment, then the mobile category,
        // then one of its providers.
        PaySteps.tap(host, payments.getString(ru.garvefen.mobilebank.dayhanbank2.R.string.new_payment));
        PaySteps.tap(host, "Mobile phone");
        PaySteps.tap(host, "Provider2 Mobile phone");
        host.current().findViewById(ru.garvefen.mobilebank.dayhanbank2.R.id.money_source).performClick();
        Activity selector = host.run(Duration.ofSeconds(2));
        // Asserting the class here makes a wrong screen fail at this point rather than at a later
        // cast.
        assertEquals(StorageSelectorActivity.class, selector.getClass());
        return selector;
    }

    private static TabLayout tabs(Activity selector) {
        return (TabLayout) selector.findViewById(ru.garvefen.mobilebank.dayhanbank2.R.id.sliding_tabs);
    }

    /** The list of the selector's cards page or linked-accounts page. */
    private static ListView selectorList(Activity selector, boolean linkedAccounts) {
        for (Fragment page : ((FragmentActivity) selector).getSupportFragmentManager().getFragments()) {
            // Fragments without a view or arguments are skipped. The first page whose flag matches
            // is returned.
            if (page.getView() != null && page.getArguments() != null
                    && page.getArguments().getBoolean("is_linked_accounts") == linkedAccounts) {
                return (ListView) page.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("No page");
    }

    /** Taps the row of the list that shows this text; the selector hands its choice back. */
    private void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (CardSteps.findText(row, text)) {
                // Unlike chooseTransfer, this goes through performItemClick with the adapter's id,
                // so the selector's item listener receives the choice.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                // Three seconds lets the selector close and the form show the choice.
                host.run(Duration.ofSeconds(3));
                return;
            }
        }
        throw new AssertionError("No row " + text);
    }
}
