/*
 * Validates a Date: null gives null, and otherwise the result is one early-date message when
 * DateParser.isEarly(value) is true, or null when it is not.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.DateParser;

public class DateValidator implements Validator<Date> {

    @Override
    @Nullable
    public List<String> validate(@NonNull Context context, Date value) {
        if (value == null) return null;

        return DateParser.isEarly(value) ?
                Collections.singletonList(context.getString(R.string.enrollment_early_date_error_text)) : null;
    }
}
