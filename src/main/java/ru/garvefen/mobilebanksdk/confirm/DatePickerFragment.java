/*
 * Date picker dialog fragment. newInstance stores optional minimum and maximum dates as
 * millisecond arguments, and the setters supply the listener and start date before the dialog is
 * shown. onCreateDialog then builds the platform DatePickerDialog opened on that date and limited
 * by whichever bounds are present.
 */
package ru.garvefen.mobilebanksdk.confirm;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {

	private static final String EXTRA_KEY_MIN_DATE = "EXTRA_KEY_MIN_DATE";
	private static final String EXTRA_KEY_MAX_DATE = "EXTRA_KEY_MAX_DATE";

	private DatePickerDialog.OnDateSetListener dateSetListener;
	private Date selectedDate;


	/**
	 * A null bound is never written to the bundle, so onCreateDialog later reads that key as
	 * absent.
	 */
	public static DatePickerFragment newInstance(Long minDateMillis, Long maxDateMillis){
		DatePickerFragment fragment = new DatePickerFragment();
		Bundle arguments = new Bundle();

		if (minDateMillis != null){
			arguments.putLong(EXTRA_KEY_MIN_DATE, minDateMillis);
		}
		if (maxDateMillis != null){
			arguments.putLong(EXTRA_KEY_MAX_DATE, maxDateMillis);
		}
		fragment.setArguments(arguments);
		return fragment;
	}


	public void setDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
		this.dateSetListener = dateSetListener;
	}


	public void setSelectedDate(Date date) {
		this.selectedDate = date;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// With no selected date the calendar keeps the current time, so the dialog opens on today;
		// Calendar.MONTH is zero-based, which is what DatePickerDialog takes.
		Calendar calendar = Calendar.getInstance();
		if (selectedDate != null){
			calendar.setTime(selectedDate);
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog =
				new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
		Bundle args = getArguments();
		if (args == null){
			return datePickerDialog;
		}

		// The default 0 marks an absent key, so a stored bound of exactly 0 millis is also treated
		// as unset.
		long minDateMillis = args.getLong(EXTRA_KEY_MIN_DATE, 0);
		if (minDateMillis != 0){
			datePickerDialog.getDatePicker().setMinDate(minDateMillis);
		}
		long maxDateMillis = args.getLong(EXTRA_KEY_MAX_DATE, 0);
		if (maxDateMillis != 0){
			datePickerDialog.getDatePicker().setMaxDate(maxDateMillis);
		}

		return datePickerDialog;
	}

}
