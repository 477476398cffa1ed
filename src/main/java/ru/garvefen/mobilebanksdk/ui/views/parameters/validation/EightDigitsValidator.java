/*
 * Checks an 8-character field. configure caps input at 8 characters with a numeric keyboard.
 * validate returns null for null or empty input. Otherwise it returns a list holding a length
 * message and/or a digits-only message, which is empty when the value passes.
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

public class EightDigitsValidator implements InputFieldValidator {
    private final Pattern digitsPattern = Pattern.compile("\\d*");

    @Override
    public void configure(@NonNull EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    @Nullable
    public List<String> validate(@NonNull Context context, String value) {
        if (value == null || value.isEmpty()) return null;

        List<String> errors = new ArrayList<>();

        if (value.length() != 8) {
            String error = String.format(
                    context.getString(R.string.error_field_length),
                    8
            );
            errors.add(error);
        }

        // matches() tests the whole string, so a single letter anywhere fails this rule. The empty
        // string would match \d*, but it was already handled above.
        if (!digitsPattern.matcher(value).matches()) {
            errors.add(context.getString(R.string.error_only_digits));
        }

        return errors;
    }

}
