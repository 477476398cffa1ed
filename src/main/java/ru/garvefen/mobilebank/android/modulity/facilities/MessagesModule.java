/*
 * Push filter that turns message pushes into a notification. Tapping it opens the messages screen
 * when the user is logged in, or the main activity otherwise. accept consumes a push by returning
 * true and declines any push carrying a non-empty pid.
 */
package ru.garvefen.mobilebank.android.modulity.facilities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import ru.garvefen.mobilebank.android.MobileBankApp;
import ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.modulity.push.PushData;
import ru.garvefen.mobilebanksdk.modulity.push.PushFilter;
import ru.garvefen.mobilebanksdk.support.SessionManager;
import ru.garvefen.mobilebanksdk.utils.NotificationUtils;

@ModuleId("messages")
public class MessagesModule implements PushFilter {

    @Override
    public boolean accept(String tag, PushData push) {
        Map<String, String> data = push.getData();
        // A push with a non-empty pid is left to other handling; it returns false without showing
        // anything.
        if (!TextUtils.isEmpty(data.get("pid"))) {
            return false;
        }
        Context context = MobileBankApp.getAppContext();
        // The body and sound entries are passed on as read, so either may be null when its key is
        // missing.
        String message = data.get("body");
        String sound = data.get("sound");
        Log.d("MessagesModule", "Message: " + push);
        NotificationUtils.showNotification(message, sound, context, createIntent(context),
                19,
                "mb_messages",
                context.getString(R.string.messages_notifications_name),
                context.getString(R.string.messages_notifications_desc));
        return true;
    }

    private Intent createIntent(Context context) {
        Intent intent;
        // When logged in, the notification opens MessagesActivity directly. Otherwise it opens the
        // main activity with CLEAR_TOP and sets EXTRA_MESSAGES_PUSH, whose key and value are the
        // same string.
        if (SessionManager.getInstance().isLoggedIn()) {
            intent = new Intent(context, MessagesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, MobileBankApp.getInstance().getAppConfig().getMainActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_MESSAGES_PUSH", "EXTRA_MESSAGES_PUSH");
        }

        return intent;
    }
}
