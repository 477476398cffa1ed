/*
 * Shows a password field and a repeat field, and notifies the presenter whenever either one
 * changes. The input counts as valid only when both texts match. Subclasses change the layout by
 * overriding initViews, which the constructor calls before it wires the text watchers.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input2

import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.widget.EditText
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFieldView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.OutputParameter
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.InputFieldValidator

open class PasswordInputView(context: Context,
                             presenter: ParameterContracts.ParameterOwner<InputViewContract.ValidatedInputView, String, String>)
    : InputFieldView<InputViewContract.ValidatedInputView, String, String>(context, presenter),
        InputViewContract.ValidatedInputView {

    open fun initViews() {
        LayoutInflater
                .from(context)
                .inflate(R.layout.view_input_new_password, this)

        editValue = findViewById(R.id.edit_value)
        editValueRepeat = findViewById(R.id.edit_value_repeat)
    }

    lateinit var editValue: EditText
    lateinit var editValueRepeat: EditText

    init {
        // Must run first, because the watchers below use the lateinit fields that initViews
        // assigns.
        initViews()

        editValue.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                presenter.notifyChange()
            }
        })
        editValueRepeat.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                presenter.notifyChange()
            }
        })
    }

    /**
     * Reads only the first field and never returns null. Writing fills both fields, so a preset
     * value already passes the match check.
     */
    override var value: String?
        get() = editValue.text.toString()
        set(value) {
            editValue.setText(value)
            editValueRepeat.setText(value)
        }

    /**
     * Contributes nothing to the human-readable values, so the password never appears there.
     */
    override fun getHumanValues(): List<OutputParameter.HumanValue> {
        return emptyList()
    }

    override fun addValidator(validator: InputFieldValidator) {
        // Validators are configured on the first field only.
        validator.configure(editValue)
    }

    override fun isValid(): Boolean {
        val value = editValue.text.toString()
        val repeatValue = editValueRepeat.text.toString()

        // Plain string equality: "abc" against "abd" fails and sets the error message, while two
        // empty fields pass.
        val valid = value == repeatValue
        if (!valid) {
            setValidationError(resources.getString(R.string.error_req_pass))
        }

        return valid
    }
}
