/*
 * Edits a month-and-year parameter with `MonthYearPickerFragment`. Until a date is chosen, a
 * placeholder view is shown; after that, a text view shows the date as MM/yyyy. Tapping either
 * view opens the picker, whose callback sets `selectedDate`, swaps the views and notifies
 * listeners. The stored value is produced with the parameter's own pattern, or MMyyyy when that
 * pattern is empty.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.confirm.MonthYearPickerFragment;
import ru.garvefen.mobilebanksdk.display.DateParser;
import ru.garvefen.mobilebanksdk.dto.common.ParameterDescriptor;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class DateParameterView2 extends ParameterView {
	private final String TAG = "MonthYearParameter";
	private final String DISPLAY_PATTERN = "MM/yyyy";
	/**
	 * Used when the parameter has no pattern: month 3 of a year becomes "03" followed by the
	 * four-digit year.
	 */
	private final String DEFAULT_PATTERN = "MMyyyy";
	private CustomTextView capView;
	private CustomTextView valueView;

	private Date selectedDate;

	public DateParameterView2(Context context, ParameterDescriptor parameter, boolean editable) {
		super(context, parameter, null, null, editable);
	}

	@Override
	protected void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_date, this);
		capView = (CustomTextView) findViewById(R.id.view_value_cap);
		valueView = (CustomTextView) findViewById(R.id.text_value);
		// An unparseable or missing stored value gives null here, which leaves the placeholder
		// visible.
		setValue(DateParser.parse(getParameter().getValue(), getParameter().getPattern()));

		capView.setOnClickListener(this::onCapClick);
		valueView.setOnClickListener(this::onValueClick);
	}

	private void onCapClick(View view) {showDatePicker();}
	private void onValueClick(View view) {showDatePicker();}

	private void showDatePicker() {
		// The picker needs an `Activity`'s fragment manager, so under any other context the taps
		// do nothing.
		if (!(getContext() instanceof Activity)) {
			return;
		}
		final int currentYear = yearOf(new Date());
		// The picker offers years from 50 before to 50 after the current year.
		MonthYearPickerFragment picker = MonthYearPickerFragment.newInstance(currentYear - 50, currentYear + 50);
		// A current value preselects the picker's year and its 1-based month.
		if(selectedDate != null)
			picker.setYearMonth(yearOf(selectedDate), monthOf(selectedDate));
		picker.setCallback(this::onDatePicked);
		picker.show(((Activity)getContext()).getFragmentManager(), null);
	}

	@Override
	protected void restoreValue() {
		// Re-reads the stored value; the views are not refreshed here
		selectedDate = DateParser.parse(getParameter().getValue(), getParameter().getPattern());
		super.restoreValue();
	}

	@Override public String getEditedValue() {
		// Returns null rather than formatting a missing date.
		if (!isValid()) {
			return null;
		}
		return new SimpleDateFormat(!TextUtils.isEmpty(getParameter().getPattern()) ? getParameter().getPattern() : DEFAULT_PATTERN, Locale.getDefault()).format(selectedDate);
	}

	@Override
	public String getUserRepresentationValue() {
		// Always formats as MM/yyyy, whatever pattern the parameter stores its value in.
		return selectedDate == null ? null : new SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault()).format(selectedDate);
	}

	@Override
	public boolean isValid() {
		return selectedDate != null;
	}

	private void setValue(Date selectedDate) {
		this.selectedDate = selectedDate;
		// Exactly one of the two views is visible: the value text when a date is set, otherwise
		// the placeholder.
		if(this.selectedDate != null) {
			final SimpleDateFormat dateFormat = new SimpleDateFormat(DISPLAY_PATTERN, Locale.getDefault());
			valueView.setVisibility(View.VISIBLE);
			capView.setVisibility(View.GONE);
			valueView.setText(dateFormat.format(this.selectedDate));
			return;
		}
		capView.setVisibility(View.VISIBLE);
		valueView.setVisibility(View.GONE);
	}

	private void onDatePicked(int year, int month) {
		Calendar cl = Calendar.getInstance();
		// Picker month 12 becomes Calendar month 11, which is December; the day is forced to 1,
		// while the time of day keeps the current clock's fields.
		cl.set(year, month - 1, 1);
		setValue(cl.getTime());
		notifyValueChanged();
	}

	private int yearOf(Date date) {
		// Returns -1 for null, though the shown callers pass only non-null dates.
		if(date == null)
			return -1;
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		return cl.get(Calendar.YEAR);
	}

	private int monthOf(Date date) {
		if(date == null)
			return -1;
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		// Calendar months start at 0, the picker's at 1.
		return cl.get(Calendar.MONTH) + 1;
	}
}
