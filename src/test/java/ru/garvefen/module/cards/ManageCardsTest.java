/*
 * Checks the manage-cards screen reached from the last card page of the main screen: moving a card
 * up, hiding a card, and activating it again with its CVV. A RecyclerView binds only the rows in
 * view, so every row is read through row(), which scrolls to a position and lays the list out
 * before it takes the view holder. The single-type import of ru.garvefen.mobilebank.dayhanbank2.R
 * takes precedence over this package's own R, so every unqualified id here comes from it.
 */
package ru.garvefen.module.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.android.activity.CardsOrderActivity;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.adapter.CardOrderAdapter;
import ru.garvefen.mobilebank.dayhanbank2.R;

/** Job 36: manage cards from the main screen's last card page: reorder, hide, activate with CVV. */
@RunWith(RobolectricTestRunner.class)
public class ManageCardsTest {
    private final AppHost host = new AppHost();

    @Test
    public void reorderedCardsShowInTheirNewOrderOnTheMainScreen() {
        Activity order = openManageCards();
        assertEquals(CardsOrderActivity.class, order.getClass());
        RecyclerView list = (RecyclerView) order.findViewById(R.id.recycler);
        // FIRST_CARD sits at adapter position 1 and SECOND_CARD at 2, which the move below relies
        // on.
        assertEquals(CardSteps.FIRST_CARD, rowDescription(list, 1));

        // the second card dragged above the first
        ((CardOrderAdapter) list.getAdapter()).onItemMove(2, 1);
        // Going back closes the order screen, and the four-second run lets the main screen rebuild
        // its card pages.
        order.onBackPressed();
        Activity main = host.run(Duration.ofSeconds(4));

        assertEquals(MainActivity.class, main.getClass());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Page 0 is the first card page, and after the move it should show SECOND_CARD.
        pager.setCurrentItem(0);
        host.run(Duration.ofMillis(500));
        assertEquals(CardSteps.SECOND_CARD, shownCardNumber(main));
    }

    @Test
    public void cardIsHiddenAndActivatedAgainWithItsCvv() {
        Activity order = openManageCards();
        RecyclerView list = (RecyclerView) order.findViewById(R.id.recycler);
        assertEquals(CardSteps.THIRD_CARD, rowDescription(list, 3));

        // On an active card the activation icon asks whether to hide it. android.R.id.button1 is
        // the dialog's positive button.
        activationIcon(list, 3).performClick();
        host.run(Duration.ofMillis(300));
        assertTrue(host.visibleTexts().contains(order.getString(R.string.hide_card)));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        host.run(Duration.ofSeconds(2));
        // the hidden card now heads the deactivated section
        int hidden = positionOf(list, CardSteps.THIRD_CARD);
        // The row just above a hidden card is expected to be the heading of the deactivated
        // section.
        assertEquals(order.getString(R.string.deactivated_cards), rowTexts(list, hidden - 1).get(0));

        // On a hidden card the same icon opens the activation dialog. The dialog is kept in a
        // variable because the next dialog replaces ShadowDialog's latest one.
        activationIcon(list, hidden).performClick();
        host.run(Duration.ofMillis(300));
        Dialog activation = ShadowDialog.getLatestDialog();
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(CardSteps.THIRD_CARD));

        // unknownCode opens a second dialog showing a phone number. Closing it with button1
        // returns to the activation dialog held above.
        activation.findViewById(R.id.unknownCode).performClick();
        host.run(Duration.ofMillis(300));
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("+70000000001"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        host.run(Duration.ofMillis(300));

        EditText cvv = (EditText) activation.findViewById(R.id.cvv);
        // A one-digit CVV is refused, and the dialog stays open with the error text shown.
        cvv.setText("1");
        activation.findViewById(android.R.id.button1).performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(order.getString(R.string.error_incorrect_cvv),
                ((TextView) activation.findViewById(R.id.text_error)).getText().toString());

        cvv.setText("123");
        activation.findViewById(android.R.id.button1).performClick();
        host.run(Duration.ofSeconds(2));
        // active again: its row shows the balance above the number
        assertEquals("0.00 Currency usd", rowTexts(list, positionOf(list, CardSteps.THIRD_CARD)).get(0));
    }

    /** Scrolls the list row by row to the card with this number. */
    private static int positionOf(RecyclerView list, String number) {
        // rowTexts scrolls to and lays out each position in turn, so the search costs one layout
        // per row. A number that is never found ends in an AssertionError.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (rowTexts(list, i).contains(number)) {
                return i;
            }
        }
        throw new AssertionError("No card " + number);
    }

    /** Logs in, pages the main screen's cards to the last (the add-card page) and taps its icon. */
    private Activity openManageCards() {
        Activity main = LoginSteps.logIn(host);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // The pager's last page is the add-card page, and its settings icon opens the manage-cards
        // screen.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        host.run(Duration.ofMillis(500));
        // ViewPager keeps neighbouring pages created, so more than one card_settings view can
        // exist; only the one that is shown is clicked.
        for (View settings : CardSteps.findAll(main.getWindow().getDecorView(), R.id.card_settings)) {
            if (settings.isShown()) {
                settings.performClick();
                return host.run(Duration.ofSeconds(3));
            }
        }
        throw new AssertionError("No add-card page");
    }

    private static String shownCardNumber(Activity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Each number view is walked up to the pager's direct child, its page, and the page whose
        // left edge equals the scroll offset plus the left padding is the one in view. For
        // example, with no padding, pages 1080 wide and item 0 current, scrollX is 0 and the page
        // at left 0 is chosen.
        for (View number : CardSteps.findAll(pager, R.id.widget_card_number)) {
            View page = (View) number.getParent();
            while (page.getParent() != pager) {
                page = (View) page.getParent();
            }
            if (page.getLeft() == pager.getScrollX() + pager.getPaddingLeft()) {
                return ((TextView) number).getText().toString();
            }
        }
        throw new AssertionError("No card shown");
    }

    private static View activationIcon(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.image_activation);
    }

    /** The last text of a row: the card's number (or name) under its balance. */
    private static String rowDescription(RecyclerView list, int position) {
        // An empty row would make the index -1 and throw.
        List<String> texts = rowTexts(list, position);
        return texts.get(texts.size() - 1);
    }

    /** The texts of a row of the manage-cards list, top to bottom. */
    private static List<String> rowTexts(RecyclerView list, int position) {
        List<String> texts = new ArrayList<>();
        collect(row(list, position), texts);
        return texts;
    }

    /** Scrolls the row into the list and lays the list out, as the next frame would. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for a layout. Measuring the list at its own size and laying
        // it out at its present bounds binds the row now, so findViewHolderForAdapterPosition has
        // a holder to return.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void collect(View view, List<String> texts) {
        // Only VISIBLE text views count, so labels hidden in a row are left out and index 0 is the
        // topmost shown text.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
