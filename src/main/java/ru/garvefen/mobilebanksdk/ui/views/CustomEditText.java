/*
 * Loads a font named by the my_font XML attribute from the app assets through TypefaceCache and
 * applies it with the remembered text style. setTypeface records every style passed in, so the
 * font and the style stay in step.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.TypefaceCache;

/**
 * EditText whose font is taken from the custom my_font attribute and loaded through the shared
 * typeface cache, like {@link CustomTextView}.
 */
public class CustomEditText extends EditText {

    protected String fontName = null;
    /**
     * Has no initializer, so a style stored by a setTypeface call made inside the superclass
     * constructor is not reset when this class's fields are initialized; otherwise it is 0.
     */
    protected int textStyle;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomAttributes(attrs);
    }

    protected void setCustomAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFont);

        fontName = ta.getString(R.styleable.CustomFont_my_font);
        // Skipped in the layout editor preview, where isInEditMode is true, and when the attribute
        // is absent, which leaves the default font.
        if (fontName != null && !isInEditMode()) {
            Typeface tf = TypefaceCache.getInstance().loadTypeface(getContext().getAssets(), fontName);
            // Calls super directly because the style has not changed and need not be recorded
            // again.
            super.setTypeface(tf, textStyle);
        }
        ta.recycle();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The style is remembered so the custom font can later be applied with the same style.
        textStyle = style;
        super.setTypeface(tf, style);
    }
}
