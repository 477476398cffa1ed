/*
 * Wraps one EditText as a string parameter view: every edit notifies the presenter, and the value
 * is read and written straight through the field's text. The view reports itself as a single
 * human-readable string entry. Subclasses such as IconInputView swap the layout by overriding
 * initViews.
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
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.StringOutputParameter
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.InputFieldValidator

open class StringInputView(context: Context,
                           presenter: ParameterContracts.ParameterOwner<InputViewContract.ValidatedInputView, String, String>)
    : InputFieldView<InputViewContract.ValidatedInputView, String, String>(context, presenter),
        InputViewContract.ValidatedInputView {

    open fun initViews() {
        LayoutInflater
                .from(context)
                .inflate(R.layout.view_input_string, this)

        editValue = findViewById(R.id.edit_value)
    }

    lateinit var editValue: EditText

    init {
        // Runs the possibly overridden initViews before the watcher is added, because the watcher
        // needs editValue to be assigned.
        initViews()

        editValue.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                presenter.notifyChange()
            }
        })
    }

    /**
     * Never null on read. Setting null leaves the field empty.
     */
    override var value: String?
        get() = editValue.text.toString()
        set(value) {
            editValue.setText(value)
        }

    override fun getHumanValues(): List<OutputParameter.HumanValue> {
        // One entry that pairs the title with the current text and the presenter id, tagged with
        // StringOutputParameter.
        return listOf(OutputParameter.HumanValue(title, value, presenter.id, StringOutputParameter::class.java))
    }

    override fun addValidator(validator: InputFieldValidator) {
        validator.configure(editValue)
    }

    fun withHint(hint: String?): StringInputView {
        // A null hint clears the hint. The method returns this for chaining.
        editValue.hint = hint
        return this
    }
}
