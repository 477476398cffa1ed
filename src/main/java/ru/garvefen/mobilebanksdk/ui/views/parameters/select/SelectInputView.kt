/*
 * Offers a fixed list of options in a spinner and reports the chosen option's value. Two parallel
 * lists hold the labels shown and the values returned, with a placeholder at index 0 whose value
 * is null. Any selection change, including losing the selection, calls presenter.notifyChange.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.select

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.dto.common.SelectOption
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFieldView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterOwner
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.OutputParameter.HumanValue
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.StringOutputParameter

@SuppressLint("ViewConstructor")
open class SelectInputView(
        context: Context,
        presenter: ParameterOwner<ParameterInputView<Any?>, Any?, String>,
        options: List<SelectOption>,
        initialLabel: String?)
    : InputFieldView<ParameterInputView<Any?>, Any?, String>(context, presenter) {

    /**
     * Declared above the init block so they exist before populateOptions fills them. labels[i] and
     * values[i] always describe the same row.
     */
    private val labels = ArrayList<String>(options.size + 1)
    private val values = ArrayList<String?>(options.size + 1)

    lateinit var spinner: Spinner

    open fun initViews() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_input_select, this)
        spinner = rootView.findViewById(R.id.spinner)
    }

    init {
        initViews()
        setupSpinner(options, initialLabel)
    }

    private fun setupSpinner(options: List<SelectOption>, initialLabel: String?) {
        populateOptions(options, initialLabel)
        ArrayAdapter<String>(
                context,
                R.layout.simple_spinner_item,
                labels).run {
            setDropDownViewResource(R.layout.simple_spinner_list_item)
            spinner.adapter = this
        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                presenter.notifyChange()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                presenter.notifyChange()
            }
        }
    }

    // The first entry is a placeholder label without a value
    private fun populateOptions(options: List<SelectOption>, initialLabel: String?) {
        labels.add(initialLabel ?: context.getString(R.string.select))
        values.add(null)

        // Options whose value is null are dropped, so three options with one null value give three
        // rows: the placeholder and the other two.
        options
                .filter { it.value != null }
                .onEach {
                    labels.add(it.label)
                    values.add(it.value)
                }
    }

    override fun getHumanValues(): List<HumanValue> {
        // Always returns one entry; with nothing chosen, it carries the placeholder label.
        return listOf(HumanValue(title, labels[selectedPosition], presenter.id, StringOutputParameter::class.java))
    }

    override var value: Any?
        get() = values[selectedPosition]
        set(value) {
            // Matches by equality against the stored strings, and null selects the placeholder. A
            // value that is not present makes indexOfFirst return -1.
            spinner.setSelection(values.indexOfFirst { it == value })
        }

    private val selectedPosition
        get() = if (spinner.selectedItemPosition < 0)
            0 else
            spinner.selectedItemPosition
}
