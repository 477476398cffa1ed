/*
 * Shows a tappable date value that opens a date picker and, when DateParser.containsTime finds a
 * time part in the field's pattern, a time picker after it. The chosen Date lives in selectedDate;
 * setDate keeps it and the two text views in step, and onPicked adds the change notification. The
 * same pattern formats both the shown text and the value getValue returns, and a required field is
 * valid only once a date is set.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.confirm.DatePickerFragment;
import ru.garvefen.mobilebanksdk.confirm.TimePickerFragment;
import ru.garvefen.mobilebanksdk.display.DateParser;
import ru.garvefen.mobilebanksdk.dto.common.field.DateTimeField;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

/**
 * Date input with a time part when the field's pattern has one: a date picker, then a time picker.
 * The value is shown and sent in the field's pattern.
 */
public class DateTimeFieldView extends FieldView {

    private static final String DEFAULT_PATTERN = "dd.MM.yyyy";

    /**
     * Its pattern, required flag and default value drive the formatting, the validation and the
     * starting value.
     */
    private DateTimeField descriptor;
    private FragmentManager fragmentManager;
    private CustomTextView capView;
    private CustomTextView valueView;
    /**
     * Null while nothing is chosen; isEmpty, getValue and which of the two text views is visible
     * all follow it.
     */
    private Date selectedDate;

    public DateTimeFieldView(Context context, FragmentManager fragmentManager, DateTimeField descriptor) {
        super(context, descriptor);
        this.fragmentManager = fragmentManager;
        this.descriptor = descriptor;
        setContentLayout(R.layout.view_field_input_date);

        capView = (CustomTextView) rootView.findViewById(R.id.view_field_value_cap);
        valueView = (CustomTextView) rootView.findViewById(R.id.text_field_value);
        capView.setOnClickListener(v -> showDatePicker());
        valueView.setOnClickListener(v -> showDatePicker());
        // When parsing yields null, the cap view shows and the field starts empty.
        setDate(DateParser.parse(descriptor.defaultValue, descriptor.pattern));
    }

    /**
     * The field's pattern, or dd.MM.yyyy when it has none.
     */
    public static SimpleDateFormat createDateFormat(String pattern) {
        // A new formatter on each call, in the device's default locale; a null pattern counts as
        // empty and also falls back.
        return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern, Locale.getDefault());
    }

    @Override
    public Object getValue() {
        // With the default pattern the value is day.month.four-digit year; with a pattern that
        // holds HH:mm it also carries hour and minute.
        return selectedDate == null ? null : createDateFormat(descriptor.pattern).format(selectedDate);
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
        selectedDate = date;
        capView.setVisibility(date == null ? View.VISIBLE : View.GONE);
        valueView.setVisibility(date == null ? View.GONE : View.VISIBLE);
        if (date != null) {
            valueView.setText(createDateFormat(descriptor.pattern).format(date));
        }
    }

    private void showDatePicker() {
        // Without a FragmentManager a tap does nothing.
        if (fragmentManager == null) return;
        DatePickerFragment picker = new DatePickerFragment();
        // The picker starts at the current selection, or gets null when there is none.
        picker.setSelectedDate(selectedDate);
        picker.setDateSetListener(this::onDateSet);
        picker.show(fragmentManager, null);
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Starting from the old selection keeps its time of day when only the date changes; with
        // no selection, the current time is kept.
        if (selectedDate != null) calendar.setTime(selectedDate);
        // DatePicker months are zero-based, as Calendar's are, so they pass through unchanged.
        calendar.set(year, month, dayOfMonth);
        if (!DateParser.containsTime(descriptor.pattern)) {
            onPicked(calendar.getTime());
            return;
        }
        // The new date is stored only inside the time listener, so nothing changes until a time is
        // set.
        TimePickerFragment picker = new TimePickerFragment();
        picker.setDate(calendar.getTime());
        picker.setTimeSetListener((TimePicker timeView, int hour, int minute) -> {
            // Seconds and milliseconds are not reset; they come from the old selection or from the
            // current time.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            onPicked(calendar.getTime());
        });
        picker.show(fragmentManager, null);
    }

    private void onPicked(Date date) {
        // The value is set before the listener runs, so a listener reading getValue sees the new
        // date.
        setDate(date);
        if (listener != null) {
            listener.onChanged(this);
        }
    }
}
