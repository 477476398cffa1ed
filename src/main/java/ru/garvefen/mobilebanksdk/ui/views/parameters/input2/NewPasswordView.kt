/*
 * Reuses the password-and-repeat logic of PasswordInputView with another layout. The parent
 * constructor calls initViews, so both edit fields must exist in this layout under the same ids.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input2

import android.content.Context
import android.view.LayoutInflater
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts

class NewPasswordView(context: Context,
                      presenter: ParameterContracts.ParameterOwner<InputViewContract.ValidatedInputView, String, String>) : PasswordInputView(context, presenter) {
    override fun initViews() {
        LayoutInflater
                .from(context)
                .inflate(R.layout.view_input_login_new_password, this)

        editValue = findViewById(R.id.edit_value)
        editValueRepeat = findViewById(R.id.edit_value_repeat)
    }
}
