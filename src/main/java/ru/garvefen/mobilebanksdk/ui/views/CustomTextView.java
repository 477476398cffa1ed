/*
 * A TextView that reads a font name from the CustomFont styleable attributes and applies the
 * typeface loaded through TypefaceCache from the app's assets. The style last given to setTypeface
 * is recorded and reused when the custom typeface is applied.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.TypefaceCache;

public class CustomTextView extends TextView {

    protected String fontName = null;
    /**
     * Has no field initializer, so a value recorded by setTypeface while the superclass
     * constructor runs is not reset afterwards.
     */
    protected int textStyle;


    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomAttributes(attrs);
    }

    protected void setCustomAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.CustomFont);

        fontName = ta.getString(R.styleable.CustomFont_my_font);
        // When no font attribute is given, the default typeface is kept; in the layout editor
        // preview the asset font is never loaded.
        if (fontName != null && !isInEditMode()) {

            Typeface tf = TypefaceCache.getInstance().loadTypeface(getContext().getAssets(), fontName);
            // super.setTypeface is called directly, so the recorded style is applied without being
            // written again.
            super.setTypeface(tf, textStyle);
        }
        // The TypedArray is recycled whether or not a font was applied.
        ta.recycle();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        textStyle = style;
        super.setTypeface(tf, style);
    }
}
