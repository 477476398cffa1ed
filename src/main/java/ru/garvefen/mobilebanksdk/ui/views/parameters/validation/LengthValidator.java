/*
 * Checks a minimum length in validate and enforces a maximum only through an input filter; a
 * maximum of 0 means no cap, and the default minimum is 1.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;

public class LengthValidator implements InputFieldValidator {

    private int maxLength;
    private int minLength;

    public LengthValidator() {
        this(1);
    }

    public LengthValidator(int minLength) {
        this(minLength, 0);
    }

    public LengthValidator(int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public void configure(@NonNull EditText editText) {
        if (maxLength != 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    @Nullable
    @Override
    public List<String> validate(@NonNull Context context, String value) {
        if (value == null) {
            return null;
        }

        // A minimum of 0 turns the check off, so any string passes.
        if (minLength == 0) {
            return null;
        }

        // With a minimum of 1 an empty value gets the must-not-be-empty message instead of the
        // length one.
        if (minLength == 1 && value.length() <= 0) {
            return Collections.singletonList(context.getString(R.string.field_must_not_be_empty));
        }

        // E.g. minimum 3 and "ab" gives the length message with 3.
        if (value.length() < minLength) {
            return Collections.singletonList(String.format(context.getString(R.string.error_field_length), minLength));
        }

        return null;
    }
}
