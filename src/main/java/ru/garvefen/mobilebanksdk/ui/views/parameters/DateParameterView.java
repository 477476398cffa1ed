/*
 * A date parameter. The stored value is parsed with pattern() into selectedDate and shown through
 * setValue, and a click opens a DatePickerFragment whose result replaces the date and notifies the
 * listener. getEditedValue formats selectedDate back with the same pattern for the server, and
 * getUserRepresentationValue formats it with the display pattern, both in the default locale. The
 * read-only path skips the picker and fills selectedDate in restoreValue before the base class
 * renders it.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.confirm.DatePickerFragment;
import ru.garvefen.mobilebanksdk.display.DateParser;
import ru.garvefen.mobilebanksdk.dto.common.ParameterDescriptor;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

/**
 * Full date parameter: shown as dd.MM.yyyy, stored with the parameter's own pattern or ddMMyyyy
 * when none is set. The month-and-year twin is {@link DateParameterView2}.
 */
public class DateParameterView extends ParameterView {
	private final String DISPLAY_PATTERN = "dd.MM.yyyy";
	private final String DEFAULT_PATTERN = "ddMMyyyy";
	/**
	 * capView carries the parameter name and doubles as the placeholder while no date is set.
	 */
	private CustomTextView capView;
	private CustomTextView valueView;

	private Date selectedDate;

	public DateParameterView(Context context, ParameterDescriptor parameter, boolean editable) {
		super(context, parameter, null, null, editable);
	}

	@Override
	protected void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_date, this);
		capView = (CustomTextView) findViewById(R.id.view_value_cap);
		valueView = (CustomTextView) findViewById(R.id.text_value);
		capView.setText(getParameter().getName());
		// Runs after the name is set, so an empty date leaves the name visible.
		setValue(DateParser.parse(getParameter().getValue(), pattern()));

		capView.setOnClickListener(this::onDateClick);
		valueView.setOnClickListener(this::onDateClick);
	}

	private void onDateClick(View view) {
		// The picker needs an Activity's fragment manager; with any other context a click does
		// nothing.
		if (!(getContext() instanceof Activity)) {
			return;
		}
		DatePickerFragment picker = new DatePickerFragment();
		// Hands over the current date, which may be null.
		picker.setSelectedDate(selectedDate);
		picker.setDateSetListener(this::onDatePicked);
		picker.show(((Activity) getContext()).getFragmentManager(), null);
	}

	@Override
	protected void restoreValue() {
		// Set before super runs, because the base class calls getUserRepresentationValue while it
		// builds the read-only views.
		selectedDate = DateParser.parse(getParameter().getValue(), pattern());
		super.restoreValue();
	}

	@Override
	public String getEditedValue() {
		if (!isValid()) {
			// Returns null instead of formatting a missing date, since format cannot take a null
			// date.
			return null;
		}
		// With ddMMyyyy, day 9 of month 3 becomes 0903 followed by the four-digit year; the
		// display pattern shows the same date as 09.03 followed by a dot and the year.
		return new SimpleDateFormat(pattern(), Locale.getDefault()).format(selectedDate);
	}

	/**
	 * The stored value's pattern: the parameter's own or ddMMyyyy.
	 */
	private String pattern() {
		return !TextUtils.isEmpty(getParameter().getPattern()) ? getParameter().getPattern() : DEFAULT_PATTERN;
	}

	@Override
	public String getUserRepresentationValue() {
		return selectedDate == null ? null : new SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(selectedDate);
	}

	@Override
	public boolean isValid() {
		return selectedDate != null;
	}

	/**
	 * A null date shows the placeholder and hides the value text.
	 */
	private void setValue(Date date) {
		selectedDate = date;
		capView.setVisibility(date == null ? View.VISIBLE : View.GONE);
		valueView.setVisibility(date == null ? View.GONE : View.VISIBLE);
		if (date != null) {
			valueView.setText(new SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(date));
		}
	}

	private void onDatePicked(DatePicker view, int year, int month, int dayOfMonth) {
		// Only year, month and day are set, so the time of day stays the moment of picking. The
		// month is zero-based in both DatePicker and Calendar, so it passes straight through.
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, dayOfMonth);
		setValue(calendar.getTime());
		// Listeners hear only of dates the user picks, not of the initial value set in initView.
		notifyValueChanged();
	}
}
