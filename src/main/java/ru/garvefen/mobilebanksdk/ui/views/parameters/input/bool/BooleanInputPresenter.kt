/*
 * Binds a checkbox-style input to the form's string map. Presets become Booleans for the view, and
 * the view's state goes back out as "true" or "false" under the parameter id.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input.bool

import ru.garvefen.mobilebanksdk.dto.input.FormInputBase
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.BaseParameter
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.Validator
import ru.garvefen.mobilebanksdk.utils.StringUtils

class BooleanInputPresenter(input: FormInputBase) : BaseParameter<ParameterContracts.ParameterInputView<Boolean>, Boolean, String, Validator<Boolean>>(input.id, input.errorMessage)
{
    override val validators: MutableList<Validator<Boolean>> = ArrayList(3)

    override fun setValues(presetValues: Map<String, String>)
    {
        val value = presetValues[currentId()]
        // A missing key becomes an empty string, which is blank, so the view keeps its current
        // state.
        applyValue(value ?: "")
    }

    fun applyValue(value: String) : BooleanInputPresenter
    {
        if (StringUtils.isNotBlank(value))
            // String.toBoolean is true only for "true", ignoring case: "TRUE" checks the box,
            // while "yes" or "1" unchecks it.
            inputView.value = value.toBoolean()

        return this
    }

    override fun getValues(): Map<String, String>
    {
        val value = inputView.value
        @Suppress("SENSELESS_COMPARISON")
        if (value != null)
            return mapOf(currentId() to value.toString())

        return mutableMapOf()
    }

    override fun addValidator(validator: Validator<Boolean>): ParameterInput<Validator<Boolean>>
    {
        validators += validator
        return this
    }
}
