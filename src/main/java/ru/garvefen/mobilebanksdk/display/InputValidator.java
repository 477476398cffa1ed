/*
 * Checks text typed into TextInputLayout fields and shows the result as the layout's error text.
 * Length checks measure the input through getInputLength and compare it with a min/max pair in
 * isValueInRange. When a length check fails, a "length / limit" hint is built; amount checks parse
 * the text as a BigDecimal. A min and max of 0 together mean no limit, and then only non-empty
 * input passes. Every error shown goes through setErrorText, which first clears the old error and
 * then sets the new one aligned to the opposite side.
 */
package ru.garvefen.mobilebanksdk.display;

import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.widget.EditText;

import java.math.BigDecimal;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.ui.views.CardNumberEditText;
import ru.garvefen.mobilebanksdk.ui.views.PhoneNumberEditText;

public class InputValidator {

    /**
     * Shared span that aligns error text to the side opposite the layout's normal alignment;
     * setErrorText applies it over the whole message.
     */
    private static final AlignmentSpan OPPOSITE_ALIGNMENT_SPAN = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);

    public enum ValidationType {
        AMOUNT;
    }

    public static boolean isLengthValid(TextInputLayout layout, int minLength, int maxLength) {
        final int length = getInputLength(layout);
        return isValueInRange(length, minLength, maxLength);
    }

    /**
     * Three cases: from and to both 0 accept any value above 0; to alone being 0 sets only a lower
     * bound; otherwise both bounds are inclusive. With from 3 and to 10, the values 3 and 10 pass
     * while 2 and 11 fail.
     */
    public static boolean isValueInRange(int value, int from, int to) {
        if (isUnlimited(from, to)) {
            return value > 0;
        } else if (to == 0) {
            return value < from ? false : true;
        } else {
            return value < from || value > to ? false : true;
        }
    }

    public static boolean isPositiveAmount(TextInputLayout layout) {
        if (layout == null || layout.getEditText() == null) {
            return false;
        }
        return isPositiveAmount(layout.getEditText().getText().toString());
    }

    public static boolean isPositiveAmount(String strAmount) {
        if (strAmount == null || strAmount.isEmpty()) {
            return false;
        }
        try {
            // compareTo ignores scale, so "0.00" is not positive while "0.01" is; text such as
            // "1,5" or "abc" throws and the method returns false.
            return (new BigDecimal(strAmount).compareTo(BigDecimal.ZERO)) > 0;
        } catch (NumberFormatException e) {
            Log.d("AmountEditText", "NumberFormatException " + strAmount);
            return false;
        }
    }

    /**
     * Shows the current length against the bound in play: with min 3 and max 10, length 2 gives "2
     * / 3" and length 12 gives "12 / 10". With no limit, the hint holds the required-field text
     * only for empty input, and in cases that match no branch it stays empty.
     */
    public static SpannableStringBuilder buildLengthHint(TextInputLayout layout, int minLength, int maxLength) {
        SpannableStringBuilder hint;
        hint = new SpannableStringBuilder();
        final int length = getInputLength(layout);
        if (isUnlimited(minLength, maxLength)) {
            if (length == 0) {
                hint.append(layout.getResources().getString(R.string.error_req_param));
            }
        } else if (length >= minLength && length <= maxLength) {
            hint.append(String.valueOf(length)).append(" / ").append(String.valueOf(maxLength));
        } else if (length < minLength) {
            hint.append(String.valueOf(length)).append(" / ").append(String.valueOf(minLength));
        } else if (maxLength != 0 && length > maxLength) {
            hint.append(String.valueOf(length)).append(" / ").append(String.valueOf(maxLength));
        }

        return hint;
    }

    public static void showLengthError(TextInputLayout inputLayout, int minLength, int maxLength) {
        if (inputLayout == null || inputLayout.getEditText() == null) {
            return;
        }
        // Passing null clears the error, so a valid length removes any earlier message.
        final CharSequence error = isLengthValid(inputLayout, minLength, maxLength) ?
                null :
                buildLengthHint(inputLayout, minLength, maxLength);

        setErrorText(inputLayout, error);
    }

    public static void showRequiredError(TextInputLayout inputLayout, ValidationType type) {
        if (inputLayout == null || inputLayout.getEditText() == null) {
            return;
        }

        // No error text is set for any other type.
        if (type == ValidationType.AMOUNT) {
            final CharSequence error = isPositiveAmount(inputLayout) ?
                    null :
                    inputLayout.getResources().getText(R.string.error_req_param);

            setErrorText(inputLayout, error);
        }
    }

    public static void setErrorText(TextInputLayout inputLayout, @Nullable CharSequence error) {

        if (inputLayout == null || inputLayout.getEditText() == null) {
            return;
        }

        // Clearing first means a null or empty error leaves the field with no error and the error
        // area disabled.
        inputLayout.setErrorEnabled(false);
        inputLayout.setError(null);
        if (!TextUtils.isEmpty(error)) {
            final SpannableStringBuilder spannableBuilder = new SpannableStringBuilder().append(error);
            spannableBuilder.setSpan(OPPOSITE_ALIGNMENT_SPAN, 0, spannableBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            inputLayout.setErrorEnabled(true);
            inputLayout.setError(spannableBuilder);
        }
    }

    public static boolean isUnlimited(int from, int to) {
        return from == 0 && to == 0;
    }

    /**
     * Expects the layout to hold an edit text; the public show methods check that before calling.
     * Card numbers are counted without spaces, so "1234 5678" has length 8; phone fields report
     * their own length.
     */
    private static int getInputLength(TextInputLayout inputLayout) {
        final EditText editText = inputLayout.getEditText();
        int length = 0;
        if (editText instanceof PhoneNumberEditText) {
            length = ((PhoneNumberEditText) editText).getLength();
        } else if (editText instanceof CardNumberEditText) {
            final String text = editText.getText().toString();
            length = text.replace(" ", "").length();
        } else {
            length = editText.getText().length();
        }
        return length;
    }

}
