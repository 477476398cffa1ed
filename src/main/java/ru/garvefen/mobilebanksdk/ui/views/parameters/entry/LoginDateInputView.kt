/*
 * Works like DateInputView but inflates a different layout.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.entry

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterOwner
import java.util.Date

@SuppressLint("ViewConstructor")
class LoginDateInputView(
        context: Context,
        presenter: ParameterOwner<ParameterInputView<Date>, Date, String>,
        pattern: String) : DateInputView(context, presenter, pattern) {

    /**
     * Must assign both viewValueCap and textValue, because the base init sets click listeners on
     * them right after this call, so the layout needs views with these ids.
     */
    override fun initViews() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_input_login_date, this)
        viewValueCap = rootView.findViewById(R.id.view_value_cap)
        textValue = rootView.findViewById(R.id.text_value)
    }
}
