/*
 * Starts activities outside the current screen: a view of a URL, the phone dialer, and the result
 * screen for blocked transactions. The first two return silently on null or empty input. When
 * startActivity fails, for example because no app can handle the intent, they log the error
 * instead of throwing.
 */
package ru.garvefen.mobilebanksdk.display;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public class IntentLauncher {

    private static final String TAG = "x";

    public static void openUrl(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return;
        }
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Cannot open url: " + url, e);
        }
    }

    public static void dialPhone(Context context, String phone) {
        if (context == null || phone == null || phone.isEmpty()) {
            return;
        }
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call. Surrounding spaces are trimmed before the "tel:" URI is built.
            final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Cannot call to phone: " + phone, e);
        }
    }

    public static void showBlockedTransactionsScreen(Context context) {
        ResultActivity.start(context,
                new ResultActivity.ResultParams.ResultParamsBuilder()
                        .setTitle(StringUtils.getStringOrNull(context, R.string.fin_transactions_blocked_title))
                        .setMessage(StringUtils.getStringOrNull(context, R.string.fin_transactions_blocked_description))
                        .build());
    }

}
