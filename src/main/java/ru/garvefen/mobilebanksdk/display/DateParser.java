/*
 * Converts between strings and Dates. parse tries a fixed list of patterns in order with a strict
 * SimpleDateFormat and accepts the first one that consumes the entire text. format writes the
 * server's 14-digit form, and isEarly/isValid compare a date with the start of the current month.
 * Every call builds a new SimpleDateFormat, so no formatter is shared between threads.
 */
package ru.garvefen.mobilebanksdk.display;

import android.support.annotation.Nullable;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the dates the server and the inputs send: timestamps as yyyyMMddHHmmss (e.g.
 * "20150927024052"), days as yyyyMMdd, card expiry as yyyyMM or MM/yy, and ISO dates.
 */
public class DateParser {
    private static final String SERVER_PATTERN = "yyyyMMddHHmmss";

    /**
     * Tried in this order. Because a pattern must consume the whole text, "202512" fails
     * yyyyMMddHHmmss and yyyyMMdd and is read by yyyyMM as 1 December 2025.
     */
    private static final String[] PATTERNS = {SERVER_PATTERN, "yyyyMMdd", "yyyyMM", "MM/yy",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd"};

    /**
     * The date in the first of the known forms that reads the whole text; null otherwise.
     */
    @Nullable
    public static Date parse(@Nullable String value) {
        // With a null value every per-pattern parse returns null, so the result is null.
        for (String pattern : PATTERNS) {
            Date date;
            try {
                date = parse(value, pattern);
            } catch (IllegalArgumentException e) {
                // The platform does not support this pattern; try the next form.
                continue;
            }
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    @Nullable
    public static Date parseDate(@Nullable String value) {
        return parse(value);
    }

    /**
     * The date in the given pattern, or in the known forms when the pattern is null; null when
     * the whole text does not match.
     */
    @Nullable
    public static Date parse(@Nullable String value, @Nullable String pattern) {
        if (pattern == null) {
            return parse(value);
        }
        if (value == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient, so out-of-range fields such as month 13 make parse return null instead of
        // rolling over into the next year.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(value, position);
        // parse stops at the first character it cannot use. Comparing the index with the length
        // rejects text with trailing characters, so "20151209abc" under yyyyMMdd stops at index 8
        // of 11 and gives null.
        return position.getIndex() == value.length() ? date : null;
    }

    /**
     * The date in the server's form, yyyyMMddHHmmss.
     */
    public static String format(Date date) {
        // Always 14 digits, in the device time zone.
        return new SimpleDateFormat(SERVER_PATTERN, Locale.US).format(date);
    }

    /**
     * Whether the pattern has hours, minutes or seconds.
     */
    public static boolean containsTime(@Nullable String pattern) {
        // The match is case-sensitive and 'M' (month) is not counted, so "MM/yy" gives false while
        // "yyyyMMddHHmmss" gives true.
        return pattern != null && pattern.matches(".*[HhKkms].*");
    }

    public static boolean hasTimePart(@Nullable String pattern) {
        return containsTime(pattern);
    }

    /**
     * Whether the date lies before the current month, as an expired card's date does.
     */
    public static boolean isEarly(Date date) {
        // Sets 00:00:00.000 on day 1 of the current month in the default time zone, and a date
        // equal to that instant is not early. In June, for example, expiry "202506" parses to 1
        // June and stays valid, while "202505" is early.
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        monthStart.set(Calendar.MILLISECOND, 0);
        return date.before(monthStart.getTime());
    }

    public static boolean isValid(@Nullable Date date) {
        // Null counts as invalid.
        return date != null && !isEarly(date);
    }
}
