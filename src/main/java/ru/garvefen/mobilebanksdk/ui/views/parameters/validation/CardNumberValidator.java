/*
 * Checks a card number field that may contain grouping spaces. configure allows digits and spaces
 * up to 23 characters in all and attaches a FormattingTextWatcher to the field. validate only
 * enforces a minimum digit count. That minimum is 16 when BankFlavor.getCurrent() is BOA and 13
 * for every other flavor.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.validation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.ui.watcher.FormattingTextWatcher;

public class CardNumberValidator implements InputFieldValidator {

    @Override
    public void configure(@NonNull EditText editText) {
        // The 23-character cap counts spaces as well as digits, because the key listener below
        // lets spaces through.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        editText.addTextChangedListener(new FormattingTextWatcher(editText));
    }

    @Override
    @Nullable
    public List<String> validate(@NonNull Context context, String value) {
        if (value == null || value.isEmpty()) return null;

        int minCardNumberLength = BankFlavor.getCurrent() == BankFlavor.BOA ?
                BOA_MIN_CARD_NUMBER_LENGTH :
                MIN_CARD_NUMBER_LENGTH;
        // Spaces are stripped before counting. "4111 1111 1111" has 12 digits and fails both
        // minimums, while a 13-digit value passes only when the flavor is not BOA.
        boolean isCardNumberLengthOk = value.replace(" ", "").length() >= minCardNumberLength;

        // A passing value returns null rather than an empty list, and a failing one returns a
        // single length message.
        return isCardNumberLengthOk ?
                null :
                Collections.singletonList(
                        String.format(
                                context.getString(R.string.error_field_length),
                                minCardNumberLength
                        )
                );
    }

    private static final int BOA_MIN_CARD_NUMBER_LENGTH = 16;

    private static final int MIN_CARD_NUMBER_LENGTH = 13;

}
