/*
 * Wraps a pattern formatter as an input field validator: configure attaches it to the field as a
 * text watcher and may cap the field's length, and validate checks the finished text against the
 * same pattern.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.validation

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.ui.watcher.mask.PatternFormatter

class FormattedInputParameter(pattern: String): InputFieldValidator {

    private val formatter = PatternFormatter(pattern)

    override fun configure(editText: EditText) {
        editText.addTextChangedListener(formatter)

        val length = formatter.length
        // A formatter length of zero leaves the field's filters as they were; otherwise this
        // assignment replaces any filters already on the field.
        if (length != 0) {
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
        }
    }

    override fun validate(context: Context, value: String?): List<String>? {
        // Null or empty input returns null, with no error.
        if (!value.isNullOrEmpty() && !formatter.isValid(value!!)) {
            return listOf(context.getString(R.string.error_invalid_input_format))
        }
        return null
    }
}
