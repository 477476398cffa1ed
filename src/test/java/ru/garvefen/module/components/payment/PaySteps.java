/*
 * Drives the app through an AppHost the way a user would: finds views by their shown text, taps
 * them, types into fields, answers dialogs and waits by running the host's clock. Most steps first
 * lay the view tree out on a 480 by 4000 screen, so lists build all their rows and a text far down
 * a list can still be found. Taps look in the latest dialog when one is showing and otherwise in
 * the current activity's window. They return the activity that is current after the app has run.
 * open clears the fake backend's static instance, so every test that starts with open sees freshly
 * seeded data.
 */
package ru.garvefen.module.components.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebanksdk.cards.FakeWebServiceStorage;

/**
 * What a user does on the payment screens, for the job tests: taps rows by their text, answers
 * dialogs, types into fields.
 */
public final class PaySteps {

    /**
     * Only static helpers; never instantiated.
     */
    private PaySteps() {
    }

    /**
     * Logs in and opens the side-menu entry with the given title. The app starts as in a new
     * process: its fake backend (one shared instance for the tests of a run) starts afresh.
     */
    static Activity open(AppHost host, int menuTitle) {
        // The private static field is cleared by reflection before logIn, so the whole session
        // runs against the cleared storage.
        try {
            Field instance = FakeWebServiceStorage.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving old data in
            // place.
            throw new IllegalStateException(e);
        }
        LoginSteps.logIn(host);
        return LoginSteps.openMenuItem(host, menuTitle);
    }

    /** Taps the row or button that shows the given text on the current screen. */
    public static Activity tap(AppHost host, String text) {
        // getLatestDialog may return a dialog already dismissed, so isShowing decides whether the
        // dialog or the activity is searched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : host.current().getWindow().getDecorView();
        if (!tapUnder(root, text)) {
            // The message lists what the screen does show, to tell a missing text from a misspelt
            // one.
            throw new AssertionError("Nothing shows " + text + " in " + host.visibleTexts());
        }
        // Three seconds of app time let the tap's effect, such as a new screen or fragment, take
        // place.
        return host.run(Duration.ofSeconds(3));
    }

    /** Taps the row or button under root that shows the given text, on a screen tall enough for every row. */
    public static boolean tapUnder(View root, String text) {
        // Lays out first: a list that has not been laid out holds no rows to search.
        layOut(root);
        return tap(root, text);
    }

    /** On the payments screen: a new payment of 100 to Provider2's mobile phone from card *0064. */
    static void fillNewPayment(AppHost host, Activity payments) {
        tap(host, payments.getString(ru.garvefen.mobilebank.dayhanbank2.R.string.new_payment));
        tap(host, "Mobile phone");
        tap(host, "Provider2 Mobile phone");
        pickSource(host, "455555******0064");
        type(host, ru.garvefen.mobilebank.dayhanbank2.R.id.amount_currency_edit_amount, "100");
    }

    /** Opens the money source picker of the screen and picks the card or account shown so. */
    static Activity pickSource(AppHost host, String source) {
        // The picker opens from money_source on the top fragment's view; two seconds let its list
        // appear before the source is tapped.
        top(host).findViewById(ru.garvefen.mobilebank.dayhanbank2.R.id.money_source).performClick();
        host.run(Duration.ofSeconds(2));
        return tap(host, source);
    }

    /** What the screen shows, with its lists laid out in full. */
    static List<String> texts(AppHost host) {
        // Laid out first so that host.visibleTexts also sees rows below a normal screen height.
        layOut(host.current().getWindow().getDecorView());
        return host.visibleTexts();
    }

    /** Fails, naming what the screen shows, unless it shows all the given texts. */
    static void assertShows(AppHost host, String... expected) {
        // Reads the texts once and checks each expected text against that list; with no expected
        // texts it always passes.
        List<String> texts = texts(host);
        for (String text : expected) {
            if (!texts.contains(text)) {
                throw new AssertionError("Screen does not show " + text + ": " + texts);
            }
        }
    }

