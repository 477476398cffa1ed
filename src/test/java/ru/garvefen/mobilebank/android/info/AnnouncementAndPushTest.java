/*
 * Checks two ways messages reach the user: an announcement shown after login, and a push message
 * turned into a notification. The banner test starts, by hand, the services the login asked for,
 * using InfoSteps.runStartedServices. The push tests start PushMessagingService with a message
 * intent, read the posted notification from Robolectric's NotificationManager shadow and send its
 * content intent. They do this once while logged in and once from the login screen.
 */
package ru.garvefen.mobilebank.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.garvefen.host.AppHost;
import ru.garvefen.mobilebank.android.LoginSteps;
import ru.garvefen.mobilebank.android.activity.AnnouncementActivity;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.login.LoginActivity;
import ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity;
import ru.garvefen.mobilebank.android.service.PushMessagingService;
import ru.garvefen.mobilebank.dayhanbank2.R;

/** Jobs 65 and 66: the banner after logging in, and a push that leads to the inbox. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementAndPushTest {
    private final AppHost host = new AppHost();

    @Test
    public void aBannerAnnouncementShowsAfterLoginUntilClosed() {
        LoginSteps.logIn(host);
        Activity banner = InfoSteps.runStartedServices(host);
        assertEquals(AnnouncementActivity.class, banner.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Either title is accepted; the test does not fix which of the two announcements appears.
        List<String> titles = Arrays.asList("Lorem ipsum", "Attention! Spam!");
        assertTrue(titles.contains(((TextView) dialog.findViewById(R.id.title)).getText().toString()));

        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(banner.isFinishing());
    }

    @Test
    public void aPushShowsANotificationThatOpensTheInbox() throws Exception {
        Activity main = LoginSteps.logIn(host);
        assertEquals(MainActivity.class, main.getClass());

        Notification notification = push("Your card is ready");
        assertEquals("Your card is ready", shadowOf(notification).getContentText().toString());

        // Sending the PendingIntent is what a tap on the notification does; the host then runs so
        // the inbox can open.
        notification.contentIntent.send();
        Activity inbox = host.run(Duration.ofSeconds(3));
        assertEquals(MessagesActivity.class, inbox.getClass());
    }

    /**
     * While logged out, the tap first leads to LoginActivity. Only after logging in does the app
     * go on to MessagesActivity, so the push's destination outlives the login.
     */
    @Test
    public void aPushTappedWhileLoggedOutLeadsToTheInboxAfterLogin() throws Exception {
        host.launch(Duration.ofSeconds(5));
        push("Your card is ready").contentIntent.send();
        Activity login = host.run(Duration.ofSeconds(5));
        assertEquals(LoginActivity.class, login.getClass());

        LoginSteps.logIn(host, LoginSteps.LOGIN, LoginSteps.PASSWORD);
        assertEquals(MessagesActivity.class, host.run(Duration.ofSeconds(2)).getClass());
    }

    /** The push service hands the app a push with this text; returns the notification it shows. */
    private static Notification push(String text) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app, PushMessagingService.class).putExtra("from", "bank").putExtra("body", text);
        // The service is created and given one start command (flags 0, start id 1), with the
        // message in the intent's from and body extras.
        Robolectric.buildService(PushMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read by its id 19; the method returns whatever the shadow holds
        // under that id.
        return shadowOf(notifications).getNotification(19);
    }
}
