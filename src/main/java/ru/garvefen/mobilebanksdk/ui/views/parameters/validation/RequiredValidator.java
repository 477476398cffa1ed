/*
 * Reports a field as empty only when its value is null; an empty string or false counts as
 * present.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;

/**
 * Validator used to check that a value is present.
 */
public class RequiredValidator<T> implements Validator<T> {

    @Nullable
    @Override
    public List<String> validate(@NonNull Context context, T value) {
        if (value == null) {
            return Collections.singletonList(context.getString(R.string.field_must_not_be_empty));
        }

        return null;
    }
}
