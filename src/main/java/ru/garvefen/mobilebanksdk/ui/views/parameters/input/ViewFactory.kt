/*
 * Declares the view-building contract that InputFactory calls, with one method per input kind it
 * renders. Each method takes the DTO and the presenter that will own the view. It returns a view
 * whose type matches that presenter's view parameter, so it can be set as the presenter's
 * inputView. Implementations choose only the view classes, while InputFactory keeps presenter
 * creation, values and validators.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input

import android.content.Context
import ru.garvefen.mobilebanksdk.dto.input.BooleanInput
import ru.garvefen.mobilebanksdk.dto.input.DateTimeInput
import ru.garvefen.mobilebanksdk.dto.input.FieldDto
import ru.garvefen.mobilebanksdk.dto.input.SelectInput
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterInputView
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.ParameterContracts.ParameterOwner
import ru.garvefen.mobilebanksdk.ui.views.parameters.input2.InputViewContract.ValidatedInputView
import java.util.Date

interface ViewFactory {

    fun createBooleanView(context: Context, input: BooleanInput, booleanParameter: ParameterOwner<ParameterInputView<Boolean>, Boolean, String>): ParameterInputView<Boolean>

    fun createTextView(context: Context, input: FieldDto, presenter: ParameterOwner<ValidatedInputView, String, String>): ValidatedInputView

    fun createDateView(context: Context, input: DateTimeInput, presenter: ParameterOwner<ParameterInputView<Date>, Date, String>): ParameterInputView<Date>

    fun createSelectView(context: Context, input: SelectInput, presenter: ParameterOwner<ParameterInputView<Any?>, Any?, String>): ParameterInputView<Any?>
}
