/*
 * Drives the app in a Robolectric JVM the way a phone's system and its user would. It starts
 * activities from their intents and keeps them in a back stack of controllers. It advances the
 * main looper in steps timed against real time, hands results back and resumes the screen below
 * when the top one finishes, and reads texts and pixels from the screen. Static helpers switch the
 * app between its built-in fake mode and a local bank server by rewriting its settings and its
 * in-memory application.properties; call serverMode, then answer, then fakeMode.
 */
package ru.garvefen.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import ru.garvefen.bankserver.BankServer;
import ru.garvefen.mobilebanksdk.config2.AppSettings;
import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.config2.PropertiesProvider;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;

/**
 * Does the host's part, as a phone would: starts the launcher activity that the manifest names
 * (Robolectric has created the manifest's Application), lets the app run, starts each activity the
 * app asks for, and reads what the screen shows.
 */
public class AppHost {
    /**
     * Controllers of the started activities, in start order; start treats the last one as the
     * screen on top, and back walks the list from the end.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * The activity on top, which run returns and which visibleTexts and screenshot read; null
     * before the first start.
     */
    private Activity current;
    /** Intents for other apps' screens, in the order the app sent them. */
    public final List<Intent> outside = new ArrayList<>();

    /**
     * Server mode: starts the stand-in bank server on a free port of 127.0.0.1 and points the app
     * at it as a user would, with the host and simulator switch of the environment settings (saved
     * as AppSettingsActivity saves them) and network.protocol=http in application.properties.
     * Hand the server to {@link #fakeMode} afterwards.
     */
    public static BankServer serverMode() throws Exception {
        return serverMode(false);
    }

