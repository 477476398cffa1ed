/*
 * Base for form parameters bound to an input view: queries go to the view, edits reach one change
 * listener, and validation runs the subclass's validators on the view's value. bindView must
 * precede other calls, because most methods read the lateinit inputView.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input

import android.view.View
import java.io.Serializable
import java.util.LinkedList
import ru.garvefen.mobilebanksdk.BaseBankApplication
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.OutputParameter
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.Validator

abstract class BaseParameter<InputView: ParameterContracts.ParameterInputView<Value>, Value, Id: Serializable, TValidator: Validator<Value>>(
        override val id: Id,
        private val defaultError: String?
) : ParameterContracts.ParameterOwner<InputView, Value, Id>, ParameterInput<TValidator> {

    /**
     * Only one listener is kept; setting another replaces it.
     */
    private var listener: ParameterInput.ValueChangeListener? = null

    lateinit var inputView: InputView

    protected abstract val validators: List<TValidator>?

    protected fun currentId(): Id {
        return id
    }

    open fun bindView(view: InputView) {
        inputView = view
    }

    override fun getView(): View? {
        return inputView.getView()
    }

    /**
     * Notifies the listener first, then clears the view's error, such as one set by
     * matchesCondition.
     */
    override fun notifyChange() {
        if (listener != null) {
            listener!!.onChange(this)
        }
        inputView.setError(null)
    }

    override fun setOnValueChangeListener(listener: ParameterInput.ValueChangeListener) {
        this.listener = listener
    }

    /**
     * Returns false without running validators or touching the error when the view reports itself
     * invalid; otherwise true only when no validator produced a message.
     */
    override fun validate(): Boolean {
        if (!inputView.isValid()) {
            return false
        }
        var error = collectErrors(validators, inputView.value)
        // A configured default error replaces the validators' messages.
        if (!error.isNullOrEmpty() && !defaultError.isNullOrEmpty()) {
            error = defaultError
        }
        inputView.setValidationError(error)
        return error == null
    }

    override fun getHumanValues(): List<OutputParameter.HumanValue> {
        return inputView.getHumanValues()
    }

    /**
     * Shows the detail's message when its id equals this parameter's id, and reports whether it
     * matched.
     */
    override fun matchesCondition(error: EnrollmentDetail): Boolean {
        if (id == error.id) {
            inputView.setError(error.message)
            return true
        }
        return false
    }

    /**
     * Example: ["A", "B"] gives "A\nB"; null or empty gives null, which validate treats as
     * success.
     */
    private fun joinMessages(messages: List<String>?): String? {
        if (messages == null || messages.isEmpty()) {
            return null
        }
        val builder = StringBuilder()
        var joining = false
        for (message in messages) {
            if (joining) {
                builder.append("\n")
            } else {
                joining = true
            }
            builder.append(message)
        }
        return builder.toString()
    }

    /**
     * Null validators mean no errors; validators returning null add nothing, so an all-passing set
     * yields null via joinMessages.
     */
    private fun collectErrors(validators: List<TValidator>?, value: Value?): String? {
        val context = BaseBankApplication.getAppContext()
        if (validators == null) {
            return null
        }
        val errors = LinkedList<String>()
        for (validator in validators) {
            val messages = validator.validate(context, value)
            if (messages != null) {
                errors.addAll(messages)
            }
        }
        return joinMessages(errors)
    }
}
