/*
 * Checks fingerprint login across three logins on one host. The first login with a password offers
 * the fingerprint, and the second is completed by a finger. After the switch in settings is turned
 * off, the third no longer shows the fingerprint hint. A Robolectric shadow of FingerprintManager
 * plays the reader, and the test calls authenticationSucceeds on it whenever the app waits for a
 * finger.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.garvefen.mobilebank.android.LoginSteps.tap;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;

/** Job 15: fingerprint login offered after login, used at the next login, switched off in settings. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    private final AppHost host = new AppHost();
    /**
     * Kept from setup because the test itself signals each successful touch through it.
     */
    private ShadowFingerprintManager finger;

    /** A phone with a fingerprint reader and one enrolled finger. */
    @Before
    public void fingerprintPhone() {
        // Shadow.extract gives the Robolectric shadow behind the system service, the same service
        // the app obtains, so the settings below are what the app sees.
        finger = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        // One enrolled finger, so the app sees a reader with something to match rather than bare
        // hardware.
        finger.setDefaultFingerprints(1);
        DeviceKeyStore.install();
    }

    @Test
    public void offeredAfterLoginThenLogsInWithAFingerAndIsSwitchedOff() {
        // Here logIn returns the login screen, not the main one, because enterPassword waits on
        // only when MainActivity appears, and the fingerprint offer keeps LoginActivity current.
        Activity offer = LoginSteps.logIn(host);
        assertEquals(LoginActivity.class, offer.getClass());
        assertTrue(host.visibleTexts().contains(offer.getString(R.string.fingerprint_never)));
        tap(host, R.id.use_fingerprint);
        finger.authenticationSucceeds();
        assertEquals(MainActivity.class, host.run(Duration.ofSeconds(3)).getClass());

        LoginSteps.openMenuItem(host, R.string.logout);
        LoginSteps.answerDialog(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.visibleTexts().contains(offer.getString(R.string.fingerprint_hint)));
        finger.authenticationSucceeds();
        assertEquals(MainActivity.class, host.run(Duration.ofSeconds(4)).getClass());

        Activity settings = LoginSteps.openMenuItem(host, R.string.settings);
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.recycler);
        // A RecyclerView's children are only the rows it has laid out, so the fingerprint row must
        // be among them to be clicked; each row is matched by its R.id.text label.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (settings.getString(R.string.fingerprint).equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                row.performClick();
            }
        }
        // After this two-second run the switch is looked up on the settings activity, so the
        // fingerprint page must be shown inside it.
        host.run(Duration.ofSeconds(2));
        CompoundButton fingerLogin = (CompoundButton) settings.findViewById(R.id.switch_fingerprint_log_in);
        // The switch being checked proves that the earlier fingerprint login stored the setting.
        assertTrue(fingerLogin.isChecked());
        fingerLogin.setChecked(false);

        LoginSteps.openMenuItem(host, R.string.logout);
        Activity login = LoginSteps.answerDialog(host, DialogInterface.BUTTON_POSITIVE);
        // With the switch off, logout leads to a login screen without the fingerprint hint.
        assertFalse(host.visibleTexts().contains(login.getString(R.string.fingerprint_hint)));
    }
}
