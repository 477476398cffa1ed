/*
 * Switches the amount field's keyboard between whole and decimal numbers; otherwise it behaves as
 * the styled text input it extends.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Amount input: a decimal number, or a whole number when round.
 */
public class AmountEditText extends CustomEditText {

    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRound(boolean round) {
        // Round allows digits only; otherwise the decimal flag adds a separator key.
        setInputType(round ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
