/*
 * Checks numeric codes of exactly 8 or 11 digits that are not all zeros, capping input at 11
 * characters and setting a numeric keyboard.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.garvefen.mobilebanksdk.R;

/**
 * Validator for numeric codes of 8 or 11 digits that are not all zeros.
 */
public class PhoneNumberValidator implements InputFieldValidator {
    private final int minDigits = 8;
    private final int maxDigits = 11;
    private final Pattern digitsPattern = Pattern.compile("\\d*");
    /**
     * Exactly 8 zeros or 11 or more; with the 11-character filter this covers every all-zero value
     * of an allowed length.
     */
    private final Pattern zerosPattern = Pattern.compile("(0{8})|(0{11,})");

    @Override
    public void configure(@NonNull EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxDigits)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Nullable
    @Override
    public List<String> validate(@NonNull Context context, String value) {
        // Null or empty yields null, so an empty field is not reported here.
        if (value == null || value.isEmpty()) {
            return null;
        }

        List<String> results = new ArrayList<>();

        // Checks are independent and accumulate; e.g. "12345" gets only the length message,
        // "00000000" only the zeros message.
        if (value.length() != minDigits && value.length() != maxDigits) {
            results.add(String.format(context.getString(R.string.error_field_length_2), minDigits, maxDigits));
        }

        if (!digitsPattern.matcher(value).matches()) {
            results.add(context.getString(R.string.error_only_digits));
        }

        if (zerosPattern.matcher(value).matches()) {
            results.add(context.getString(R.string.error_field_all_zeros));
        }

        return results;
    }
}
