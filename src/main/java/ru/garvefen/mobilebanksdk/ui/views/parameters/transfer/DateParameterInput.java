/*
 * Date input, with an optional time, that shows a caption until a value is chosen and then shows
 * the formatted value. Tapping either text opens a DatePickerFragment. onDateSet stores the picked
 * day in a Calendar and, when the format has a time part, chains into a TimePickerFragment whose
 * onTimeSet completes the same Calendar. setValue is the one place that stores the date, swaps
 * caption and value visibility and revalidates. Values go out as strings in the given pattern
 * under the parameter key and come back in through setValues.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.confirm.DatePickerFragment;
import ru.garvefen.mobilebanksdk.confirm.TimePickerFragment;
import ru.garvefen.mobilebanksdk.display.DateParser;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.Validator;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

@Deprecated
public class DateParameterInput
        extends ErrorParameter<Validator<Object>>
        implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    private final String logTag = "DateParameterInput";
    /**
     * Parses and formats the wire value with the caller's pattern in Locale.US, so digits and
     * month names don't depend on the device locale.
     */
    private final DateFormat parser;
    /**
     * Used only for what the user sees; its style depends on withTime and the device's default
     * locale.
     */
    private final DateFormat displayFormat;
    private boolean withTime;
    private String key;

    private Date date;
    private List<Validator<Object>> validators;
    private CustomTextView valueCaption;
    private CustomTextView valueText;
    private ParameterInput.ValueChangeListener changeListener;
    private TimePickerFragment timeFragment;
    /**
     * Carries the picked day from onDateSet to onTimeSet; it is null until the first date is
     * picked.
     */
    private Calendar calendar;

    public DateParameterInput(Context context, String title, String key, String format) {
        super(context, title, key);
        this.key = key;
        parser = new SimpleDateFormat(format, Locale.US);
        // Decides whether picking a date is followed by picking a time.
        withTime = DateParser.hasTimePart(format);
        displayFormat = withTime ?
                SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()) :
                SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        initView();
    }

    public DateParameterInput(Context context, @StringRes int titleRes, String key) {
        // Date-only default: the pattern dd.MM.yyyy gives a two-digit day and month and a
        // four-digit year, separated by dots.
        this(context, StringUtils.getStringOrNull(context, titleRes), key, "dd.MM.yyyy");
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_date, container);
        valueCaption = (CustomTextView) findViewById(R.id.view_value_cap);
        valueText = (CustomTextView) findViewById(R.id.text_value);
        valueCaption.setOnClickListener(this::onCaptionClick);
        valueText.setOnClickListener(this::onValueClick);
    }

    private void onCaptionClick(View view) {
        showDatePicker();
    }

    private void onValueClick(View view) {
        showDatePicker();
    }

    @Override
    public void setValues(@NonNull Map<String, String> values) {
        String val = values.get(key);
        // A missing key leaves the current value untouched, and so does an unparsable one, whose
        // parse error is only logged.
        if (val == null) return;
        Date date = null;
        try {
            date = parser.parse(val);
        } catch (ParseException e) {
            Log.e(logTag, "Cannot parse preset value", e);
        }
        if (date == null) return;
        setValue(date);
    }

    @Override
    @NonNull
    public Map<String, String> getValues() {
        ArrayMap<String, String> values = new ArrayMap<>(1);
        // With no value yet, the result is an empty map rather than an entry holding null.
        if (date == null) return values;
        values.put(key, parser.format(date));
        return values;
    }

    @Override
    @NonNull
    public List<OutputParameter.HumanValue> getHumanValues() {
        if (date == null) return Collections.emptyList();
        return Collections.singletonList(
                new OutputParameter.HumanValue(getTitle(), displayFormat.format(date), key, StringOutputParameter.class));
    }

    @Override
    public ParameterInput<Validator<Object>> addValidator(@NonNull Validator<Object> validator) {
        if (validators == null) {
            validators = new ArrayList<>(3);
        }
        validators.add(validator);
        return this;
    }

    @Override
    public boolean validate() {
        // Runs the inherited validate helper over the added validators with the raw Date, which
        // may be null; the resulting message, or null when valid, goes to setError.
        String error = validate(getContext(), validators, date);
        setError(error);
        return error == null;
    }

    @Override
    public void setOnValueChangeListener(ParameterInput.ValueChangeListener listener) {
        changeListener = listener;
    }

    private void showDatePicker() {
        Context context = getContext();
        // The picker fragment needs an Activity's FragmentManager; with any other context the tap
        // does nothing.
        if (!(context instanceof Activity)) return;
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setDateSetListener(this);
        // Preselects the current value; null is passed through when nothing is chosen yet.
        fragment.setSelectedDate(date);
        fragment.show(((Activity) context).getFragmentManager(), null);
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        // A fresh Calendar starts at the current moment. The picker's zero-based month is what
        // Calendar.set expects. Only year, month and day change, so hour and minute keep the
        // current clock values until onTimeSet overwrites them.
        calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        if (withTime) {
            showTimePicker();
        } else {
            // Without a time part the value is committed and the listener told here; with one,
            // that happens in onTimeSet instead.
            setValue(calendar.getTime());
            if (changeListener != null) {
                changeListener.onChange(this);
            }
        }
    }

    private void showTimePicker() {
        Context context = getContext();
        if (!(context instanceof Activity)) return;
        // Guards against stacking a second time picker while the previous one is still attached.
        if (timeFragment != null && timeFragment.isAdded()) return;
        timeFragment = new TimePickerFragment();
        timeFragment.setTimeSetListener(this);
        // The dialog is seeded from the previously stored date, not from the day just picked into
        // calendar.
        timeFragment.setDate(date);
        timeFragment.show(((Activity) context).getFragmentManager(), null);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Cleared first so that a later date pick can open a new time picker.
        timeFragment = null;
        // Relies on onDateSet having created calendar before the time picker was shown.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the stored value is exactly the picked minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        setValue(calendar.getTime());
        if (changeListener != null) {
            changeListener.onChange(this);
        }
    }

    private void setValue(Date date) {
        this.date = date;
        if (this.date != null) {
            valueText.setVisibility(VISIBLE);
            valueCaption.setVisibility(GONE);
            valueText.setText(displayFormat.format(this.date));
        } else {
            valueCaption.setVisibility(VISIBLE);
            valueText.setVisibility(GONE);
        }
        // Every stored value, including one from setValues, is validated at once, so an error can
        // appear before the user touches the field.
        validate();
    }
}
