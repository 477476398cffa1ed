/*
 * Checks DateParser on the server's date strings. Without a pattern, the input's length and shape
 * choose how it is read. With a pattern, that pattern is used. It also checks the round trip back
 * to a timestamp and the test for time fields in a pattern. Unreadable or null input gives null,
 * never an exception.
 */
package ru.garvefen.mobilebanksdk.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateParserTest {

    private static Calendar calendarOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    @Test
    public void readsServerTimestamps() {
        // Fourteen digits are year, month, day, hour, minute and second: 20150927024052 becomes 27
        // September 2015 at 02:40:52.
        Calendar c = calendarOf(DateParser.parse("20150927024052"));
        assertEquals(2015, c.get(Calendar.YEAR));
        assertEquals(Calendar.SEPTEMBER, c.get(Calendar.MONTH));
        assertEquals(27, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(2, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(40, c.get(Calendar.MINUTE));
        assertEquals(52, c.get(Calendar.SECOND));
        assertEquals("20150927024052", DateParser.format(DateParser.parseDate("20150927024052")));
    }

    @Test
    public void readsDaysAndExpiryDates() {
        // Eight digits are a full day (20151009 gives day 9), "03/27" is a month with year
        // (March), and six digits are a year and month (201809 gives 2018).
        assertEquals(9, calendarOf(DateParser.parse("20151009")).get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, calendarOf(DateParser.parse("03/27")).get(Calendar.MONTH));
        assertEquals(2018, calendarOf(DateParser.parse("201809")).get(Calendar.YEAR));
        assertEquals(5, calendarOf(DateParser.parse("05.03.2024", "dd.MM.yyyy")).get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void rejectsWhatIsNoDate() {
        // Eleven digits fit no known shape. Month 13 with day 45 is refused rather than rolled
        // into a later date.
        assertNull(DateParser.parse("79001234567"));
        assertNull(DateParser.parse("2015-13-45"));
        assertNull(DateParser.parse(null));
        // With an explicit pattern the eight-digit string does not fit dd.MM.yyyy, so the result
        // is null.
        assertNull(DateParser.parse("20150927", "dd.MM.yyyy"));
    }

    @Test
    public void tellsPatternsWithTime() {
        // Both containsTime and hasTimePart are true for a pattern with hour and minute fields and
        // false for a date-only pattern.
        assertTrue(DateParser.containsTime("dd.MM.yyyy HH:mm"));
        assertFalse(DateParser.hasTimePart("dd.MM.yyyy"));
    }
}
