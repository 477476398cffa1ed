/*
 * Month-and-year picker dialog fragment. Callers create it, optionally with a year range held in
 * its arguments, then set the start year and month and a callback. onCreateDialog builds an inner
 * AlertDialog that inflates a MonthYearDatePicker, and its OK button reports the picker's current
 * year and month through the callback.
 */
package ru.garvefen.mobilebanksdk.confirm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.ui.views.MonthYearDatePicker;

public class MonthYearPickerFragment extends DialogFragment {

    private DateSetCallback callback;
    /**
     * Start values for the picker; they stay 0 unless setYearMonth runs before the dialog is
     * created.
     */
    private int year, month;
    private static String START_YEAR_KEY = "startYear";
    private static String END_YEAR_KEY = "endYear";
    public interface DateSetCallback {
        void onDateSet(int year, int month);
    }

    public static MonthYearPickerFragment newInstance() {
        return new MonthYearPickerFragment();
    }

    public static MonthYearPickerFragment newInstance(int startYear, int endYear) {
        Bundle args = new Bundle();
        MonthYearPickerFragment fragment = new MonthYearPickerFragment();
        args.putInt(START_YEAR_KEY, startYear);
        args.putInt(END_YEAR_KEY, endYear);
        fragment.setArguments(args);
        return fragment;
    }


    public void setCallback(DateSetCallback callback) {
        this.callback = callback;
    }

    public void setYearMonth(int year, int month){
        this.year = year;
        this.month = month;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments exist only when the range factory was used; a missing key reads as -1, which
        // the five-argument constructor turns into no bound.
        if (getArguments() != null){
            return new MonthYearPickerDialog(
                    getActivity(),
                    year,
                    month,
                    getArguments().getInt(START_YEAR_KEY, -1),
                    getArguments().getInt(END_YEAR_KEY, -1));
        } else {
            return new MonthYearPickerDialog(getActivity(), year, month);
        }
    }

    private class MonthYearPickerDialog extends AlertDialog {
        private MonthYearDatePicker picker;

        private MonthYearPickerDialog(Context context, int year, int month) {
            super(context);
            setupPicker(year, month, null, null);
        }

        private MonthYearPickerDialog(Context context, int year, int month, int minYear, int maxYear) {
            super(context);
            // A year of zero or below becomes null. newInstance(2015, 2025) gives a 2015 to 2025
            // range, while newInstance(0, 2025) gives a null minimum, so setupPicker applies no
            // range at all.
            setupPicker(year, month, minYear > 0 ? minYear : null, maxYear > 0 ? maxYear : null);
        }

        private void setupPicker(int year, int month, Integer minYear, Integer maxYear) {
            LayoutInflater inflater = getLayoutInflater();
            View mainView = inflater.inflate(R.layout.dialog_month_year_date_picker, null);
            setView(mainView);
            picker = (MonthYearDatePicker) mainView.findViewById(R.id.picker);
            // A range is applied only when both ends are set; a single bound is ignored. It comes
            // first, since the picker ignores a year outside its current range.
            if (minYear != null && maxYear != null){
                picker.setYearRange(minYear, maxYear);
            }
            picker.setSelectedDate(year, month);
            setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), this::onOkClicked);
        }

        /**
         * Reads the values currently on the picker, not the ones first passed in, and does nothing
         * when no callback was set; the inner dialog reaches the fragment's callback field
         * directly.
         */
        private void onOkClicked(DialogInterface d, int which){
            if (callback != null){
                callback.onDateSet(picker.getYear(), picker.getMonth());
            }
        }
    }

}
