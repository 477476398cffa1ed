/*
 * Drives one registration through the steps the server sends. EnrollmentStepsShadow edits the
 * module list so that these steps are offered first. The test starts the app, abandons the saved
 * login and answers the dialog that follows. It then fills each step through LoginSteps.stepFields
 * and taps the shared R.id.button to advance, recognising each step by a visible label. Resending
 * the code is checked midway and must leave the same step in place.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.garvefen.mobilebank.android.LoginSteps.tap;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;

/** Job 13: registration through the steps the server sends, with the code sent again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnrollmentStepsShadow.class)
public class EnrollmentStepsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own host and no
     * screen state carries over.
     */
    private final AppHost host = new AppHost();

    /** The step's text fields, in screen order. */
    private List<EditText> fields() {
        // The fields are read again after each tap because every step builds its own fields; a
        // list kept from an earlier step would point at views no longer shown.
        return LoginSteps.stepFields(host.current());
    }

    @Test
    public void registersThroughTheServersSteps() {
        LoginSteps.launch(host);
        tap(host, R.id.start_afresh);
        LoginSteps.answerDialog(host, DialogInterface.BUTTON_POSITIVE);
        tap(host, R.id.button);
        assertTrue(host.visibleTexts().contains("Card number:"));

        // the code is sent again: a progress while the server answers, then the same step
        tap(host, R.id.view_resend_code);
        // The latest dialog must be a progress dialog, and it must already be dismissed when the
        // three-second run inside tap ends.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        assertTrue(host.visibleTexts().contains("Card number:"));

        // Only the first and third fields of the card step are filled; the second is left as the
        // step gives it.
        fields().get(0).setText("1111222233334444");
        fields().get(2).setText("secret");
        tap(host, R.id.button);
        assertTrue(host.visibleTexts().contains("Confirmation code"));

        fields().get(0).setText("1234");
        tap(host, R.id.button);
        assertTrue(host.visibleTexts().contains("Login"));

        List<EditText> registration = fields();
        registration.get(0).setText("Test");
        // Every field after the first gets the same value, so a password and its repeat match
        // however many fields the step shows.
        for (EditText password : registration.subList(1, registration.size())) {
            password.setText("abcdef12q");
        }
        // tap returns the screen after a three-second run, which must be the main screen once
        // registration completes.
        Activity main = tap(host, R.id.button);

        assertEquals(MainActivity.class, main.getClass());
    }
}
