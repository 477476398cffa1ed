/*
 * Accepts only values made of ASCII decimal digits and sets a numeric keyboard.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.garvefen.mobilebanksdk.R;

/**
 * Validator for numbers fields.
 */
public class DigitsValidator implements InputFieldValidator {

    private final Pattern digitsPattern = Pattern.compile("\\d*");

    @Override
    public void configure(@NonNull EditText editText) {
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
        // The pattern must match the whole string; e.g. "007" passes, "12-3" fails.
        if (!digitsPattern.matcher(value).matches()) {
            results.add(context.getString(R.string.error_only_digits));
        }

        return results;
    }
}
