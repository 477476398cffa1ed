/*
 * Builds the login-screen variants of input views, chosen by InputFactory.create when the type
 * string is "login". Each method creates a view bound to the given presenter and sets its title
 * from the DTO label; text fields also get a hint and a stereotype icon. The view is returned for
 * InputFactory to assign as the presenter's inputView. newPassword and cardExpiryDate get
 * dedicated view classes, and all other stereotypes get the general login views.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input

import android.content.Context
import android.support.annotation.DrawableRes
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.dto.input.BooleanInput
import ru.garvefen.mobilebanksdk.dto.input.DateTimeInput
import ru.garvefen.mobilebanksdk.dto.input.FieldDto
import ru.garvefen.mobilebanksdk.dto.input.SelectInput
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterOwner
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.bool.LoginBooleanInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.entry.CardInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.entry.LoginDateInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.select.LoginSelectInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input2.IconInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input2.InputViewContract.ValidatedInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input2.NewPasswordView
import java.util.Date

class LoginViewFactory : ViewFactory {

    override fun createBooleanView(context: Context, input: BooleanInput, booleanParameter: ParameterOwner<ParameterInputView<Boolean>, Boolean, String>): ParameterInputView<Boolean> {
        return LoginBooleanInputView(context, booleanParameter).showTitle(input.label)
    }

    /**
     * newPassword gets only a title; every other stereotype, including none, gets an IconInputView
     * with placeholder hint, title and an icon that may be null.
     */
    override fun createTextView(context: Context, input: FieldDto, presenter: ParameterOwner<ValidatedInputView, String, String>): ValidatedInputView {
        when (input.stereotype?.let { it } ?: "") {
            "newPassword" -> return NewPasswordView(context, presenter).apply { showTitle(input.label) }
            else -> {
                return IconInputView(context, presenter).apply {
                    withHint(input.placeholder)
                    showTitle(input.label)
                    withIconResource(iconForStereotype(input.stereotype))
                }
            }
        }
    }

    /**
     * Maps a text stereotype to a drawable resource id, e.g. phone gives the username icon; a null
     * or unmapped stereotype returns null, which is passed to withIconResource as is.
     */
    @DrawableRes
    private fun iconForStereotype(stereotype: String?): Int? {
        return when (stereotype) {
            "cardNumber" -> R.drawable.ic_cards
            "phone" -> R.drawable.ic_login_username
            "deviceName" -> R.drawable.ic_device
            else -> null
        }
    }

    /**
     * Only cardExpiryDate uses CardInputView; other date fields use LoginDateInputView with the
     * DTO's pattern.
     */
    override fun createDateView(context: Context, input: DateTimeInput, presenter: ParameterOwner<ParameterInputView<Date>, Date, String>): ParameterInputView<Date> {
        return when (input.stereotype ?: "") {
            "cardExpiryDate" -> CardInputView(context, presenter).apply { showTitle(input.label) }
            else -> LoginDateInputView(context, presenter, input.pattern).apply { showTitle(input.label) }
        }
    }

    override fun createSelectView(context: Context, input: SelectInput, presenter: ParameterOwner<ParameterInputView<Any?>, Any?, String>): ParameterInputView<Any?> {
        // A null selectionList is replaced by an empty list, so the view always receives a list.
        return LoginSelectInputView(context, presenter, input.selectionList ?: emptyList(), input.placeholder).showTitle(input.label)
    }

    companion object {
        /**
         * InputFactory.create compares its type argument with this value to pick this factory.
         */
        @JvmField
        var type = "login"
    }
}
