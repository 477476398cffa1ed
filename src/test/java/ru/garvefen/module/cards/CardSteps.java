/*
 * Collects the user steps and view searches that the card tests share: opening the cards list
 * after login, tapping a list row by its card number, opening the card details' menu dialog and
 * choosing from it, and searching a view tree for texts or ids. Every step that changes the screen
 * ends with host.run, so the next step acts on the screen that resulted. The helpers read
 * host.current() or the latest dialog rather than an activity passed in, so they must be called in
 * the order a user would act.
 */
package ru.garvefen.module.cards;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebanksdk.ui.adapters.Result;

/**
 * What a user does on the card screens: from the side menu's cards entry to a card and its menu.
 * The fake backend's cards: 455555******0064 (credit, with linked accounts and details),
 * 555555******0068 and 355555******0069.
 */
final class CardSteps {
    /**
     * These are masked numbers exactly as the rows carry them. Tests compare them with equals, so
     * the stars and the digit count must match.
     */
    static final String FIRST_CARD = "455555******0064";
    static final String SECOND_CARD = "555555******0068";
    static final String THIRD_CARD = "355555******0069";

    private CardSteps() {
    }

    /** Logs in and opens the cards list from the side menu. */
    static Activity openCards(AppHost host) {
        LoginSteps.logIn(host);
        return LoginSteps.openMenuItem(host, ru.garvefen.mobilebank.dayhanbank2.R.string.cards);
    }

    /** Taps the row of the cards list whose card or non-financial card has this number. */
    static Activity openListRow(AppHost host, String number) {
        // The list is looked up in host.current(), so this step needs the cards list or the
        // selector, which uses the same listview id, in front.
        ListView list = (ListView) host.current().findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to Result. A null item, or one whose value is neither
            // card type, gets a null number from numberOf and is passed over.
            Result<?> row = (Result<?>) list.getAdapter().getItem(i);
            if (row != null && number.equals(numberOf(row.getValue()))) {
                // A null view and the position as id are enough for the list to call its item
                // click listener as a tap would.
                list.performItemClick(null, i, i);
                return host.run(Duration.ofSeconds(3));
            }
        }
        throw new AssertionError("No card " + number + " in the list");
    }

    private static String numberOf(Object value) {
        // AtmCard is checked first, through its getter, and Card after it, through its public
        // field. Any other value gives null and never matches.
        if (value instanceof ru.garvefen.mobilebanksdk.dto.common.AtmCard) {
            return ((ru.garvefen.mobilebanksdk.dto.common.AtmCard) value).getNumber();
        }
        if (value instanceof ru.garvefen.mobilebanksdk.dto.common.Card) {
            return ((ru.garvefen.mobilebanksdk.dto.common.Card) value).number;
        }
        return null;
    }

    /** Opens the card details' menu (the settings icon) and returns the labels it offers. */
    static List<String> openCardMenu(AppHost host) {
        // Clicking the settings icon shows the menu dialog, which menuButtons then reads as the
        // latest dialog.
        host.current().findViewById(R.id.detail_icon).performClick();
        host.run(Duration.ofMillis(300));
        List<String> labels = new ArrayList<>();
        ViewGroup buttons = menuButtons();
        // The labels keep the order of the dialog's buttons, top to bottom.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            labels.add(((TextView) buttons.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** Chooses an entry of the card details' menu. */
    static Activity chooseFromCardMenu(AppHost host, int labelRes) {
        // The label is resolved from the current activity, so it is the same localized text the
        // menu shows.
        String label = host.current().getString(labelRes);
        ViewGroup buttons = menuButtons();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (label.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                AppHost.tap(buttons.getChildAt(i));
                return host.run(Duration.ofSeconds(3));
            }
        }
        throw new AssertionError("No entry " + label + " in the card menu");
    }

    private static ViewGroup menuButtons() {
        // This takes the most recently shown dialog, so it must follow openCardMenu with no other
        // dialog shown in between. Every child of view_container is read as a TextView.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (ViewGroup) dialog.findViewById(R.id.view_container);
    }

    /**
     * What the screen shows on a screen tall enough for every row of its lists, as a user sees
     * them by scrolling.
     */
    static List<String> allTexts(AppHost host) {
        // The decor view is measured at its present width and forced to 4000 pixels tall, so lists
        // bind rows they would otherwise leave off screen. The window keeps this layout until
        // something lays it out again.
        View root = host.current().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), 4000);
        return host.visibleTexts();
    }

    /** Whether a text view under root shows this text. */
    static boolean findText(View root, String text) {
        // The search is depth-first and stops at the first exact match, so a text that differs in
        // case or spacing is not found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (findText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The views under root with this id, shown or not. */
    static List<View> findAll(View root, int id) {
        List<View> found = new ArrayList<>();
        // Unlike findViewById, which stops at the first match, this gathers every view with the
        // id, hidden ones included, so callers can filter by isShown.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
