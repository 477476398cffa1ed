/*
 * Extends the plain string input with a layout that also holds an icon, which callers show by
 * passing a drawable resource or hide by passing null.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input2

import android.content.Context
import android.support.annotation.DrawableRes
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts

class IconInputView(context: Context,
                    presenter: ParameterContracts.ParameterOwner<InputViewContract.ValidatedInputView, String, String>) : StringInputView(context, presenter) {

    override fun initViews() {
        LayoutInflater
                .from(context)
                .inflate(R.layout.view_input_login_string, this)

        editValue = findViewById(R.id.edit_value)
        icon = findViewById(R.id.icon)
    }

    /**
     * Assigned by initViews while the parent constructor runs. As a lateinit with no initializer,
     * it keeps that value through this class's own initialization.
     */
    lateinit var icon: ImageView

    fun withIconResource(@DrawableRes resId: Int?): IconInputView {
        if (resId != null) {
            icon.setImageResource(resId)
            icon.visibility = View.VISIBLE
        } else {
            icon.visibility = View.GONE
        }

        return this
    }
}
