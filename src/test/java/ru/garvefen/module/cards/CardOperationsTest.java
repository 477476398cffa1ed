/*
 * Runs card screens end to end in an AppHost. Each test opens the card list through CardSteps,
 * picks a card and a menu entry, and acts on the resulting screen. It lets the host run for a set
 * time so requests and screen changes finish, then reopens the card to see that the change was
 * kept. Blocking and unblocking pass through an OTP confirmation. Limits are switched off and on
 * or given a new value, and a region restriction is flipped in a grid. The block and grid tests
 * undo their change at the end, so the card is left as it was found.
 */
package ru.garvefen.module.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.common.SimpleOperationActivity;
import ru.garvefen.module.cards.activity.CardBlockActivity;
import ru.garvefen.module.cards.activity.CardLimitResultActivity;
import ru.garvefen.module.cards.activity.CardLimitSettingActivity;
import ru.garvefen.module.cards.activity.CardLimitsActivity;
import ru.garvefen.module.cards.activity.CardRestrictionsActivity;

/** Jobs 28, 30 and 31: block and unblock, limits, restrictions by region. */
@RunWith(RobolectricTestRunner.class)
public class CardOperationsTest {
    /** The one code the fake backend accepts. */
    private static final String OTP = "012345";

    /**
     * Each test instance gets its own host, so no host is shared between tests.
     */
    private final AppHost host = new AppHost();

