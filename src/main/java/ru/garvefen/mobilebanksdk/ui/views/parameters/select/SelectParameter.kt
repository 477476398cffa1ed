/*
 * Wraps a select input as a form parameter keyed by the input's id, moving preset and chosen
 * values between string maps and the input view.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.select

import ru.garvefen.mobilebanksdk.dto.input.FormInputBase
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.BaseParameter
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.Validator

class SelectParameter internal constructor(input: FormInputBase)
    : BaseParameter<ParameterInputView<Any?>, Any?, String, Validator<Any?>>(input.id, input.errorMessage) {

    private val validatorList = ArrayList<Validator<Any?>>(3)

    override val validators: MutableList<Validator<Any?>>
        get() = validatorList

    fun withValue(value: String): SelectParameter {
        inputView.value = value
        return this
    }

    override fun setValues(presetValues: Map<String, String>) {
        // A missing key passes an empty string, which the view then looks up among its option
        // values.
        withValue(presetValues[id] ?: "")
    }

    override fun getValues(): Map<String, String> {
        // A null value leaves this parameter's id out of the map instead of mapping it to text.
        return inputView.value?.let { mutableMapOf(id to it.toString()) } ?: mutableMapOf()
    }

    override fun addValidator(validator: Validator<Any?>): ParameterInput<Validator<Any?>> {
        validators.add(validator)
        return this
    }
}