    /** Server mode over HTTPS when secure: the server shows a certificate the app doesn't know. */
    public static BankServer serverMode(boolean secure) throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reports.
        BankServer server = secure ? BankServer.startSecure(0) : BankServer.start(0);
        // Marks the server as the test's own, so launch doesn't replace it with a server of its
        // own.
        ownServer = server;
        CapabilitiesCache.setSimulatorMode(false);
        CapabilitiesCache.setHost("127.0.0.1:" + server.getPort());
        // The reset comes after the host and simulator switch are saved, so the app reads them; it
        // also rereads application.properties, which is why the protocol is set only after it.
        EnvironmentConfig.reset();
        protocol(secure ? "https" : "http");
        return server;
    }

    /**
     * network.protocol=http in application.properties, as the stand-in server needs; saving the
     * environment settings reads the file again, so call it after that.
     */
    public static void httpProtocol() throws Exception {
        protocol("http");
    }

    private static void protocol(String protocol) throws Exception {
        property("network.protocol", protocol);
    }

    /** Sets one value of application.properties as the app has read it. */
    private static void property(String name, String value) throws Exception {
        // Reads the static provider field of AppSettings (hence get(null)) and then that
        // provider's Properties, so only the values held in memory change, not the file.
        Field provider = AppSettings.class.getDeclaredField("provider");
        provider.setAccessible(true);
        Field properties = PropertiesProvider.class.getDeclaredField("properties");
        properties.setAccessible(true);
        ((Properties) properties.get(provider.get(null))).setProperty(name, value);
    }

    /**
     * network.host of application.properties pointed at the server too: the app falls back to it
     * when the environment settings are cleared, as a registration by phone clears them.
     */
    public static void serverHost(BankServer server) throws Exception {
        property("network.host", "127.0.0.1:" + server.getPort());
    }

    /**
     * The bank's own answer at the given path of the server, in place of the fake's (or of an
     * earlier answer there); what the app sent there goes into sent when it is given.
     */
    public static void answer(BankServer server, String path, String json, StringBuilder sent) {
        // The JDK HttpServer inside the BankServer, read by reflection from its server field.
        HttpServer http = ReflectionHelpers.getField(server, "server");
        // The old handler must go first, because createContext refuses a path that already has
        // one.
        try {
            http.removeContext(path);
        } catch (IllegalArgumentException noEarlierAnswer) {
            // the fake's answer until now
        }
        http.createContext(path, exchange -> {
            if (sent != null) {
                // Records the raw query, an ampersand and the UTF-8 body of each request: a query
                // "a=1" with body "b=2" adds "a=1&b=2", and later requests are appended with no
                // separator.
                sent.append(exchange.getRequestURI().getRawQuery()).append('&')
                        .append(new String(BankServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            }
            // Every request to the path gets the same JSON with status 200, whatever it sent.
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /**
     * Lets the app's background tasks finish, stops the server and reads application.properties
     * again, so that the next test starts in fake mode.
     */
    public static void fakeMode(BankServer server) throws InterruptedException {
        // Polls every 50 ms until the AsyncTask pool has no running task, so that no task still
        // talks to the server after it stops; the cast requires that pool to be a
        // ThreadPoolExecutor.
        while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            Thread.sleep(50);
        }
        server.stop();
        // Clears the own-server mark only when it refers to this server, leaving any other server
        // recorded.
        ownServer = ownServer == server ? null : ownServer;
        EnvironmentConfig.reset();
    }

    /**
     * With -Dserver.mode=true every launch runs against a stand-in bank server of its own, unless
     * the test has started one with {@link #serverMode} itself.
     */
    private static BankServer everyLaunch, ownServer;

    /** Starts the app from its launcher intent and lets it go on for the given time. */
    public Activity launch(Duration runFor) {
        // serverMode also sets ownServer, so the per-launch server counts as the test's own; the
        // second check lets the next launch replace it, while a server the test started itself is
        // kept.
        if (Boolean.getBoolean("server.mode") && (ownServer == null || ownServer == everyLaunch)) {
            try {
                if (everyLaunch != null) {
                    // The previous per-launch server is stopped first, so each launch gets a new
                    // one.
                    fakeMode(everyLaunch);
                }
                everyLaunch = serverMode();
                serverHost(everyLaunch);
            } catch (Exception e) {
                // launch declares no checked exceptions, so a failure surfaces as
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        start(launch);
        return run(runFor);
    }

    /**
     * Lets the app run in steps of 100 ms, following the activities it starts. Each step also
     * takes 100 ms of real time, so the app's background threads keep pace with its main looper.
     */
    public Activity run(Duration runFor) {
        // Runs runFor / 100 + 1 steps, since both ends are counted: 5 seconds gives waited values
        // 0 to 5000, so 51 steps.
        for (long waited = 0; waited <= runFor.toMillis(); waited += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Advances the main looper's clock by 100 ms and runs whatever falls due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric hands back the latest start first; the phone starts them in order, so
            // the last one ends on top.
            List<Intent> pending = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                pending.add(0, next);
            }
            // If the app started A and then B in one step, Robolectric yields B and then A,
            // pending becomes A, B, and B is current at the end.
            for (Intent intent : pending) {
                start(intent);
            }
            // A finished screen is removed only in a step with no new starts, because a new start
            // already takes its place.
            if (pending.isEmpty() && current != null && current.isFinishing()) {
                back();
            }
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            // Another app's screen (a map, the dialer, settings): the phone leaves this app.
            outside.add(intent);
            return;
        }
        if (current != null) {
            // The screen underneath pauses and stops, as on a phone; one that finished goes.
            ActivityController<? extends Activity> below = started.get(started.size() - 1);
            // The last controller in started is the one paused here, taken to be the current
            // screen.
            below.pause().stop();
            if (current.isFinishing()) {
                // A screen that called finish before starting the next one is destroyed but stays
                // in started; back later skips it because it is finishing.
                below.destroy();
            }
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // A new task closes the screens underneath.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // finish is called on every earlier screen, the current one included; they stay in
                // started, and back skips them as finishing.
                for (ActivityController<? extends Activity> below : started) {
                    below.get().finish();
                }
            }
            // setup takes the new activity through create, start and resume and makes it visible
            // before it becomes current.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A screen started for a result hands what it set to the screen that started it. */
    private void deliverResult(Activity below) {
        try {
            // Hands over the finished screen's intent, result code and result data; receiveResult
            // matches them to the request the screen below made and calls its onActivityResult.
            shadowOf(below).receiveResult(current.getIntent(), shadowOf(current).getResultCode(),
                    shadowOf(current).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity: nothing to hand back
        }
    }

    /** The current screen has finished: the one underneath comes back to the front. */
    private void back() {
        // Walks down from the top: the current screen is destroyed and removed, finishing screens
        // are passed over, and the first live one receives the result and comes back to the front.
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = started.get(i);
            if (controller.get() == current) {
                controller.pause().stop().destroy();
                started.remove(i);
            } else if (!controller.get().isFinishing()) {
                deliverResult(controller.get());
                current = controller.get();
                // Calling restart and then resume runs the restart, start and resume callbacks
                // that a returning screen gets.
                controller.restart().resume();
                return;
            }
        }
    }

    public Activity current() {
        return current;
    }

    /** Whether a user sees the view: it is shown and has a size. */
    public static boolean seen(View view) {
        // Width and height are zero until layout has run, so a view not yet laid out counts as
        // unseen.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** Taps a view as a user can: only one that is seen. */
    public static void tap(View view) {
        if (!seen(view)) {
            throw new AssertionError("A user can't tap " + view + ": not shown or of no size");
        }
        view.performClick();
    }

    /** The texts a user sees: the current activity's latest dialog if one shows, else the activity's. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        // ShadowDialog reports the latest dialog of the whole app, so ownedBy checks that it
        // belongs to the current screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && ownedBy(dialog, current)) {
            collect(dialog.getWindow().getDecorView(), texts);
        } else if (current != null) {
            collect(current.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static boolean ownedBy(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        // A dialog's context wraps the activity, often inside theme wrappers; unwrapping stops at
        // the activity, which is itself a ContextWrapper, or at the first context that is not a
        // wrapper.
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes precedence over the hint: an empty field with hint "Login" gives
            // "[Login]", and a field with neither adds nothing.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the current screen into a PNG file. */
    public void screenshot(String path) throws IOException {
        View root = current.getWindow().getDecorView().getRootView();
        // At least 1 by 1, because createBitmap rejects a zero width or height, which a view not
        // yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
