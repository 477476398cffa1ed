/*
 * Starts the app the way the launcher would and checks that it lands on the login screen. The
 * first half checks the manifest: the application class is MobileBankApp and the launch intent
 * names SplashActivity. The second half launches through AppHost, allowing up to five seconds. It
 * expects a LoginActivity that is not finishing, with a password field and the login tab title
 * among the visible texts.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.activity.SplashActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;

/** The app started from its manifest reaches the login screen on its fake backend. */
@RunWith(RobolectricTestRunner.class)
public class StartToLoginTest {

    @Test
    public void launcherOpensTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MobileBankApp.class, app.getClass());
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        AppHost host = new AppHost();
        Activity screen = host.launch(Duration.ofSeconds(5));
        assertEquals(LoginActivity.class, screen.getClass());
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.password));
        assertTrue(host.visibleTexts().contains(screen.getString(R.string.tabbar_login)));
    }
}
