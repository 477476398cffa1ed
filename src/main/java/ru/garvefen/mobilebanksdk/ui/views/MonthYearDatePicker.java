/*
 * A month/year picker built from two NumberPickers, with months 1 to 12 and years from the current
 * year up to yearsAhead later, both starting at today. getValue formats the selection as month,
 * slash, year; for example month 3 and year 2031 give "03/2031".
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

import ru.garvefen.mobilebanksdk.R;

public class MonthYearDatePicker extends FrameLayout {
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;
    /**
     * The number of years after the current one that the year range initially covers.
     */
    private final int yearsAhead = 20;

    public MonthYearDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MonthYearDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_card_expiration_date_picker, this, true);

        // In the layout preview the pickers are not looked up, so both fields stay null.
        if (isInEditMode()) return;
        monthPicker = (NumberPicker) findViewById(R.id.picker_month);
        yearPicker = (NumberPicker) findViewById(R.id.picker_year);

        Calendar today = Calendar.getInstance();

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so 1 is added to match the picker's range of 1 to 12.
        monthPicker.setValue(today.get(Calendar.MONTH) + 1);

        int minYear = today.get(Calendar.YEAR);
        int maxYear = minYear + yearsAhead;
        setYearRange(minYear, maxYear);

        setSelectedDate(minYear, today.get(Calendar.MONTH) + 1);
    }

    public void setYearRange(int from, int to) {
        yearPicker.setMinValue(from);
        yearPicker.setMaxValue(to);
    }

    public void setSelectedDate(int year, int month) {
        // Each part is applied only when it falls inside its picker's current range, so
        // setSelectedDate(year, 13) changes the year and leaves the month as it was.
        if (yearPicker.getMinValue() <= year && yearPicker.getMaxValue() >= year) {
            yearPicker.setValue(year);
        }

        if (monthPicker.getMinValue() <= month && monthPicker.getMaxValue() >= month) {
            monthPicker.setValue(month);
        }
    }

    public String getValue() {
        StringBuilder result = new StringBuilder();

        // Months below 10 get a leading zero, so the month part is always two digits.
        if(monthPicker.getValue() < 10) result.append("0");
        result.append(monthPicker.getValue());
        result.append("/");

        // The year is zero-padded only below 10; a four-digit year is printed in full.
        if(yearPicker.getValue() < 10) result.append("0");
        result.append(yearPicker.getValue());

        return result.toString();
    }

    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getYear() {
        return yearPicker.getValue();
    }
}
