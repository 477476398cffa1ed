/*
 * Checks account numbers of 20 or 25 digits that are not all zeros, while accepting the single
 * value "0".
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
 * Validator for accounts.
 */
public class AccountValidator implements InputFieldValidator {

    private static final Pattern digitsPattern = Pattern.compile("\\d*");
    /**
     * All zeros means exactly 20 zeros or 25 or more; the input filter caps length at 25.
     */
    private static final Pattern zerosPattern = Pattern.compile("(0{20})|(0{25,})");
    private final String zeroValue="0";

    @Override
    public void configure(@NonNull EditText editText) {
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(25)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Nullable
    @Override
    public List<String> validate(@NonNull Context context, String value) {
        // An absent or empty value is not judged here and yields null.
        if (value == null || value.isEmpty()) {
            return null;
        }

        List<String> results = new ArrayList<>();
        // The lone value "0" passes with an empty list before any other check.
        if(zeroValue.equals(value)) return results;
        // Errors accumulate: e.g. "12a" gets both the length and the digits message.
        if (value.length() != 20 && value.length() != 25) {
            results.add(String.format(context.getString(R.string.error_field_length_2), 20,25));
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
