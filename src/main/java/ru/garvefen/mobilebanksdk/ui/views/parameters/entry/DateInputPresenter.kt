/*
 * Links a date entry field to the form's string-keyed value map. setValues and applyValue parse a
 * preset string into a Date with the input's own pattern and push it to the view. getValues reads
 * the Date back and formats it with the same DateFormat, so a value keeps one text form going in
 * and out. Validators are only collected here.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.entry

import android.util.Log
import ru.garvefen.mobilebanksdk.dto.input.DateTimeInput
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.BaseParameter
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.Validator
import ru.garvefen.mobilebanksdk.utils.StringUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateInputPresenter constructor(private val input: DateTimeInput) : BaseParameter<ParameterContracts.ParameterInputView<Date>, Date, String, Validator<Date>>(input.id, input.errorMessage)
{
    private val logTag = "DateInputPresenter"
    /**
     * Locale.US makes month and day names in the pattern parse and format the same on every
     * device, whatever its locale.
     */
    private val dateFormat: DateFormat = SimpleDateFormat(input.pattern, Locale.US)
    override val validators: MutableList<Validator<Date>> = ArrayList(3)

    override fun setValues(presetValues: Map<String, String>)
    {
        // The lookup is keyed by input.id, while getValues keys by currentId(); a missing key
        // leaves the view as it was.
        val value = presetValues[input.id]
        if (value != null)
            applyValue(value)
    }

    fun applyValue(value: String): DateInputPresenter
    {
        if (StringUtils.isNotBlank(value))
        {
            try
            {
                inputView.value = dateFormat.parse(value)
            }
            catch (e: ParseException)
            {
                // Text that does not match the pattern is logged and dropped, and the view keeps
                // its previous value.
                Log.e(logTag, "Cannot parse preset value", e)
            }
        }

        return this
    }

    override fun getValues(): Map<String, String>
    {
        val date = inputView.value
        @Suppress("SENSELESS_COMPARISON")
        if (date != null)
            return mapOf(currentId() to dateFormat.format(date))

        return mutableMapOf()
    }

    override fun addValidator(validator: Validator<Date>): ParameterInput<Validator<Date>>
    {
        validators += validator
        return this
    }
}
