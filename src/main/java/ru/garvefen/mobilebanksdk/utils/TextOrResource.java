package ru.garvefen.mobilebanksdk.utils;

import android.content.Context;
import android.support.annotation.StringRes;

import java.io.Serializable;

/**
 * Container for text or a string resource ID.
 * resolve() returns the text, or the resource string if no text is set
 */
public class TextOrResource implements Serializable {

    /**
     * Stays 0 when built from text; resolve() only reads it when text is null.
     */
    private int resId;
    private String text;

    public TextOrResource(@StringRes int resId) {
        this.resId = resId;
    }

    public TextOrResource(String text) {
        this.text = text;
    }

    public String resolve(Context ctx) {
        if (text != null) {
            return text;
        } else {
            // Falls back to the resource; a lookup that fails yields null instead of an exception.
            return StringUtils.getStringOrNull(ctx, resId);
        }
    }
}
