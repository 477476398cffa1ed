/*
 * Fails a false value when the check is enabled and the required value is "true".
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public class RequiredCheckValidator implements Validator<Boolean> {
    private final boolean enabled;
    private String message;
    private final boolean requiredValue;

    public RequiredCheckValidator(boolean enabled, String requiredValue, String message) {
        this.enabled = enabled;
        // Boolean.valueOf yields true only for "true" in any case; null or other text turns the
        // check off.
        this.requiredValue = Boolean.valueOf(requiredValue);
        this.message = message;
    }

    @Nullable
    @Override
    public List<String> validate(@NonNull Context context, Boolean value) {
        // value is unboxed here, so it must not be null while the check is active.
        if (enabled && requiredValue && !value) {
            return Collections.singletonList(message);
        }
        return null;
    }
}
