/*
 * Checks an INN field that accepts either 10 or 12 digits. configure caps input at 12 characters.
 * validate applies the length, digits-only and leading-"00" rules. When those pass it chooses the
 * check-digit routine by length: InnLegalValidator's for 10 and InnIndividualValidator's for 12.
 * Null or empty input gives null.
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

import ru.garvefen.mobilebanksdk.R;

public class InnValidator implements InputFieldValidator {

    @Override
    public void configure(@NonNull EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    @Nullable
    public List<String> validate(@NonNull Context context, String value) {
        if (value == null || value.isEmpty()) return null;

        List<String> errors = new ArrayList<>();

        // Any other length, such as 11, produces one message formatted with both allowed lengths.
        if (value.length() != 10 && value.length() != 12) {
            String error = String.format(
                    context.getString(R.string.error_INN_length_2),
                    10, 12
            );
            errors.add(error);
        }

        // The pattern is the static field shared from InnIndividualValidator.
        if (!InnIndividualValidator.digitsPattern.matcher(value).matches()) {
            errors.add(context.getString(R.string.error_only_digits));
        }

        if (value.startsWith("00")) {
            errors.add(context.getString(R.string.error_inn_zerous));
        }

        // Inside this block the length is known to be 10 or 12 and every character is a digit. The
        // switch therefore always reaches one of its cases, and validChecksum's initial true is
        // never the final value.
        if (errors.isEmpty()) {
            boolean validChecksum = true;
            switch (value.length()) {
                case 10:
                    validChecksum = InnLegalValidator.checkChecksum(value);
                    break;
                case 12:
                    validChecksum = InnIndividualValidator.checkChecksum(value);
                    break;
            }
            if (!validChecksum) {
                errors.add(context.getString(R.string.error_inn_not_valid));
            }
        }

        return errors;
    }
}
