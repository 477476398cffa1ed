/*
 * Reads the typed phone through PhoneNumberUtils.normalizeNumber, and both the normalized text and
 * the length come from it, so formatting characters never count.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;

/**
 * Phone input whose length and value are counted on the normalized number: digits and a leading
 * plus, without spaces, brackets or dashes.
 */
public class PhoneNumberEditText extends CustomEditText {

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * For example "+7 (900) 123-45-67" gives "+79001234567".
     */
    public String getNormalizeText() {
        return PhoneNumberUtils.normalizeNumber(getText().toString());
    }

    /**
     * Input made only of formatting, such as "( ) -", gives 0.
     */
    public int getLength() {
        return getNormalizeText().length();
    }
}
