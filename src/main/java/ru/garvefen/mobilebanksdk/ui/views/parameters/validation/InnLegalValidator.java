/*
 * Checks a 10-digit INN field of the legal-entity kind. configure caps input at 10 characters.
 * validate collects length, digits-only and leading-"00" errors and runs the checksum only when
 * none of them fired. checkChecksum is static so that InnValidator can call it for 10-character
 * input.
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

public class InnLegalValidator implements InputFieldValidator {
    private final Pattern digitsPattern = Pattern.compile("\\d*");

    @Override
    public void configure(@NonNull EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    @Nullable
    public List<String> validate(@NonNull Context context, String value) {
        if (value == null || value.isEmpty()) return null;

        List<String> errors = new ArrayList<>();

        if (value.length() != 10) {
            String error = String.format(
                    context.getString(R.string.error_field_length),
                    10
            );
            errors.add(error);
        }

        if (!digitsPattern.matcher(value).matches()) {
            errors.add(context.getString(R.string.error_only_digits));
        }

        if (value.startsWith("00")) {
            errors.add(context.getString(R.string.error_inn_zerous));
        }

        // checkChecksum reads ten characters with charAt, so it runs only after the length and
        // digit rules have passed.
        if (errors.isEmpty() && !checkChecksum(value)) {
            errors.add(context.getString(R.string.error_inn_not_valid));
        }

        return errors;
    }

    /**
     * The loop uses only the first nine weights.
     */
    private static final int[] weights = {2, 4, 10, 3, 5, 9, 4, 6, 8, 0};

    // Weighted sum of the first nine digits, mod 11 mod 10, must equal the tenth digit
    static boolean checkChecksum(@NonNull String value) {
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            int digit = Character.digit(value.charAt(i), 10);
            sum += weights[i] * digit;
        }
        int checksum = Character.digit(value.charAt(9), 10);
        // Example: for "123456789x" the sum is 2+8+30+12+25+54+28+48+72 = 279. Then 279 % 11 = 4
        // and 4 % 10 = 4, so "1234567894" passes.
        return checksum == (sum % 11) % 10;
    }
}
