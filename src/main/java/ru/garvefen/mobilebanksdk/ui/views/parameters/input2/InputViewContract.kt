/*
 * Declares the view type used by these string parameters: a string-valued parameter view that also
 * accepts input field validators.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input2

import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.InputFieldValidator

interface InputViewContract {
    interface ValidatedInputView : ParameterContracts.ParameterInputView<String> {
        fun addValidator(validator: InputFieldValidator)
    }
}
