/*
 * Robolectric tests that start the app as its manifest declares it and check that it reaches the
 * login screen. One test checks the application class, the launcher activity, the password field
 * and the login tab text. The other writes one image into the image cache before launch, then
 * counts which offer images in the pager receive a drawable. Each test builds its own AppHost and
 * lets launch run for up to five seconds.
 */
package ru.garvefen.mobilebank.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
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
        // Fails if the manifest's application entry is not MobileBankApp, so the host below starts
        // the app's own application class.
        assertEquals(MobileBankApp.class, app.getClass());
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        AppHost host = new AppHost();
        // launch returns the activity on top once the five seconds have run, so the splash screen
        // must have passed control to login within that time.
        Activity screen = host.launch(Duration.ofSeconds(5));
        assertEquals(LoginActivity.class, screen.getClass());
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.password));
        assertTrue(host.visibleTexts().contains(screen.getString(R.string.tabbar_login)));
    }

    /**
     * The login screen's offers: the first offer's image, kept in the image cache, shows; the
     * second's, which the fake backend cannot serve, leaves its view shown and empty.
     */
    @Test
    public void offerImagesShowFromTheCacheOrLeaveTheirViewEmpty() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached_images");
        cache.mkdirs();
        // The file name "1" is the cache key the first offer's image is found under; no file is
        // written for the second offer, so its image must come from the backend.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "1"))) {
            // An 8x8 PNG is enough to decode into a non-null drawable; PNG is lossless, so the
            // quality of 100 is ignored.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity screen = new AppHost().launch(Duration.ofSeconds(5));
        ViewGroup pager = (ViewGroup) screen.findViewById(R.id.pager);
        assertEquals(2, pager.getChildCount());
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.news_image);
            // The alpha is compared with zero tolerance, so a view left empty must still be fully
            // opaque rather than faded out.
            assertEquals(1f, image.getAlpha(), 0f);
            if (image.getDrawable() != null) {
                assertEquals(255, image.getImageAlpha());
                shown++;
            }
        }
        assertEquals(1, shown);
    }
}
