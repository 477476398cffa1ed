/*
 * Shows an expiry-date style input with its own inflated layout and a visible card icon. initViews
 * binds editValue and icon from that layout, and the init block then sets the icon image and makes
 * it visible.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.entry

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterOwner
import java.util.Date

@SuppressLint("ViewConstructor")
internal class CardInputView(
        context: Context,
        presenter: ParameterOwner<ParameterInputView<Date>, Date, String>) : ExpiryDateInputView(context, presenter) {

    override fun initViews() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_input_login_string, this)
        editValue = rootView.findViewById(R.id.edit_value)
        icon = rootView.findViewById(R.id.icon)
    }

    lateinit var icon: ImageView

    /**
     * Reads icon, so initViews must already have run during superclass construction; otherwise the
     * lateinit read throws.
     */
    init {
        icon.setImageResource(R.drawable.ic_cards)
        icon.visibility = View.VISIBLE
    }
}
