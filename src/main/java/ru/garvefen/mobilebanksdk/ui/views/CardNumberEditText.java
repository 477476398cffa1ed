/*
 * Adds nothing to the styled text input it extends; its two constructors only pass through the XML
 * attributes and style.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Card number input; its length is counted without the grouping spaces (see InputValidator).
 */
public class CardNumberEditText extends CustomEditText {

    public CardNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardNumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
