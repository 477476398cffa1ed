/*
 * Lets the user pick a time period as days, hours and minutes in an alert dialog, and formats a
 * period back into short text. show inflates the layout, configures the three pickers and builds
 * the dialog. The pickers are kept in fields because the positive button reads them when it is
 * pressed. A nonzero choice reaches the callback as a Period, while an all-zero choice shows an
 * error and does not call the callback.
 */
package ru.garvefen.module.cards.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import org.joda.time.MutablePeriod;
import org.joda.time.Period;

import ru.garvefen.mobilebanksdk.support.ErrorHandler;
import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;
import ru.garvefen.module.cards.R;

public class TimeLimitDialog {

    /**
     * Used only to show the error for an all-zero period.
     */
    private ErrorHandler toaster;

    /**
     * Assigned in show, which must run before the positive button reads them.
     */
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public TimeLimitDialog(Context context) {
        this.toaster = new ErrorHandler(context);
    }

    /**
     * Show dialog in passed activity context
     */
    public void show(Activity context, ParamAction<Period> resultFun) {
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_time_limit_selector, null);

        setupDayPicker(dialogView);
        setupHourPicker(dialogView);
        setupMinutePicker(dialogView);

        buildDialog(context, resultFun, dialogView);
    }

    private void buildDialog(Activity context, ParamAction<Period> resultFun, View dialogView) {
        new AlertDialog.Builder(context)
                .setView(dialogView)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each picker's value is an index into its displayed strings, so the label
                        // is parsed back into a number; for example, minute index 2 gives "30", or
                        // 30 minutes.
                        int minutes = Integer.parseInt(minutePicker.getDisplayedValues()[minutePicker.getValue()]);
                        int hours = Integer.parseInt(hourPicker.getDisplayedValues()[hourPicker.getValue()]);
                        int days = Integer.parseInt(dayPicker.getDisplayedValues()[dayPicker.getValue()]);

                        // Only the all-zero selection is refused; 0 days, 0 hours and 15 minutes
                        // passes.
                        if (minutes != 0 || hours != 0 || days != 0) {
                            MutablePeriod period = new MutablePeriod();
                            period.setDays(days);
                            period.setHours(hours);
                            period.setMinutes(minutes);

                            // toPeriod hands the callback an immutable Period, not the mutable
                            // builder.
                            resultFun.action(period.toPeriod());
                        } else
                            toaster.showStringRes(R.string.error_incorrect_limit_period);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }

    private void setupMinutePicker(View dialogView) {
        minutePicker = (NumberPicker) dialogView.findViewById(R.id.numberPicker3);

        String[] minuteValues = {"0", "15", "30", "45"};
        // Four labels give indices 0 to 3; the maximum is set before the labels so the index range
        // matches the array length.
        minutePicker.setMaxValue(minuteValues.length - 1);
        minutePicker.setWrapSelectorWheel(false);
        minutePicker.setDisplayedValues(minuteValues);
        minutePicker.setValue(1); // set 15 min
    }

    private void setupHourPicker(View dialogView) {
        hourPicker = (NumberPicker) dialogView.findViewById(R.id.numberPicker2);

        // Labels run from 0 to 23, so each index equals its number of hours.
        String[] hourValues = new String[24];
        for (int i = 0; i < hourValues.length; i++) {
            hourValues[i] = Integer.toString(i);
        }

        hourPicker.setMaxValue(hourValues.length - 1);
        hourPicker.setWrapSelectorWheel(false);
        hourPicker.setDisplayedValues(hourValues);
        hourPicker.setValue(0); // set to 0 hours
    }

    private void setupDayPicker(View dialogView) {
        dayPicker = (NumberPicker) dialogView.findViewById(R.id.numberPicker);

        // Labels run from 0 to 30, so each index equals its number of days.
        String[] dayValues = new String[31];
        for (int i = 0; i < dayValues.length; i++) {
            dayValues[i] = Integer.toString(i);
        }

        dayPicker.setMaxValue(dayValues.length - 1);
        dayPicker.setWrapSelectorWheel(false);
        dayPicker.setDisplayedValues(dayValues);
        dayPicker.setValue(0); // set to 0 days
    }

    /**
     * Builds "days, hours, minutes" text from the period, skipping zero parts.
     */
    public static String formatPeriod(Context context, Period period) {
        // Only the days, hours and minutes fields are read, so any other fields of the period,
        // such as weeks, are left out of the text.
        int days = period.getDays();
        int hours = period.getHours();
        int minutes = period.getMinutes();

        String resultStr = "";
        String days_name = context.getString(R.string.d);
        String hours_name = context.getString(R.string.h);
        String minutes_name = context.getString(R.string.m);

        // Each nonzero part adds its number, its unit label from resources and a space. For
        // example, 1 day, 0 hours and 15 minutes gives "1 d 15 m" with the resource labels. When
        // minutes are zero, the text ends with a space, and an all-zero period gives an empty
        // string.
        if (days != 0) {
            resultStr += days + " " + days_name + " ";
        }
        if (hours != 0) {
            resultStr += hours + " " + hours_name + " ";
        }
        if (minutes != 0) {
            resultStr += minutes + " " + minutes_name;
        }

        return resultStr;
    }


}
