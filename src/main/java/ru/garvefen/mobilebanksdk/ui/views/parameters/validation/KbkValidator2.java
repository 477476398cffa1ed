/*
 * Runs the parent class checks on a KBK code and adds an error when it does not start with 182.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.validation;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;

/**
 * Validates a KBK code: the checks of {@link AccountNumberValidator},
 * and the code must start with 182.
 */
public class KbkValidator2 extends AccountNumberValidator{
    @Nullable
    @Override
    public List<String> validate(Context context, String value) {
        // Empty input is left unchecked before the parent is asked.
        if (value == null || value.isEmpty()) {
            return null;
        }

        List<String> results = super.validate(context, value);

        // The parent may return null, so a fresh list takes its place before the prefix error is
        // added.
        if (results == null){
            results = new ArrayList<>();
        }

        if (!value.startsWith("182")) {
            results.add(context.getString(R.string.error_kbk_182));
        }

        return results;
    }
}
