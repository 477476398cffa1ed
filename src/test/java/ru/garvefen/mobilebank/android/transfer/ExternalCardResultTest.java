/*
 * Tests transfers from a card typed in by hand, using the transfer list that the Cardpay shadow
 * selects. transferFromExternalCard drives the whole path: log in, the transfers menu, the list
 * row, the picker's new-card row, the card fields, the target card, the amount and the code. It
 * returns whatever activity the confirm step lands on, which is the result screen with default
 * data and the 3-D Secure screen when the server asks for it. The server test installs its answers
 * first, then plays the issuer's page by sending the WebView to the term URL and feeding page HTML
 * to its JavaScript bridge.
 */
package ru.garvefen.mobilebank.android.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import ru.garvefen.bankserver.BankServer;
import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.Secure3dActivity;
import ru.garvefen.mobilebanksdk.ui.views.Secure3DView;
import ru.garvefen.module.components.payment.PaySteps;

/**
 * Jobs 43 and 46: a transfer from a card typed in by hand ends on the result screen, which offers
 * to bind that card; against the stand-in bank server the bank asks for 3-D Secure first (result
 * 129) and the transfer completes with the issuer page's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TransferListShadow.Cardpay.class)
public class ExternalCardResultTest {
    private final AppHost host = new AppHost();

    @Test
    public void resultBindsTheExternalCard() {
        Activity result = transferFromExternalCard();
        assertEquals(ResultActivity.class, result.getClass());
        // The result screen of a transfer from a new card must offer bind_card.
        assertTrue(host.visibleTexts().contains(result.getString(R.string.bind_card)));

        result.findViewById(R.id.view_bind_card).performClick();
        host.run(Duration.ofSeconds(1));
        // The dialog text carries the card's last four digits, "*1111", taken from
        // 4111111111111111.
        assertTrue(host.visibleTexts().contains(result.getString(R.string.do_you_want_bind_card, "*1111")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofSeconds(2));
        // Success is reported both as a toast and as the card_bound text on the screen.
        assertEquals(result.getString(R.string.bind_card_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(host.visibleTexts().contains(result.getString(R.string.card_bound)));
    }

    @Test
    public void bankAsksFor3dSecureFirst() throws Exception {
        BankServer server = AppHost.serverMode();
        StringBuilder completion = new StringBuilder();
        try {
            // All URLs point back at the local server's port, so the acs and term addresses stay
            // inside the test.
            String base = "http://127.0.0.1:" + server.getPort() + "/";
            // The execution answers with result 129 and a d3SReq, which sends the app to
            // Secure3dActivity; null means this request body is not recorded.
            AppHost.answer(server, "/transferExec", "{\"result\":129,\"transRef\":\"3d-1\",\"d3SReq\":{\"acsUrl\":\"" + base
                    + "acs\",\"termUrl\":\"" + base + "term\",\"md\":\"MD-1\",\"paReq\":\"PaReq-1\"},\"success\":false}", null);
            // completion collects the body the app sends to /transfers/complete once the page has
            // answered.
            AppHost.answer(server, "/transfers/complete", "{\"result\":0,\"authid\":\"3131\",\"success\":true}", completion);

            Activity secure = transferFromExternalCard();
            assertEquals(Secure3dActivity.class, secure.getClass());
            // the issuer's page sends the browser on to the term URL, whose page holds its answer
            Secure3DView page = (Secure3DView) secure.findViewById(R.id.secure3d);
            ShadowWebView browser = shadowOf(page);
            // Calling the WebView client directly makes the view treat the term URL as reached; no
            // page is actually loaded.
            browser.getWebViewClient().shouldOverrideUrlLoading(page, base + "term");
            // D3SJS is the name the view registers its bridge under; the method is called by
            // reflection because the bridge's class is not known here.
            Object bridge = browser.getJavascriptInterface("D3SJS");
            // The hidden MD and PaRes inputs are what the view reads from the page, and both must
            // reappear in the completion request.
            bridge.getClass().getMethod("processHTML", String.class).invoke(bridge, "<body><form>"
                    + "<input type=\"hidden\" name=\"MD\" value=\"MD-1\"><input type=\"hidden\" name=\"PaRes\" value=\"PaRes-1\">"
                    + "</form></body>");

            // Gives the completion call up to 3 s and returns the activity in front after that.
            Activity result = host.run(Duration.ofSeconds(3));
            assertEquals(ResultActivity.class, result.getClass());
            assertTrue(host.visibleTexts().contains(result.getString(R.string.transfer_success)));
            assertTrue(host.visibleTexts().contains("Authid is: 3131"));
            // The & on both ends means MD and PaRes were sent as whole, adjacent parameters, MD
            // first.
            assertTrue(completion.toString(), completion.toString().contains("&MD=MD-1&PaRes=PaRes-1&"));
        } finally {
            AppHost.fakeMode(server);
        }
    }

    /** From a card the user types in: the picker's row for a new card, then its number, code, expiry. */
    private Activity transferFromExternalCard() {
        // as TransferSteps.startTransfer, waiting for each screen (the server may be slow)
        LoginSteps.logIn(host);
        // Waits up to 20 runs of 500 ms, 10 s in all, for MainActivity and stops early once it is
        // current; running out of time does not fail here, the later steps do.
        for (int i = 0; i < 20 && !(host.current() instanceof MainActivity); i++) {
            host.run(Duration.ofMillis(500));
        }
        LoginSteps.openMenuItem(host, R.string.transfers);
        // Waits the same way until the transfers screen's recycler exists.
        for (int i = 0; i < 20 && host.current().findViewById(R.id.recycler) == null; i++) {
            host.run(Duration.ofMillis(500));
        }
        TransferSteps.openTransferList(host);
        ListView transfers = (ListView) host.current().findViewById(R.id.list);
        String title = host.current().getString(R.string.transfer_from_another_card_title);
        // getView builds a fresh row for every position, so rows outside the visible area are
        // matched too; every row whose first text equals the title gets clicked.
        for (int i = 0; i < transfers.getAdapter().getCount(); i++) {
            View row = transfers.getAdapter().getView(i, null, transfers);
            if (title.equals(TransferSteps.Texts.first(row))) {
                row.performClick();
            }
        }
        // Returns the activity in front after 2 s, which the rest of the method takes to be the
        // transfer form.
        Activity form = host.run(Duration.ofSeconds(2));
        Activity picker = TransferSteps.openPicker(form, R.id.source_view);
        ListView list = null;
        // Polls up to 50 × 100 ms, 5 s in all, until some ListView in the picker's window has at
        // least one row; the list is found by searching rather than by id.
        for (int i = 0; i < 50 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            TransferSteps.idle(100);
            list = listIn(picker.getWindow().getDecorView());
        }
        // tapUnder must find and tap the new_card row, and the test fails here if it cannot.
        assertTrue(PaySteps.tapUnder(picker.getWindow().getDecorView(), picker.getString(R.string.new_card)));
        TransferSteps.idle(300);
        // The picker's result is not passed back to the form on its own, so its result code and
        // intent are handed to the form as the answer to the picker's intent.
        shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TransferSteps.idle(300);
        ((TextInputLayout) form.findViewById(R.id.input_card_number)).getEditText().setText("4111111111111111");
        ((TextInputLayout) form.findViewById(R.id.input_secure_code)).getEditText().setText("123");
        ((TextInputLayout) form.findViewById(R.id.input_expire_date)).getEditText().setText("12/30");
        // The target is one of the user's own cards, found by its last digits.
        TransferSteps.pickCard(host, R.id.target_view, "0068");
        TransferSteps.enterAmount(host, R.id.amount_view, "10");
        TransferSteps.continueWithCode(host, R.id.continue_button);
        // This form's confirm screen uses continue_button, not confirm_button.
        return TransferSteps.confirm(host, R.id.continue_button, TransferSteps.CODE);
    }

    /**
     * Depth-first search that returns the first ListView in child order, the given view included;
     * it returns null when there is none, so the caller keeps polling.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
