/*
 * Turns form input DTOs into presenter-and-view pairs and also gathers values for hidden inputs.
 * createView dispatches on the DTO's runtime type to a per-kind builder. Each builder creates the
 * presenter, asks the injected ViewFactory for a matching view and assigns it to the presenter's
 * inputView, then applies the default value. It then adds validators chosen from required, mask
 * and stereotype. Hidden, money and storage inputs and nulls get no view, so callers must handle a
 * null result; the companion picks the ViewFactory from a type string and builds the hidden
 * id-to-value map.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input

import android.content.Context
import android.os.Build
import ru.garvefen.mobilebanksdk.R
import ru.garvefen.mobilebanksdk.dto.input.BooleanInput
import ru.garvefen.mobilebanksdk.dto.input.DateTimeInput
import ru.garvefen.mobilebanksdk.dto.input.FieldDto
import ru.garvefen.mobilebanksdk.dto.input.FormInput
import ru.garvefen.mobilebanksdk.dto.input.HiddenInput
import ru.garvefen.mobilebanksdk.dto.input.MoneyInput
import ru.garvefen.mobilebanksdk.dto.input.SelectInput
import ru.garvefen.mobilebanksdk.dto.input.StorageInput
import ru.garvefen.mobilebanksdk.support.CryptoProviderFactory
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.bool.BooleanInputPresenter
import ru.garvefen.mobilebanksdk.ui.views.parameters.entry.DateInputPresenter
import ru.garvefen.mobilebanksdk.ui.views.parameters.select.SelectParameter
import ru.garvefen.mobilebanksdk.ui.views.parameters.input2.CardNumberParameter
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.CardNumberValidator
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.DateValidator
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.DigitsValidator
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.FormattedInputParameter
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.LengthValidator
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.RequiredCheckValidator
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.RequiredValidator
import ru.garvefen.mobilebanksdk.utils.StringUtils
import java.util.HashMap

/**
 * settings is read only when building date fields, where it decides whether the expiry check is
 * added.
 */
class InputFactory(private val viewFactory: ViewFactory, private var settings: InputFactorySettings) {

    /**
     * Returns null both for a null input and for kinds that get no on-screen view, so a null
     * result does not mean failure.
     */
    fun createView(context: Context, input: FormInput?): ParameterInput<*>? {
        if (input != null) {
            // Branches are tested in order against the runtime type; any FormInput subtype not
            // listed falls to else and yields null.
            return when (input) {
                is HiddenInput -> null
                is FieldDto -> createMaskedField(context, input)
                is DateTimeInput -> createDateField(context, input)
                is BooleanInput -> createBooleanField(context, input)
                is SelectInput -> createSelectField(context, input)
                is MoneyInput -> null
                is StorageInput -> null
                else -> null
            }
        } else {
            return null
        }
    }

    /**
     * Builds a checkbox-style parameter; a null defaultValue is applied as an empty string, after
     * the view has been assigned to inputView.
     */
    private fun createBooleanField(context: Context, input: BooleanInput): ParameterInput<*> {
        val booleanParameter = BooleanInputPresenter(input)
        booleanParameter.inputView = viewFactory.createBooleanView(context, input, booleanParameter)
        booleanParameter.applyValue(input.defaultValue ?: "")
        // RequiredCheckValidator receives the raw defaultValue, which may be null, not the
        // substituted empty string; the DTO's error message is used when it is not blank,
        // otherwise the localized fallback string.
        booleanParameter.addValidator(RequiredCheckValidator(input.required, input.defaultValue,
                if (StringUtils.isNotBlank(input.errorMessage)) input.errorMessage else context.getString(R.string.error_field_must_be_checked)))
        return booleanParameter
    }

