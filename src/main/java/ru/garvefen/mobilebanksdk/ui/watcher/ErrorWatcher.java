/*
 * Reruns the required-amount check on every edit of the field, so InputValidator can set or clear
 * the error on the given layout.
 */
package ru.garvefen.mobilebanksdk.ui.watcher;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;

import ru.garvefen.mobilebanksdk.display.InputValidator;

/**
 * Shows the "required" error on an amount field until it holds a positive amount.
 */
public class ErrorWatcher extends SimpleTextWatcher {

    private final TextInputLayout inputLayout;

    public ErrorWatcher(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The edited text is not passed on; the check works from the layout alone.
        InputValidator.showRequiredError(inputLayout, InputValidator.ValidationType.AMOUNT);
    }
}
