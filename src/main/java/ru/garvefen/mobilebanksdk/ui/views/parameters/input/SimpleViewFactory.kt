/*
 * Builds the default input views, used by InputFactory for the "simple" type and for any null or
 * unknown type string. Each method creates a view bound to the presenter and sets its title from
 * the DTO label. The view is returned for assignment to the presenter's inputView. It makes the
 * same stereotype choices as LoginViewFactory but uses plain views and shows no icons.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input

import android.content.Context
import ru.garvefen.mobilebanksdk.dto.input.BooleanInput
import ru.garvefen.mobilebanksdk.dto.input.DateTimeInput
import ru.garvefen.mobilebanksdk.dto.input.FieldDto
import ru.garvefen.mobilebanksdk.dto.input.SelectInput
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterOwner
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.bool.BooleanInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.entry.DateInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.entry.ExpiryDateInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.select.SelectInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input2.InputViewContract.ValidatedInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input2.PasswordInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input2.StringInputView
import java.util.Date

class SimpleViewFactory: ViewFactory {
    override fun createBooleanView(context: Context, input: BooleanInput, booleanParameter: ParameterOwner<ParameterInputView<Boolean>, Boolean, String>): ParameterInputView<Boolean> {
        return BooleanInputView(context, booleanParameter).showTitle(input.label)
    }

    /**
     * newPassword gets a PasswordInputView with only a title; every other text field gets a
     * StringInputView with placeholder hint and title.
     */
    override fun createTextView(context: Context, input: FieldDto, presenter: ParameterOwner<ValidatedInputView, String, String>): ValidatedInputView {
        when (input.stereotype?.let { it } ?: "") {
            "newPassword" -> return PasswordInputView(context, presenter).apply { showTitle(input.label) }
            else -> return StringInputView(context, presenter).apply {
                withHint(input.placeholder)
                showTitle(input.label)
            }
        }
    }

    /**
     * cardExpiryDate uses ExpiryDateInputView; other date fields use DateInputView with the DTO's
     * pattern.
     */
    override fun createDateView(context: Context, input: DateTimeInput, presenter: ParameterOwner<ParameterInputView<Date>, Date, String>): ParameterInputView<Date> {
        return when (input.stereotype ?: "") {
            "cardExpiryDate" -> ExpiryDateInputView(context, presenter).apply { showTitle(input.label) }
            else -> DateInputView(context, presenter, input.pattern).apply { showTitle(input.label) }
        }
    }

    override fun createSelectView(context: Context, input: SelectInput, presenter: ParameterOwner<ParameterInputView<Any?>, Any?, String>): ParameterInputView<Any?> {
        // A null selectionList becomes an empty list before it reaches the view.
        return SelectInputView(context, presenter, input.selectionList ?: emptyList(), input.placeholder).showTitle(input.label)
    }
    companion object {
        /**
         * Matched by InputFactory.create; this factory is also the one used when no type matches.
         */
        @JvmField
        var type = "simple"
    }
}
