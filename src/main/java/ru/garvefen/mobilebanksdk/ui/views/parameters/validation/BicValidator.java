/*
 * Checks a 9-character field of digits with the same scheme as the other fixed-length validators.
 * Null or empty input gives null. Otherwise every failing rule adds a message: wrong length, any
 * non-digit, or a leading "00". The leading "00" rule reuses the error_inn_zerous string.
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

public class BicValidator implements InputFieldValidator {
    private final Pattern digitsPattern = Pattern.compile("\\d*");

    @Override
    public void configure(@NonNull EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    @Nullable
    public List<String> validate(@NonNull Context context, String value) {
        if (value == null || value.isEmpty()) return null;

        List<String> errors = new ArrayList<>();

        // Length is counted on the raw string, so the input filter set in configure is not the
        // only thing that keeps values from running over 9 characters.
        if (value.length() != 9) {
            String error = String.format(
                    context.getString(R.string.error_field_length),
                    9
            );
            errors.add(error);
        }

        if (!digitsPattern.matcher(value).matches()) {
            errors.add(context.getString(R.string.error_only_digits));
        }

        // This runs regardless of the earlier results, so "00" alone gets both a length error and
        // this one, and "001234567" fails only here.
        if (value.startsWith("00")) {
            errors.add(context.getString(R.string.error_inn_zerous));
        }

        return errors;
    }
}