    /**
     * Every plain text field, whatever its stereotype, is built on a CardNumberParameter; the
     * stereotype only changes which validators are added and, for deviceName, the starting value.
     */
    private fun createMaskedField(context: Context, input: FieldDto): ParameterInput<*> {
        val maskParameter = CardNumberParameter(input)
        maskParameter.inputView = viewFactory.createTextView(context, input, maskParameter)
        maskParameter.withValue(input.defaultValue ?: "")
        val mask = input.mask
        // A supplied mask is validated for every stereotype; the cardNumber and phone branches add
        // their own format check only when no mask was given, so a mask replaces rather than
        // stacks with it.
        if (!mask.isNullOrEmpty()) {
            maskParameter.addValidator(FormattedInputParameter(input.mask))
        }
        when (input.stereotype?.let { it } ?: "") {
            "cardNumber" -> {
                if (mask.isNullOrEmpty())
                    maskParameter.addValidator(CardNumberValidator())
                // LengthValidator's first argument is 1 when the field is required and 0
                // otherwise, so an optional empty field is not rejected on length.
                maskParameter.addValidator(LengthValidator(if (input.required) 1 else 0))
            }
            "phone" -> {
                if (mask.isNullOrEmpty()) {
                    maskParameter.addValidator(FormattedInputParameter("99999999999"))
                }
                // Phone passes 0 as the second argument, where most other branches pass the DTO's
                // maxLength.
                maskParameter.addValidator(LengthValidator(if (input.required) 1 else 0, 0))
            }
            "secode" -> {
                maskParameter.addValidator(DigitsValidator())
                // Security codes are checked for digits only and get 3 as the second argument;
                // e.g. required gives (3, 3) and optional gives (0, 3).
                maskParameter.addValidator(LengthValidator(if (input.required) 3 else 0, 3))
            }
            "deviceName" -> {
                maskParameter.addValidator(LengthValidator(if (input.required) 1 else 0, input.maxLength))
                // The device name is brand and model joined by a space, e.g. brand acme and model
                // m1 give "acme m1"; it overwrites the default value applied above.
                val model = "${Build.BRAND} ${Build.MODEL}"
                maskParameter.withValue(model)
            }
            else -> {
                maskParameter.addValidator(LengthValidator(if (input.required) 1 else 0, input.maxLength))
            }
        }
        return maskParameter
    }

    /**
     * Adds RequiredValidator only when required; DateValidator is added only for the
     * cardExpiryDate stereotype and only while settings.isDataExpireCheckEnabled is true.
     */
    private fun createDateField(context: Context, input: DateTimeInput): ParameterInput<*> {
        val dateTimeParameter = DateInputPresenter(input)
        dateTimeParameter.inputView = viewFactory.createDateView(context, input, dateTimeParameter)

        dateTimeParameter.applyValue(input.defaultValue ?: "")
        if (input.required) {
            dateTimeParameter.addValidator(RequiredValidator())
        }
        when (input.stereotype ?: "") {
            "cardExpiryDate" -> {
                if (settings.isDataExpireCheckEnabled) {
                    dateTimeParameter.addValidator(DateValidator())
                }
            }
        }
        return dateTimeParameter
    }

    /**
     * A null defaultValue leaves the select without an initial value instead of applying an empty
     * string as the other builders do.
     */
    private fun createSelectField(context: Context, input: SelectInput): ParameterInput<*> {
        val selectParameter = SelectParameter(input)
        selectParameter.inputView = viewFactory.createSelectView(context, input, selectParameter)
        input.defaultValue?.let {
            selectParameter.withValue(it)
        }
        if (input.required) {
            selectParameter.addValidator(RequiredValidator())
        }
        return selectParameter
    }

    companion object {

        /**
         * Returns a new mutable map of hidden-input id to value; a null or empty list, or one with
         * no hidden inputs, gives an empty map. When two hidden inputs share an id, the later one
         * in the list wins.
         */
        fun collectHiddenInputs(inputs:List<FormInput>?): MutableMap<String, String> {
            val values = HashMap<String, String>()
            if (inputs != null && inputs.isNotEmpty()) {
                val hiddenInputs = inputs.filterIsInstance<HiddenInput>()
                for (input in hiddenInputs) {
                    values[input.id] = resolveHiddenValue(input)
                }
            }
            return values
        }

        // Device-bound stereotypes are filled in locally when no value was supplied
        private fun resolveHiddenValue(input: HiddenInput): String {
            return when {
                // Only a non-blank stereotype with a blank value is resolved locally; e.g.
                // stereotype deviceId with an empty value returns the crypto provider's deviceId,
                // while any supplied value is returned unchanged.
                !StringUtils.isBlank(input.stereotype) && !StringUtils.isNotBlank(input.value)
                -> when (input.stereotype) {
                    "deviceId" -> CryptoProviderFactory.create().deviceId
                    "devicePublicKey" -> CryptoProviderFactory.create().publicKey
                    else -> input.value
                }
                else -> input.value
            }
        }

        @JvmStatic
        fun create(viewFactoryType: String?, settings: InputFactorySettings): InputFactory {
            return when (viewFactoryType) {
                SimpleViewFactory.type -> InputFactory(SimpleViewFactory(), settings)
                LoginViewFactory.type -> InputFactory(LoginViewFactory(), settings)
                else -> InputFactory(SimpleViewFactory(), settings)
            }
        }
    }
}
