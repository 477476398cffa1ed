/*
 * Builds and posts one notification. It first ensures the channel exists, then sets the app name
 * as title, the message text and auto-cancel. It adds the default notification sound when vibrate
 * is non-null, and attaches a tap action only if the given intent resolves to an activity. The
 * notification is posted under the caller's id.
 */
package ru.garvefen.mobilebanksdk.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.R;

public class NotificationUtils {

    public static void showNotification(String messageBody, String vibrate, Context context, Intent notificationIntent, int id, String chanel_id, String chanelName, String description) {
        final String TAG = "NotificationUtils";

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel must exist before posting, since from Android 8 a notification for a channel
        // that does not exist is not shown.
        createChannel(context, chanel_id, chanelName, description);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, chanel_id)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true);
        // Any non-null vibrate value, whatever its text, adds the default sound.
        if (vibrate != null) {
            notificationBuilder.setSound(defaultSoundUri);
        }



        PackageManager packageManager = context.getPackageManager();

        // With no resolvable activity the notification is still posted, just without a content
        // intent.
        if (notificationIntent == null || notificationIntent.resolveActivity(packageManager) == null) {
            Log.d(TAG, "No Intent available to handle action");
        } else {
            // A distinct request code per call keeps a new PendingIntent from replacing an earlier
            // one with different extras. From Android 12 on, a target of 31 or more must say
            // whether it is mutable.
            PendingIntent pIntent = PendingIntent.getActivity(context, timeStamp(), notificationIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            notificationBuilder.setContentIntent(pIntent);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification.
        notificationManager.notify(id, notificationBuilder.build());
    }

    // Time of day as a number, used as the pending intent request code
    private static int timeStamp() {
        // Formats the current time as hour, minute, second and millisecond digits and parses them;
        // for example, 14:05:09.123 gives 140509123. The largest value, 235959999, fits in an int.
        // Values repeat every day, and two calls in the same millisecond get the same code.
        return Integer.parseInt(new SimpleDateFormat("HHmmssSSS", Locale.US).format(new Date()));
    }

    private static void createChannel(Context context, String chanelId, String chanelName, String description) {

        // Channels exist only from API 26; on earlier versions the builder ignores the channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel mChannel = new NotificationChannel(chanelId, chanelName, importance);

        mChannel.setDescription(description);

        // Calling this on every notification is allowed: re-creating an existing channel id
        // updates only its name and description and keeps the importance the user set.
        notificationManager.createNotificationChannel(mChannel);
    }
}