    @Test
    public void cardIsBlockedForATimeThroughTheConfirmationAndUnblocked() {
        CardSteps.openCards(host);
        // details is kept for its getString calls, which read card strings after that screen has
        // been left.
        Activity details = CardSteps.openListRow(host, CardSteps.SECOND_CARD);
        CardSteps.openCardMenu(host);
        Activity block = CardSteps.chooseFromCardMenu(host, R.string.block_card);
        assertEquals(CardBlockActivity.class, block.getClass());

        // After choosing a temporary block, the period dialog is taken as the latest dialog once
        // the host has run 300 ms. Setting numberPicker2 to 2 and confirming must show "2 H 15 M".
        block.findViewById(R.id.limit_temporarily).performClick();
        block.findViewById(R.id.period_cell).performClick();
        host.run(Duration.ofMillis(300));
        AlertDialog periodDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) periodDialog.findViewById(R.id.numberPicker2)).setValue(2);
        periodDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("2 H 15 M", ((TextView) block.findViewById(R.id.active_duration_field)).getText().toString());

        Activity confirm = continueWithOtp(block);
        assertEquals(SimpleOperationActivity.class, confirm.getClass());

        // a wrong code keeps the screen with the bank's message
        enterCode(confirm, "000000");
        // The refused code keeps the confirmation screen in front. The bank's message may be in a
        // view or a toast, so shownMessage checks both.
        assertEquals(SimpleOperationActivity.class, host.current().getClass());
        assertTrue(shownMessage(),
                shownMessage().contains(confirm.getString(ru.garvefen.mobilebanksdk.R.string.error_incorrect_otp)));

        // The accepted OTP leads to ResultActivity, whose texts include the block title.
        Activity result = enterCode(confirm, OTP);
        assertEquals(ResultActivity.class, result.getClass());
        assertTrue(host.visibleTexts().contains(details.getString(R.string.card_block)));

        // The card is reopened through the Cards menu entry before its status is checked, so
        // status and menu come from a fresh screen, not from the one that did the block.
        LoginSteps.openMenuItem(host, ru.garvefen.mobilebank.dayhanbank2.R.string.cards);
        CardSteps.openListRow(host, CardSteps.SECOND_CARD);
        assertTrue(host.visibleTexts().contains(details.getString(R.string.card_status_temp_block)));
        assertTrue(CardSteps.openCardMenu(host).contains(details.getString(R.string.unblock_card)));

        // Unblocking follows the same OTP route, after which the reopened card shows the valid
        // status again.
        Activity unblock = CardSteps.chooseFromCardMenu(host, R.string.unblock_card);
        assertTrue(host.visibleTexts().contains(details.getString(R.string.card_unblock)));
        enterCode(continueWithOtp(unblock), OTP);
        LoginSteps.openMenuItem(host, ru.garvefen.mobilebank.dayhanbank2.R.string.cards);
        CardSteps.openListRow(host, CardSteps.SECOND_CARD);
        assertTrue(host.visibleTexts().contains(details.getString(R.string.card_status_valid)));
    }

    @Test
    public void limitIsSwitchedOffAndOnAndAnotherGetsANewValueForATime() {
        CardSteps.openCards(host);
        CardSteps.openListRow(host, CardSteps.FIRST_CARD);
        CardSteps.openCardMenu(host);
        Activity limits = CardSteps.chooseFromCardMenu(host, R.string.view_limits);
        assertEquals(CardLimitsActivity.class, limits.getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Daily limit"));

        // Position 0 is the first limit; its change button is shown while the limit is on.
        Activity setting = openLimit(limits, 0);
        assertEquals(CardLimitSettingActivity.class, setting.getClass());
        assertTrue(setting.findViewById(R.id.limit_change_button).isShown());
        // Switching the limit off asks for confirmation in a dialog. After the positive button and
        // 2 s, the change button is hidden. Switching it on again is sent at once, with no dialog.
        setting.findViewById(R.id.limit_switch).performClick();
        host.run(Duration.ofMillis(300));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofSeconds(2));
        assertFalse(setting.findViewById(R.id.limit_change_button).isShown());
        // and on again, sent without a question
        setting.findViewById(R.id.limit_switch).performClick();
        host.run(Duration.ofSeconds(2));
        assertTrue(setting.findViewById(R.id.limit_change_button).isShown());

        limits = LoginSteps.openMenuItem(host, ru.garvefen.mobilebank.dayhanbank2.R.string.cards);
        CardSteps.openListRow(host, CardSteps.FIRST_CARD);
        CardSteps.openCardMenu(host);
        limits = CardSteps.chooseFromCardMenu(host, R.string.view_limits);
        // The limit at position 2 shows "Daily limit", the name the success message repeats.
        setting = openLimit(limits, 2);
        assertTrue(host.visibleTexts().contains("Daily limit"));
        setting.findViewById(R.id.limit_change_button).performClick();
        // Change opens a value screen. A temporary value of 12 is sent, and after 3 s the result
        // screen shows has_changed_successfully formatted with the limit's name.
        Activity value = host.run(Duration.ofSeconds(2));
        value.findViewById(R.id.limit_temporarily).performClick();
        ((EditText) value.findViewById(R.id.limit_value)).setText("12");
        value.findViewById(R.id.continue_button).performClick();
        Activity result = host.run(Duration.ofSeconds(3));

        assertEquals(CardLimitResultActivity.class, result.getClass());
        assertTrue(host.visibleTexts().toString(),
                host.visibleTexts().contains(result.getString(R.string.has_changed_successfully, "Daily limit")));
    }

    @Test
    public void restrictionChangedInTheGridStaysChanged() {
        CardSteps.openCards(host);
        CardSteps.openListRow(host, CardSteps.FIRST_CARD);
        CardSteps.openCardMenu(host);
        Activity grid = CardSteps.chooseFromCardMenu(host, R.string.view_restrictions);
        assertEquals(CardRestrictionsActivity.class, grid.getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Europe"));

        // Cell (1, 0) is region column 1 and operation row 0. Its state is read first, so the test
        // works whichever way the cell starts.
        CheckBox cell = cell(grid, 1, 0);
        boolean allowed = cell.isChecked();
        cell.performClick();
        host.run(Duration.ofSeconds(1));

        LoginSteps.openMenuItem(host, ru.garvefen.mobilebank.dayhanbank2.R.string.cards);
        CardSteps.openListRow(host, CardSteps.FIRST_CARD);
        CardSteps.openCardMenu(host);
        grid = CardSteps.chooseFromCardMenu(host, R.string.view_restrictions);
        // After reopening, the cell shows the flipped value. Clicking it once more restores the
        // original state.
        assertEquals(!allowed, cell(grid, 1, 0).isChecked());
        // back as it was
        cell(grid, 1, 0).performClick();
        host.run(Duration.ofSeconds(1));
    }

    /** Continues on the block screen and picks the OTP in the confirmation choice. */
    private Activity continueWithOtp(Activity block) {
        // Continue opens a list dialog of confirmation kinds. The item whose text equals the OTP
        // label is clicked, and the host then runs 3 s to reach the confirmation screen.
        block.findViewById(R.id.continue_button).performClick();
        host.run(Duration.ofMillis(500));
        ListView choice = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String otp = block.getString(ru.garvefen.mobilebanksdk.R.string.otp_confirmation);
        for (int i = 0; i < choice.getAdapter().getCount(); i++) {
            if (otp.equals(choice.getAdapter().getItem(i).toString())) {
                choice.performItemClick(null, i, i);
            }
        }
        // host.run returns an Activity, which callers treat as the screen now in front.
        return host.run(Duration.ofSeconds(3));
    }

    /**
     * Types the code into the OTP field and continues. The returned activity is whatever screen is
     * in front after 3 s, which is still the confirmation screen when the code is refused.
     */
    private Activity enterCode(Activity confirm, String code) {
        ((EditText) confirm.findViewById(ru.garvefen.mobilebanksdk.R.id.confirmation_code_otp)).setText(code);
        confirm.findViewById(ru.garvefen.mobilebanksdk.R.id.continue_button).performClick();
        return host.run(Duration.ofSeconds(3));
    }

    private String shownMessage() {
        // Joins the visible texts with the latest toast's text, so a message shown either way can
        // be found.
        return host.visibleTexts().toString() + " " + ShadowToast.getTextOfLatestToast();
    }

    private Activity openLimit(Activity limits, int position) {
        RecyclerView list = (RecyclerView) limits.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position asked for must already be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return host.run(Duration.ofSeconds(2));
    }

    /** The check box of a region's column and an operation type's row. */
    private static CheckBox cell(Activity grid, int region, int opType) {
        // Each check box's tag is a Pair of region and operation type, matched by equals against
        // boxed ints, so the tag values must be Integers. No match fails the test with the cell's
        // coordinates.
        for (View view : CardSteps.findAll(grid.getWindow().getDecorView(), R.id.checkBox)) {
            Pair<?, ?> at = (Pair<?, ?>) view.getTag();
            if (at.first.equals(region) && at.second.equals(opType)) {
                return (CheckBox) view;
            }
        }
        throw new AssertionError("No cell " + region + "," + opType);
    }
}
