/*
 * Validates a 20-character Russian account number and, when the linked BikInputView supplies a
 * BIK, its control sum. validate checks length and format first; only if both pass does
 * checkControlSum build a 23-character string from three BIK-derived digits and the account, weigh
 * each digit and require the sum to end in 0. A missing BIK skips the sum check.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.BikInputView;

/**
 * This class has algorithm of account control sum check to validate Russian account's number.
 */
public class RussianAccountValidator implements InputFieldValidator {

    /**
     * Five digits, then a digit or one of the letters the switch in checkControlSum maps to
     * digits, then 14 digits.
     */
    private static final Pattern ACCOUNT_FORMAT = Pattern.compile(String.format("\\d{5}[\\d\u0410\u0412\u0421\u0415\u041d\u041a\u041c\u0420\u0422\u0425]\\d{%s}", (20-6)));
    private static final Pattern BIK_FORMAT = Pattern.compile("\\d{9}");
    private static final int[] WEIGHTS = new int[] {
            7, 1, 3, 7, 1, 3, 7, 1, 3, 7, 1,
                             3, 7, 1, 3, 7, 1, 3, 7, 1, 3, 7, 1
    };

    /**
     * May be null; the BIK is then treated as absent.
     */
    private BikInputView bankField;

    public RussianAccountValidator(BikInputView bankField) {
        this.bankField = bankField;
    }

    @Override
    public void configure(@NonNull EditText editText) {
        // Only the length is capped; no input type is set, so a letter can be typed at the sixth
        // position.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    @Nullable
    @Override
    public List<String> validate(@NonNull Context context, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }

        List<String> results = new ArrayList<>();
        if (value.length() != 20) {
            results.add(String.format(context.getString(R.string.error_field_length), 20));
        }

        if (!ACCOUNT_FORMAT.matcher(value).matches()) {
            results.add(context.getString(R.string.error_rus_account_not_valid));
        }

        // Runs only when the earlier checks passed, so the account has exactly 20 characters in
        // the expected format.
        if (results.isEmpty() && !checkControlSum(value, getBankBik())) {
            results.add(context.getString(R.string.error_rus_account_not_valid_sum));
        }

        return results;
    }

    /**
     * Checks control sum of Russian account and bank's bik.
     *
     * @param account account's number.
     * @param bankBik bank's bik.
     * @return true if check success or no bik is given, otherwise - false.
     */
    private boolean checkControlSum(String account, String bankBik) {
        if (bankBik == null || bankBik.isEmpty()) return true;

        if (!BIK_FORMAT.matcher(bankBik).matches()) return false;

        char[] validationString = new char[23];
        // E.g. BIK 044525225 ends in 225, at least 50, so those three digits lead; BIK 123456012
        // ends in 012, below 50, so the lead is 0 followed by 56.
        if (Integer.parseInt(bankBik.substring(6, 9)) >= 50) {
            bankBik.getChars(6, 9, validationString, 0);
        } else {
            validationString[0] = '0';
            bankBik.getChars(4, 6, validationString, 1);
        }
        account.getChars(0, 20, validationString, 3);

        // Index 8 holds the account's sixth character, since the account starts at index 3; a
        // letter there becomes its digit.
        switch (validationString[8]) {
            case 'А': validationString[8] = '0'; break;
            case 'В': validationString[8] = '1'; break;
            case 'С': validationString[8] = '2'; break;
            case 'Е': validationString[8] = '3'; break;
            case 'Н': validationString[8] = '4'; break;
            case 'К': validationString[8] = '5'; break;
            case 'М': validationString[8] = '6'; break;
            case 'Р': validationString[8] = '7'; break;
            case 'Т': validationString[8] = '8'; break;
            case 'Х': validationString[8] = '9'; break;
        }

        // Only the last digit of each product is added; e.g. digit 8 with weight 7 adds 6 from 56.
        int summa = 0;
        for (int i = 0; i < validationString.length; i++) {
            int product = Character.digit(validationString[i], 10) * WEIGHTS[i];
            summa += product % 10;
        }
        return summa % 10 == 0;
    }

    private String getBankBik() {
        if (bankField == null) {
            return null;
        }
        return bankField.getBik();
    }
}