    /** Taps the view with the given id inside the row that shows the given text. */
    static Activity tapIn(AppHost host, String rowText, int id) {
        // Unlike tap, this looks only in the current activity, never in a dialog.
        View root = host.current().getWindow().getDecorView();
        layOut(root);
        View row = rowOf(root, rowText);
        if (row == null) {
            throw new AssertionError("No row shows " + rowText + " in " + host.visibleTexts());
        }
        // Throws NullPointerException if the row holds no view with this id.
        row.findViewById(id).performClick();
        return host.run(Duration.ofSeconds(2));
    }

    /** Types into the field with the given id on the screen or the dialog on top of it. */
    static void type(AppHost host, int id, String text) {
        // A showing dialog is searched first; if it lacks the field, the top fragment's view is
        // searched instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View field = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (field == null) {
            field = top(host).findViewById(id);
        }
        ((EditText) field).setText(text);
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog on screen. */
    static Activity answer(AppHost host, int button) {
        // Handles both the platform AlertDialog and the support library one; any other latest
        // dialog fails the cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        }
        // Three seconds let the work triggered by the answer finish.
        return host.run(Duration.ofSeconds(3));
    }

    /** The view of the fragment on top of the current screen, or the screen's own view. */
    static View top(AppHost host) {
        // Walks the support fragments from last to first and returns the view of the first one
        // that has a view.
        Activity screen = host.current();
        if (screen instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (fragments.get(i).getView() != null) {
                    return fragments.get(i).getView();
                }
            }
        }
        // Activities without support fragments, or with no fragment view, fall back to the whole
        // window.
        return screen.getWindow().getDecorView();
    }

    /**
     * The last fragment in the manager's list, with or without a view; the current activity must
     * be a FragmentActivity holding at least one fragment, or the cast or index fails.
     */
    static Fragment topFragment(AppHost host) {
        List<Fragment> fragments = ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static boolean tap(View view, String text) {
        // Matches a TextView showing exactly this text that AppHost.seen accepts; the search is
        // depth first, so the first match in child order is tried first.
        if (view instanceof TextView && AppHost.seen(view) && text.equals(((TextView) view).getText().toString())) {
            View row = view;
            // Climbs to a ListView's direct child, if there is one: list rows are clicked through
            // the ListView so that its item click handling runs.
            while (row.getParent() instanceof View && !(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            if (row.getParent() instanceof ListView) {
                ListView list = (ListView) row.getParent();
                // The item id comes from the list's adapter at the row's position.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return true;
            }
            // Outside a ListView the tap goes to the nearest clickable view from the text upward,
            // so a label inside a clickable row or button taps that row or button.
            for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
                if (target.isClickable()) {
                    AppHost.tap(target);
                    return true;
                }
            }
            // A match with nothing clickable above it returns false here only; the parent's loop
            // then goes on to the next sibling.
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row of a list on the current screen that shows the given text. */
    static View rowOf(AppHost host, String text) {
        View root = host.current().getWindow().getDecorView();
        layOut(root);
        return rowOf(root, text);
    }

    /** The list row (a child of a RecyclerView or ListView) that shows the given text. */
    private static View rowOf(View view, String text) {
        // Unlike tap, this does not check AppHost.seen.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)
                    && !(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            // A match outside any RecyclerView or ListView gives null, and the caller's loop keeps
            // searching the remaining children.
            return row.getParent() instanceof RecyclerView || row.getParent() instanceof ListView ? row : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * What the showing dialog that holds the view with the given id shows (another dialog, such as
     * a finished progress dialog, may be the latest one).
     */
    static List<String> dialogTexts(int id) {
        // Goes through every dialog shown so far, in order, and takes the first one still showing
        // that contains the id.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View root = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && root.findViewById(id) != null) {
                layOut(root);
                List<String> texts = new ArrayList<>();
                // Collects the texts of the whole dialog in tree order.
                collect(root, texts);
                return texts;
            }
        }
        throw new AssertionError("No dialog shows the view " + id);
    }

    private static void collect(View view, List<String> texts) {
        // Only shown, non-empty TextViews count; hidden views and blank labels are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lists lay out only the rows that fit: a tall screen shows them all. */
    private static void layOut(View root) {
        // Both specs are EXACTLY, so the root is forced to 480 by 4000 pixels whatever it asks
        // for; a height of 4000 lets lists build rows down that far.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Layout must follow measure so that the children get positions.
        root.layout(0, 0, 480, 4000);
    }
}
