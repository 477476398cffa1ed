/*
 * A text view whose underline is turned on or off by the underlined XML attribute, default false,
 * or by calling setUnderlined at runtime.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ru.garvefen.mobilebanksdk.R;

/**
 * {@link AppCompatTextView} with additional setting to paint text with underline
 */
public class UnderlinedTextView extends AppCompatTextView {

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(attrs);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomAttributes(attrs);
    }

    protected void setCustomAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.UnderlinedTextView
        );

        setUnderlined(typedArray.getBoolean(
                R.styleable.UnderlinedTextView_underlined,
                false
        ));

        typedArray.recycle();
    }

    public void setUnderlined(boolean underlined) {
        if (underlined) {
            // Only the underline bit is set or cleared; the other paint flags are kept.
            super.setPaintFlags(super.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            super.setPaintFlags(super.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
