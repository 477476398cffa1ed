/*
 * Reads two properties files shipped in the app's assets through PropertiesProvider under
 * Robolectric, one listing modules and one holding application settings, and checks a few of their
 * values.
 */
package ru.garvefen.mobilebanksdk.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PropertiesProviderTest {

    @Test
    public void readsTheShippedSettingsFromAssets() {
        Application app = RuntimeEnvironment.getApplication();
        PropertiesProvider modules = new PropertiesProvider(app, "module.properties");
        PropertiesProvider settings = new PropertiesProvider(app, "application.properties");

        // getStringArray gives the "modules" value as an array. Only membership of enter_login is
        // checked, not its position.
        assertTrue(Arrays.asList(modules.getStringArray("modules")).contains("enter_login"));
        assertEquals("fake", settings.getProperty("network.host"));
        assertEquals("runtime", settings.getProperty("app.settings"));
    }
}
