/*
 * Binds one string field to a validated input view: presets go into the view, and the view's text
 * comes back as a single entry keyed by the field id. Each validator is both stored here and
 * installed on the view.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input2

import ru.garvefen.mobilebanksdk.BankFlavor
import ru.garvefen.mobilebanksdk.dto.input.FieldDto
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.BaseParameter
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.InputFieldValidator

class CardNumberParameter(input: FieldDto) :
        BaseParameter<InputViewContract.ValidatedInputView, String, String, InputFieldValidator>(input.id, input.errorMessage) {

    // Unmasked card numbers are sent without spaces for these banks
    private val stripSpaces: Boolean = input.mask.isNullOrEmpty() &&
            input.stereotype == "cardNumber" &&
            BankFlavor.isCurrentIn(BankFlavor.BOA, BankFlavor.DAYHAN,
                    BankFlavor.HALK, BankFlavor.RYSGAL, BankFlavor.TURKMEN, BankFlavor.TURKMENBASHY,
                    BankFlavor.TURKMEN_TURK, BankFlavor.SENAGAT)

    override val validators: MutableList<InputFieldValidator> = ArrayList(3)

    fun withValue(value: String): CardNumberParameter {
        inputView.value = value

        return this
    }

    override fun setValues(presetValues: Map<String, String>) {
        // A missing id yields an empty string, so the view is cleared rather than left as it was.
        val presetValue = presetValues[id] ?: ""
        withValue(presetValue)
    }

    override fun getValues(): Map<String, String> {
        val value = inputView.value
        return if (value != null)
            // With stripping on, "4111 1111" is returned as "41111111". Only plain spaces are
            // removed.
            mapOf(id to if (stripSpaces) value.replace(" ", "") else value)
        else
            LinkedHashMap()
    }

    /**
     * Returns this, so several validators can be added in a chain.
     */
    override fun addValidator(validator: InputFieldValidator): ParameterInput<InputFieldValidator> {
        validators.add(validator)
        inputView.addValidator(validator)
        return this
    }
}
