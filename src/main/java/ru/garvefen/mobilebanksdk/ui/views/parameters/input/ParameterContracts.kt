/*
 * Contracts pairing a parameter owner, known by a serializable id and told of changes, with the
 * view that holds its value, human-readable output, error display and its own validity check.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input

import android.view.View
import java.io.Serializable
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.OutputParameter

interface ParameterContracts {

    interface ParameterOwner<InputView, Value, Id : Serializable> {
        val id: Id
        fun notifyChange()
    }

    interface ParameterInputView<Value> {
        var value: Value?
        fun getView(): View?
        fun getHumanValues(): List<OutputParameter.HumanValue>
        fun setError(error: String?)
        fun setValidationError(error: String?)
        fun isValid(): Boolean
    }
}
