/*
 * Checks a 20-character account number field. configure caps input at 20 characters and asks for a
 * numeric keyboard. validate returns null for null or empty input. Otherwise it runs every rule
 * and returns a list of all failing messages, which is empty when the value passes.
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

public class AccountNumberValidator implements InputFieldValidator {
    private final Pattern digitsPattern = Pattern.compile("\\d*");
    /**
     * matches() needs the whole string to be zeros, so twenty zeros is flagged, while
     * "00000000000000000001" passes this rule.
     */
    private final Pattern zerosPattern = Pattern.compile("0{20,}");

    @Override
    public void configure(@NonNull EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    @Nullable
    public List<String> validate(@NonNull Context context, String value) {
        if (value == null || value.isEmpty()) return null;

        // The rules are independent, so "12a" gets both the length error and the digits-only
        // error.
        List<String> errors = new ArrayList<>();

        if (value.length() != 20) {
            String error = String.format(
                    context.getString(R.string.error_field_length),
                    20
            );
            errors.add(error);
        }

        if (!digitsPattern.matcher(value).matches()) {
            errors.add(
                    context.getString(R.string.error_only_digits)
            );
        }

        // A longer run of zeros also matches this pattern, but the length rule has already
        // reported it as well.
        if (zerosPattern.matcher(value).matches()) {
            errors.add(
                    context.getString(R.string.error_field_all_zeros)
            );
        }

        return errors;
    }
}
