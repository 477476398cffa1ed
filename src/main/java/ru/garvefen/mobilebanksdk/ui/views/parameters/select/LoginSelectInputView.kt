/*
 * Works like SelectInputView but takes its spinner from a different layout.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.select

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.dto.common.SelectOption
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterOwner

@SuppressLint("ViewConstructor")
class LoginSelectInputView(
        context: Context,
        presenter: ParameterOwner<ParameterInputView<Any?>, Any?, String>,
        options: List<SelectOption>,
        initialLabel: String?)
    : SelectInputView(context, presenter, options, initialLabel) {

    /**
     * Runs from the base init before setupSpinner, which sets the adapter and listener on spinner,
     * so the layout must contain a Spinner with this id.
     */
    override fun initViews() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_input_login_select, this)
        spinner = rootView.findViewById(R.id.spinner)
    }
}
