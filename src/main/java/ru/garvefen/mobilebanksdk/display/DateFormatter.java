/*
 * Turns server date strings into display text by parsing them with DateParser and formatting them
 * with the platform DateFormat in the default locale. Unparseable input, and null, are returned
 * unchanged.
 */
package ru.garvefen.mobilebanksdk.display;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the server's dates in the device locale; text that is no date is shown as it is.
 */
public class DateFormatter {

    public static String formatDate(String value) {
        Date date = DateParser.parse(value);
        // LONG date style, with the month name and order taken from the device locale.
        return date != null ? DateFormat.getDateInstance(DateFormat.LONG).format(date) : value;
    }

    public static String format(String value) {
        return formatDate(value);
    }

    /**
     * A server timestamp as a long date with a short time, or as the date alone.
     */
    public static String formatTimestamp(String timestamp, boolean dateOnly) {
        Date date = DateParser.parse(timestamp);
        if (date == null) {
            return timestamp;
        }
        return dateOnly ? DateFormat.getDateInstance(DateFormat.LONG).format(date)
                : DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date);
    }
}
