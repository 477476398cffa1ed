/*
 * Small string helpers: a whitespace-based blank check and a resource lookup that returns null
 * instead of throwing.
 */
package ru.garvefen.mobilebanksdk.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

public class StringUtils {
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        // Null or zero length counts as blank; otherwise every char must pass
        // Character.isWhitespace, so spaces and tabs alone are blank but " a " is not.
        if ((cs == null) || ((strLen = cs.length()) == 0)) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    public static @Nullable String getStringOrNull(Context ctx, @StringRes int resId) {
        try {
            // Negative ids give null without a lookup; any exception from getString, such as a
            // missing resource, also gives null.
            return (resId >= 0) ? ctx.getString(resId) : null;
        } catch (Exception e) {
            return null;
        }
    }

}
