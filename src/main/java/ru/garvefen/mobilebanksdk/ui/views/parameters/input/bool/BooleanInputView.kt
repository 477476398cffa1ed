/*
 * Renders a boolean parameter as a single CheckBox. Its text serves as the title, its checked
 * state is the value, and every toggle tells the presenter. Subclasses change only the layout by
 * overriding initViews, which must still provide a view with id check.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input.bool

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFieldView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.OutputParameter
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.StringOutputParameter

@Suppress("SENSELESS_COMPARISON")
@SuppressLint("ViewConstructor")
open class BooleanInputView(context: Context, presenter: ParameterContracts.ParameterOwner<in ParameterContracts.ParameterInputView<Boolean>, Boolean, String>) : InputFieldView<ParameterContracts.ParameterInputView<Boolean>, Boolean, String>(context, presenter)
{
    init
    {
        initViews()
        // Attached after initViews so that check is assigned; setting isChecked to its current
        // value does not fire it.
        check.setOnCheckedChangeListener { _, _ ->
            presenter.notifyChange()
        }
    }

    lateinit var check : CheckBox

    open fun initViews()
    {
        LayoutInflater.from(context).inflate(R.layout.view_input_boolean, this)

        check = findViewById(R.id.check)
    }

    override fun getHumanValues(): List<OutputParameter.HumanValue>
        {
            // The checkbox label is reported as the title because showTitle writes the title there
            // instead of into the base title view.
            val title = check.text.toString()
            val value = check.isChecked.toString()
            val parameterName = presenter.id
            return listOf(OutputParameter.HumanValue(title, value, parameterName, StringOutputParameter::class.java))
        }

    override var value: Boolean?
        get() = check.isChecked
        set(value)
        {
            // null unchecks the box, so the getter then returns false rather than null.
            check.isChecked = value ?: false
        }

    override fun showTitle(title: String?): InputFieldView<ParameterContracts.ParameterInputView<Boolean>, Boolean, String>
    {
        check.text = title
        return this
    }
}
