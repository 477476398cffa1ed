package ru.garvefen.mobilebanksdk.ui.views.parameters.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 *  Validator interface.
 */
public interface Validator<T> {

    /**
     * Checks given input.
     * @param context output parameter context needed to obtain string resources.
     * @param value output parameter value.
     * @return error messages; null or empty if the value is valid.
     */
    @Nullable
    List<String> validate(@NonNull Context context, @Nullable T value);
}
