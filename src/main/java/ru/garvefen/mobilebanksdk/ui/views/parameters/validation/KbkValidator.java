/*
 * Applies the AccountNumberValidator rules (20 characters, digits only, not all zeros) and also
 * requires the value to start with "153".
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.validation;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;

public class KbkValidator extends AccountNumberValidator {

    @Override
    @Nullable
    public List<String> validate(Context context, String value) {
        if (value == null || value.isEmpty()) return null;

        List<String> errors = super.validate(context, value);
        // super.validate returns null only for null or empty input, which was already handled
        // above. This line still guarantees a list to add to.
        if (errors == null) errors = new ArrayList<>();

        // The prefix is checked even when other errors were found, so "999" gets length and prefix
        // messages together.
        if (!value.startsWith("153")) {
            errors.add(context.getString(R.string.error_kbk_153));
        }
        return errors;
    }

}
