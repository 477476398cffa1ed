/*
 * Reruns InputValidator's length check on each edit, passing it the layout and the bounds fixed
 * when the watcher was built, so the layout's error follows the typed text.
 */
package ru.garvefen.mobilebanksdk.ui.watcher;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;

import ru.garvefen.mobilebanksdk.display.InputValidator;

/**
 * Shows the length hint as the layout's error while the text length is outside min..max; 0/0 only
 * requires some text.
 */
public class InputErrorWatcher extends SimpleTextWatcher {

    private final TextInputLayout inputLayout;
    private final int minLength;
    private final int maxLength;

    public InputErrorWatcher(TextInputLayout inputLayout, int minLength, int maxLength) {
        this.inputLayout = inputLayout;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable is not read here; the check works from the layout.
        InputValidator.showLengthError(inputLayout, minLength, maxLength);
    }
}
