/*
 * Provides a card expiry text field that holds a month/year date as text. The EditText is limited
 * to the pattern's length and to digits and '/', and each edit notifies the presenter. The Date
 * value is read by parsing the text and written by formatting it with the same pattern. isValid
 * only checks that non-empty text fills the whole pattern, and shows a length error otherwise.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.entry

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.Log
import android.view.LayoutInflater
import android.widget.EditText
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.display.DateParser
import ru.garvefen.mobilebanksdk.ui.watcher.MaskTextWatcher
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFieldView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.OutputParameter
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.StringOutputParameter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class ExpiryDateInputView(context: Context, presenter: ParameterContracts.ParameterOwner<in ParameterContracts.ParameterInputView<Date>, Date, String>) : InputFieldView<ParameterContracts.ParameterInputView<Date>, Date, String>(context, presenter)
{
    private val logTag = "ExpDateInput"

    companion object {
        @JvmField
        var datePattern = "MM/yy"
    }

    private val dateFormat = SimpleDateFormat(datePattern, Locale.US)
    /**
     * Declared above init because init reads it for the length filter; with "MM/yy" this is 5.
     */
    private val patternLength = datePattern.length

    init
    {
        initViews()
        editValue.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(patternLength))
        editValue.inputType = InputType.TYPE_CLASS_NUMBER
        // Set after inputType so that this listener, which also accepts '/', decides which keys
        // are taken.
        editValue.keyListener = DigitsKeyListener.getInstance("0123456789/")
        editValue.addTextChangedListener(MaskTextWatcher())
        editValue.addTextChangedListener(object : SimpleTextWatcher()
        {
            override fun afterTextChanged(s: Editable)
            {
                // Fires on every text change, including text written through the value setter.
                presenter.notifyChange()
            }
        })
        editValue.setHint(R.string.promt_expCardDate)
    }

    lateinit var editValue: EditText

    open fun initViews()
    {
        LayoutInflater.from(context).inflate(R.layout.view_input_string, this)

        editValue = findViewById(R.id.edit_value)
    }

    override fun getHumanValues(): List<OutputParameter.HumanValue>
        {
            val value = editValue.text.toString()
            val parameterName = presenter.id
            return listOf(OutputParameter.HumanValue(title, value, parameterName, StringOutputParameter::class.java))
        }

    /**
     * Setting null leaves the current text untouched rather than clearing it.
     */
    override var value: Date?
        get() = DateParser.parse(editValue.text.toString())

        set(date: Date?)
        {
            if (date != null)
            {
                try
                {
                    editValue.setText(dateFormat.format(date))
                }
                catch (e: ParseException)
                {
                    Log.e(logTag, "Cannot parse date $date to format ${dateFormat.toPattern()}")
                }
            }
        }

    override fun isValid(): Boolean
    {
        val text = editValue.text.toString()
        // An empty field passes this check.
        if (text.isEmpty())
            return true

        // With "MM/yy", "12/2" has length 4 and fails, while "12/25" passes; only the length is
        // compared, not whether the month is real.
        if (text.length != patternLength)
        {
            // The resource string is formatted with patternLength, so the message follows the
            // pattern in use.
            val error = String.format(context.getString(R.string.error_field_length), patternLength)
            setValidationError(error)
            return false
        }
        return true
    }
}
