/*
 * Reuses the checkbox input with the view_input_login_boolean layout. The parent's init calls this
 * initViews and then attaches its listener to the check view found here, so that layout must
 * contain R.id.check.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input.bool

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts

@SuppressLint("ViewConstructor")
class LoginBooleanInputView(context: Context, presenter: ParameterContracts.ParameterOwner<in ParameterContracts.ParameterInputView<Boolean>, Boolean, String>) : BooleanInputView(context, presenter)
{
    override fun initViews()
    {
        LayoutInflater.from(context).inflate(R.layout.view_input_login_boolean, this)

        check = findViewById(R.id.check)
    }
}
