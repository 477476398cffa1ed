/*
 * Month-and-year input built on FieldView. A placeholder cap and a value label share one slot, and
 * setDate shows exactly one of them. Tapping either opens a MonthYearPickerFragment preset to the
 * current choice, and its onDateSet callback stores the first day of the chosen month. getValue
 * formats the stored Date with the descriptor's pattern, or with MM/yy when that pattern is empty.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.confirm.MonthYearPickerFragment;
import ru.garvefen.mobilebanksdk.display.DateParser;
import ru.garvefen.mobilebanksdk.dto.common.field.DateTimeField;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

/**
 * Кастомное поле ввода даты с возможностью выбора месяца и года
 */
public class DateFieldView extends FieldView implements MonthYearPickerFragment.DateSetCallback {

    private DateTimeField descriptor;
    private FragmentManager fragmentManager;
    private CustomTextView capView;
    private CustomTextView valueView;
    /**
     * Null means nothing is chosen; isEmpty, isValid and getValue all read only this field.
     */
    private Date selectedDate;
    /**
     * Display pattern and fallback for getValue: a two-digit month, a slash and a two-digit year,
     * such as "03/27".
     */
    private final String defaultPattern = "MM/yy";

    public DateFieldView(Context context, FragmentManager fragmentManager, DateTimeField descriptor) {
        super(context, descriptor);
        this.fragmentManager = fragmentManager;
        this.descriptor = descriptor;
        setContentLayout(R.layout.view_field_input_date);

        capView = (CustomTextView) rootView.findViewById(R.id.view_field_value_cap);
        valueView = (CustomTextView) rootView.findViewById(R.id.text_field_value);
        capView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // If DateParser returns null for the default value, the cap stays visible and the field
        // counts as empty.
        setDate(DateParser.parse(descriptor.defaultValue, descriptor.pattern));
    }

    @Override
    public Object getValue() {
        if (selectedDate == null) {
            return null;
        } else if (!TextUtils.isEmpty(descriptor.pattern)) {
            // A custom pattern is formatted in the device locale, while the fallback uses
            // Locale.US, so month names in a custom pattern follow the user's language.
            return new SimpleDateFormat(descriptor.pattern, Locale.getDefault()).format(selectedDate);
        } else {
            return new SimpleDateFormat(defaultPattern, Locale.US).format(selectedDate);
        }
    }

    @Override
    public boolean isValid() {
        return !descriptor.required || !isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return selectedDate == null;
    }

    private void setDate(Date date) {
        this.selectedDate = date;
        if (this.selectedDate != null) {
            valueView.setVisibility(View.VISIBLE);
            capView.setVisibility(View.GONE);
            // The label always uses MM/yy; the descriptor's pattern affects only the value
            // returned by getValue.
            valueView.setText(new SimpleDateFormat(defaultPattern, Locale.US).format(selectedDate));
        } else {
            capView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
        }
    }

    private void showDatePicker() {
        // Without a FragmentManager, taps on the cap or the value do nothing.
        if (fragmentManager == null) return;
        MonthYearPickerFragment newFragment = MonthYearPickerFragment.newInstance();
        newFragment.setCallback(this);
        if (selectedDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(selectedDate);
            // Calendar months start at 0 and the picker's start at 1, so January is 0 here and is
            // passed as 1.
            newFragment.setYearMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        }
        newFragment.show(fragmentManager, null);
    }

    @Override
    public void onDateSet(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // This converts back from the picker's 1-based month. The day is set to the 1st; the time
        // stays as it was when the Calendar was created.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Example: a picker month of 12 becomes Calendar month 11.
        cal.set(Calendar.MONTH, month - 1);
        setDate(cal.getTime());
    }

}
