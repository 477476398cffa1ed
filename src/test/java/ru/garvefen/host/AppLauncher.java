/*
 * Launches the app through AppHost and lets it run, then prints the activity it reached with its
 * visible texts and saves a screenshot.
 */
package ru.garvefen.host;

import android.app.Activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users do (see README): `mvn -B -q test -Dtest=AppLauncher`. Prints the
 * screen the app reaches by itself and writes target/screen.png. With -Dserver.mode=true the app
 * runs against the stand-in bank server (AppHost.serverMode()).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        // run.seconds sets how long the app runs, 5 seconds by default; -Drun.seconds=10, for
        // example, gives 101 steps of 100 ms.
        Activity screen = host.launch(Duration.ofSeconds(Long.getLong("run.seconds", 5)));
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : host.visibleTexts()) {
            System.out.println("  " + text);
        }
        // The path is relative to the working directory, so a target folder must exist there.
        host.screenshot("target/screen.png");
        System.out.println("Screenshot: target/screen.png");
    }
}
