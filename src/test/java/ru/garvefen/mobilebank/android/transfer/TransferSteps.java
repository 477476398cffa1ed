/*
 * Drives the transfer screens of the app under Robolectric the way a user would: each step finds
 * views by id, title text or hint, taps or types into them, then lets the main looper run for a
 * set time so the app can react. Every step starts from host.current(), so it acts on whatever
 * activity the host shows at that moment, and steps must be called in the order the screens
 * appear. Pickers are built by hand from the intent the form asked for, and their result is fed
 * back into the form, because Robolectric does not launch a started activity by itself. The nested
 * Texts helper turns view trees into lists of views or strings for these lookups to scan.
 */
package ru.garvefen.mobilebank.android.transfer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;

/**
 * What a user does on the transfer screens, for the job tests: the fake backend confirms an
 * operation with the one-time code "012345".
 */
final class TransferSteps {
    static final String CODE = "012345";

    static {
        // A spinner tells its listener of a selection only when it changes, as on a phone.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private TransferSteps() {
    }

    /** Logs in and opens Transfers from the side menu. */
    static Activity openTransfers(AppHost host) {
        LoginSteps.logIn(host);
        return LoginSteps.openMenuItem(host, R.string.transfers);
    }

    /** From the recent transfers, the row that leads to the list of transfers. */
    static Activity openTransferList(AppHost host) {
        // The first row of the recent-transfers recycler holds the item that leads on; the caller
        // gets whatever activity host.run reports after a second of running.
        RecyclerView recent = (RecyclerView) host.current().findViewById(R.id.recycler);
        recent.getChildAt(0).findViewById(R.id.item).performClick();
        return host.run(Duration.ofSeconds(1));
    }

