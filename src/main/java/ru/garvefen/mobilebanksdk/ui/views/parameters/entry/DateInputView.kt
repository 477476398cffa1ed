/*
 * Lets the user pick a date, and also a time when the pattern has one, through picker dialogs, and
 * shows the result as localized text. Tapping the placeholder or the text opens the date picker.
 * onDateSet stores the day in calendar and then either sets value at once or opens the time
 * picker, whose onTimeSet adds the hour and minute. Setting value swaps which of the two views is
 * visible and formats the text, and each completed choice calls presenter.notifyChange.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.entry

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.confirm.DatePickerFragment
import ru.garvefen.mobilebanksdk.confirm.TimePickerFragment
import ru.garvefen.mobilebanksdk.display.DateParser
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFieldView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterOwner
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.OutputParameter.HumanValue
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.StringOutputParameter
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@SuppressLint("ViewConstructor")
open class DateInputView(
        context: Context,
        presenter: ParameterOwner<ParameterInputView<Date>, Date, String>,
        pattern: String) : InputFieldView<ParameterInputView<Date>, Date, String>(context, presenter),
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    lateinit var viewValueCap: CustomTextView
    lateinit var textValue: CustomTextView

    private var selectedDate: Date? = null

    /**
     * Runs before hasTime and dateFormat are initialized, so it only binds views and listeners. An
     * initViews override also runs here, before the subclass's own properties are set.
     */
    init {
        initViews()
        viewValueCap.setOnClickListener { showDatePicker() }
        textValue.setOnClickListener { showDatePicker() }
    }

    private val hasTime = DateParser.containsTime(pattern)

    open fun initViews() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_input_date, this)
        viewValueCap = rootView.findViewById(R.id.view_value_cap)
        textValue = rootView.findViewById(R.id.text_value)
    }

    /**
     * With a time part, the text carries a medium date and a short time in the device locale;
     * otherwise it shows only the medium date.
     */
    private val dateFormat = if (hasTime) {
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
    } else {
        DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
    }

    override fun getHumanValues(): List<HumanValue> {
        // No selection gives an empty list; otherwise there is one entry, formatted like the
        // visible text.
        return selectedDate?.run {
            listOf(HumanValue(title, dateFormat.format(this), presenter.id, StringOutputParameter::class.java))
        } ?: listOf()
    }

    override var value: Date?
        get() = selectedDate
        set(value) {
            selectedDate = value
            if (value != null) {
                textValue.visibility = View.VISIBLE
                viewValueCap.visibility = View.GONE
                textValue.text = dateFormat.format(value)
            } else {
                viewValueCap.visibility = View.VISIBLE
                textValue.visibility = View.GONE
            }
        }

    private fun showDatePicker() {
        // Without an Activity there is no fragment manager to show the dialog with, so the tap
        // does nothing.
        if (context !is Activity) {
            return
        }
        val dateDialog = DatePickerFragment()
        dateDialog.setDateSetListener(this)

        dateDialog.setSelectedDate(selectedDate)
        dateDialog.show((context as Activity).fragmentManager, null)
    }

    private var calendar: Calendar? = null

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // Calendar.getInstance starts at the current moment, and set changes only the year, month
        // and day, so the hour, minute, second and millisecond of now remain. The month is
        // zero-based, as DatePicker reports it.
        calendar = Calendar.getInstance().also {
            it.set(year, month, dayOfMonth)
        }
        // When the pattern includes a time part, the time is asked for before the value is set
        if (hasTime) {
            showTimePicker()
        } else {
            value = calendar!!.time
            presenter.notifyChange()
        }
    }

    private var timePicker: TimePickerFragment? = null

    private fun showTimePicker() {
        if (context !is Activity) {
            return
        }
        // Only one time dialog is shown at a time; a dialog closed without choosing a time is no
        // longer added, so it does not block later ones.
        if (timePicker?.isAdded == true) {
            return
        }
        timePicker = TimePickerFragment().also {
            it.setTimeSetListener(this)
            it.setDate(selectedDate)
            it.show((context as Activity).fragmentManager, null)
        }
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        timePicker = null
        // If calendar holds no date, there is nothing to add the time to, so the callback is
        // ignored.
        val calendar = calendar ?: return
        calendar.also {
            it.set(Calendar.HOUR_OF_DAY, hourOfDay)
            it.set(Calendar.MINUTE, minute)
            // Seconds and milliseconds are cleared, so a choice of 14:30 yields exactly
            // 14:30:00.000.
            it.set(Calendar.SECOND, 0)
            it.set(Calendar.MILLISECOND, 0)
        }
        value = calendar.time
        presenter.notifyChange()
    }
}
