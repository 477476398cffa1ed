/*
 * Checks a 12-digit INN field of the individual kind. validate collects the length, digits-only
 * and leading-"00" errors first. Only when all of these pass does it verify both check digits.
 * checkChecksum and digitsPattern are static and package-visible, and InnValidator reuses them.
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

public class InnIndividualValidator implements InputFieldValidator {
    static final Pattern digitsPattern = Pattern.compile("\\d*");

    @Override
    @Nullable
    public List<String> validate(@NonNull Context context, String value) {
        if (value == null || value.isEmpty()) return null;

        List<String> errors = new ArrayList<>();

        if (value.length() != 12) {
            String error = String.format(
                    context.getString(R.string.error_field_length),
                    12
            );
            errors.add(error);
        }

        if (!digitsPattern.matcher(value).matches()) {
            errors.add(context.getString(R.string.error_only_digits));
        }

        if (value.startsWith("00")) {
            errors.add(context.getString(R.string.error_inn_zerous));
        }

        // The isEmpty guard is what makes checkChecksum safe to call. That method reads exactly 12
        // characters with charAt, which throws on a shorter value, and it assumes each character
        // is a digit.
        if (errors.isEmpty() && !checkChecksum(value)) {
            errors.add(context.getString(R.string.error_inn_not_valid));
        }

        return errors;
    }

    @Override
    public void configure(@NonNull EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * There are eleven weights. The first check digit uses weights[1..10] over digits 0–9, and the
     * second uses weights[0..10] over digits 0–10.
     */
    static final private int[] weights = {3, 7, 2, 4, 10, 3, 5, 9, 4, 6, 8};

    // Verifies the two check digits (positions 11 and 12), each over the digits before it
    static boolean checkChecksum(@NonNull String value) {
        int[] digits = new int[12];
        for (int i = 0; i < 12; i++) {
            int digit = Character.digit(value.charAt(i), 10);
            digits[i] = digit;
        }

        // For i=1, index is 10: digits[0..9] are weighted by 7,2,4,10,3,5,9,4,6,8 and compared
        // with digits[10]. For i=0, index is 11: digits[0..10] use all eleven weights and are
        // compared with digits[11].
        for (int i = 1; i >= 0; i--) {
            int index = 12 - i - 1;
            int sum = 0;
            for (int j = 0; j < index; j++) {
                sum += digits[j] * weights[j + i];
            }

            int checksum = digits[index];
            // The final % 10 maps a remainder of 10 to 0. A sum of 98 gives 98 % 11 = 10 and then
            // 0, and a sum of 100 gives 1.
            boolean isValidChecksum = checksum == (sum % 11) % 10;
            if (!isValidChecksum) return false;
        }
        return true;
    }

}