    /** The titles of the list of transfers, as its rows show them. */
    static List<String> transferTitles(AppHost host) {
        ListView list = (ListView) host.current().findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        // Each row is built fresh from the adapter with no recycled view, so rows off the screen
        // count too; a row without any text adds null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(Texts.first(list.getAdapter().getView(i, null, list)));
        }
        return titles;
    }

    /** Logs in, opens the list of transfers and chooses the one with the given title. */
    static Activity startTransfer(AppHost host, int titleRes) {
        openTransfers(host);
        openTransferList(host);
        ListView list = (ListView) host.current().findViewById(R.id.list);
        String title = host.current().getString(titleRes);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row matches only when its first non-empty text equals the resource string exactly;
            // the first match is tapped and the form gets two seconds to open.
            if (title.equals(Texts.first(row))) {
                row.performClick();
                return host.run(Duration.ofSeconds(2));
            }
        }
        throw new AssertionError("No transfer " + title);
    }

    /**
     * Taps the source (or target) view and, in the picker it opens, the card whose masked number
     * ends with the given digits; the picker's answer goes back to the form as the phone sends it.
     */
    static void pickCard(AppHost host, int viewId, String cardEnd) {
        // The form is kept so the picker's result can be delivered to this very activity once a
        // row is chosen.
        Activity form = host.current();
        Activity picker = openPicker(form, viewId);
        // The first ListView found under the pager in depth-first order is the one searched for
        // the card.
        ListView list = waitForList(picker, picker.findViewById(R.id.pager));
        clickRow(list, cardEnd);
        returnResult(form, picker);
    }

    /** Like pickCard, on the linked-accounts page: the card, then its account in the dialog. */
    static void pickLinkedAccount(AppHost host, int viewId, String cardEnd, String accountEnd) {
        Activity form = host.current();
        Activity picker = openPicker(form, viewId);
        ((ViewPager) picker.findViewById(R.id.pager)).setCurrentItem(1);
        // Half a second of looper time after switching to the second page lets its fragment create
        // its view before the fragments are scanned.
        idle(500);
        View page = null;
        // If several fragments carry is_linked_accounts the last one wins; if none does, page
        // stays null and waitForList fails after its full wait.
        for (Fragment fragment : ((FragmentActivity) picker).getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getBoolean("is_linked_accounts")) {
                page = fragment.getView();
            }
        }
        ListView list = waitForList(picker, page);
        clickRow(list, cardEnd);
        // With one account to choose the dialog takes it at once.
        for (int i = 0; i < 50 && !picker.isFinishing(); i++) {
            idle(100);
            DialogFragment accounts = (DialogFragment) ((FragmentActivity) picker).getSupportFragmentManager()
                    .findFragmentByTag("LINKED_ACCOUNTS_DIALOG");
            Dialog dialog = accounts == null ? null : accounts.getDialog();
            if (dialog != null && hasList(dialog)) {
                clickRow((ListView) dialog.findViewById(R.id.listview), accountEnd);
            }
        }
        returnResult(form, picker);
    }

    /**
     * True only when the dialog's list exists and its adapter has at least one row, so a dialog
     * that is still loading is passed over.
     */
    private static boolean hasList(Dialog dialog) {
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
    }

    /** Taps the source (or target) view; returns the picker it opens. */
    static Activity openPicker(Activity form, int viewId) {
        form.findViewById(viewId).performClick();
        // The request recorded by the shadow carries the intent the form started; the next plain
        // started activity is also taken off its queue so that queue stays in step.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName());
            // The picker class comes from the intent's component name and is built with that same
            // intent, then set up through create, start and resume.
            return Robolectric.buildActivity(type, request.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls up to 100 times with idle(100), at most 10 s of looper time and 2 s of real sleep, for
     * a list with rows under page; a null page never yields a list, so it ends in the
     * AssertionError.
     */
    private static ListView waitForList(Activity picker, View page) {
        for (int i = 0; i < 100; i++) {
            idle(100);
            ListView list = findList(page);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                return list;
            }
        }
        throw new AssertionError("The picker shows nothing");
    }

    /**
     * Depth-first in child index order; the view itself wins if it is a list, and a null view or a
     * tree without lists gives null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A row matches when any of its texts, shown or not, ends with textEnd, so "0068" matches a
     * masked number such as 555555******0068; only the first matching row in adapter order is
     * tapped.
     */
    private static void clickRow(ListView list, String textEnd) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (String text : Texts.all(row)) {
                if (text.endsWith(textEnd)) {
                    // A row that handles its own taps, or the list's item click.
                    if (!row.performClick()) {
                        // performClick returns false when the row has no click listener, and then
                        // the tap goes through the list with the adapter's id for that position.
                        list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    }
                    idle(300);
                    return;
                }
            }
        }
        throw new AssertionError("No row " + textEnd);
    }

    private static void returnResult(Activity form, Activity picker) {
        // The picker was built from the very intent the form started, so the shadow can match it
        // to the recorded request and hand the form the picker's result code and data.
        Intent request = picker.getIntent();
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(300);
    }

    /** Types the security code of the external card chosen as the source. */
    static void enterCardCode(AppHost host, String code) {
        ((TextInputLayout) host.current().findViewById(R.id.text_input_secure_code)).getEditText().setText(code);
        // The idle after typing gives the form's reaction to the new text time to run before the
        // next step.
        idle(200);
    }

    /** Types the amount. */
    static void enterAmount(AppHost host, int viewId, String amount) {
        ((AmountCurrencyEditText) host.current().findViewById(viewId)).setAmount(amount);
        // The amount view id differs between forms (amount_view, amount_currency), which is why
        // callers pass it.
        idle(200);
    }

    /** Types into the input whose title (or hint) is the given string. */
    static void type(AppHost host, int titleRes, String value) {
        View input = Texts.inputTitled(host.current().getWindow().getDecorView(),
                host.current().getString(titleRes));
        // inputTitled returns null when no shown input follows or carries the title, and the test
        // then fails naming that title.
        if (input == null) {
            throw new AssertionError("No input " + host.current().getString(titleRes));
        }
        ((EditText) input).setText(value);
        idle(200);
    }

    /** Taps the date input with the given title and takes the date the picker offers (today). */
    static void pickDate(AppHost host, int titleRes) {
        View input = Texts.inputTitled(host.current().getWindow().getDecorView(), host.current().getString(titleRes));
        input.performClick();
        idle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    /**
     * Types the start of a BIK into the bank field and takes the first bank the lookup suggests.
     */
    static void chooseBank(AppHost host, String bikStart) {
        AutoCompleteTextView bank = (AutoCompleteTextView) host.current().findViewById(R.id.auto_complete_bik);
        bank.requestFocus();
        bank.setText(bikStart);
        // Waits up to 50 rounds of 100 ms for the lookup to fill the adapter; if none come the
        // drop-down is still shown and the tap below still attempted.
        for (int i = 0; i < 50 && bank.getAdapter().getCount() == 0; i++) {
            idle(100);
        }
        bank.showDropDown();
        idle(100);
        // the user taps the first suggestion of the drop-down
        ((ListPopupWindow) ReflectionHelpers.getField(bank, "mPopup")).performItemClick(0);
        idle(300);
    }

    /** Chooses the item at the position in the drop-down list whose title is the given string. */
    static void choose(AppHost host, int titleRes, int position) {
        // Views are flattened in tree order, shown ones only; the first Spinner that comes after a
        // TextView whose text equals the title is chosen.
        List<View> views = new ArrayList<>();
        Texts.flatten(host.current().getWindow().getDecorView(), views);
        String title = host.current().getString(titleRes);
        boolean titled = false;
        for (View view : views) {
            if (titled && view instanceof Spinner) {
                ((Spinner) view).setSelection(position);
                idle(300);
                return;
            }
            // The or-assignment keeps titled true once the title is seen, so later non-spinner
            // views don't reset it.
            titled |= view instanceof TextView && title.equals(((TextView) view).getText().toString());
        }
        throw new AssertionError("No list " + title);
    }

    /**
     * Continue on the form; the server offers several confirmations and the user takes the
     * one-time code.
     */
    static Activity continueWithCode(AppHost host, int buttonId) {
        host.current().findViewById(buttonId).performClick();
        host.run(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog with an item list counts as the choice of confirmations, and
        // its first item is taken; without such a dialog the step just waits two more seconds.
        if (dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getListView() != null) {
            ListView choices = ((AlertDialog) dialog).getListView();
            choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        }
        return host.run(Duration.ofSeconds(2));
    }

    /** 10 from card *0064 to the own card *0068, up to the screen that asks for the code. */
    static Activity betweenOwnCards(AppHost host) {
        startTransfer(host, R.string.transfer_own_card_title);
        pickCard(host, R.id.source_view, "0064");
        pickCard(host, R.id.target_view, "0068");
        enterAmount(host, R.id.amount_view, "10");
        // Returns whatever screen continueWithCode ends on, so a test can check it before
        // confirming.
        return continueWithCode(host, R.id.continue_button);
    }

    /** 10 from card *0068 to Ivan Petrov's account in another bank, up to the confirm screen. */
    static Activity toAPerson(AppHost host) {
        startTransfer(host, R.string.transfer_details_peson_title);
        // The person form names its source money_source and its amount amount_currency; the other
        // fields are found by their title strings.
        pickCard(host, R.id.money_source, "0068");
        enterAmount(host, R.id.amount_currency, "10");
        type(host, R.string.transfer_fio, "Ivan Petrov");
        type(host, R.string.transfer_recipient_account, "40817810700001120760");
        type(host, R.string.transfer_recipient_bank_bik, "044525225");
        type(host, R.string.transfer_payment_comment, "Gift");
        return continueWithCode(host, R.id.continue_button);
    }

    /** Types the one-time code on the confirm screen and confirms. */
    static Activity confirm(AppHost host, int buttonId, String code) {
        ((EditText) host.current().findViewById(R.id.confirmation_code_otp)).setText(code);
        idle(200);
        host.current().findViewById(buttonId).performClick();
        return host.run(Duration.ofSeconds(2));
    }

    /** The error texts the shown inputs carry. */
    static List<String> errors(AppHost host) {
        List<View> views = new ArrayList<>();
        Texts.flatten(host.current().getWindow().getDecorView(), views);
        List<String> errors = new ArrayList<>();
        for (View view : views) {
            // Only shown views are scanned, so errors on hidden inputs are left out; the list
            // keeps tree order.
            if (view instanceof TextView && ((TextView) view).getError() != null) {
                errors.add(((TextView) view).getError().toString());
            }
        }
        return errors;
    }

    /**
     * Sleeps a fifth of the time for real so other threads get wall-clock time, then advances the
     * main looper by the full time; idle(100) sleeps 20 ms and runs tasks due within 100 ms.
     */
    static void idle(long millis) {
        try {
            Thread.sleep(millis / 5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of a view tree, shown or not. */
    static final class Texts {
        static String first(View view) {
            List<String> texts = all(view);
            // Gives null for a view tree that has no non-empty text.
            return texts.isEmpty() ? null : texts.get(0);
        }

        static List<String> all(View view) {
            List<String> texts = new ArrayList<>();
            collect(view, texts);
            return texts;
        }

        private static void collect(View view, List<String> texts) {
            // Visibility is not checked here, unlike flatten; EditText is a TextView, so typed
            // values are collected as well.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }

        /** The edit text after the text view with the given title, or with it as hint. */
        static View inputTitled(View root, String title) {
            List<View> views = new ArrayList<>();
            flatten(root, views);
            boolean titled = false;
            for (View view : views) {
                // An EditText's own text never sets titled, since the EditText branch comes first;
                // so the input after a label "Amount", or one hinted "Amount", is returned for
                // that title.
                if (view instanceof EditText) {
                    CharSequence hint = ((EditText) view).getHint();
                    if (titled || (hint != null && title.equals(hint.toString()))) {
                        return view;
                    }
                } else if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
                    titled = true;
                }
            }
            return null;
        }

        static void flatten(View view, List<View> views) {
            // A view that is not shown is skipped together with its whole subtree.
            if (!view.isShown()) {
                return;
            }
            views.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    flatten(((ViewGroup) view).getChildAt(i), views);
                }
            }
        }
    }
}
