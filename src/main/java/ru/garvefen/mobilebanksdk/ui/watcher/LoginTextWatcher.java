/*
 * Keeps one button's state in step with a group of fields, checking all of them after any edit to
 * any one of them.
 */
package ru.garvefen.mobilebanksdk.ui.watcher;

import android.text.Editable;
import android.widget.EditText;

import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;

/**
 * Enables the button (state 1) while every watched field holds text, and disables it (state 0)
 * otherwise. Add the same watcher to each field.
 */
public class LoginTextWatcher extends SimpleTextWatcher {

    private final ContinueButton button;
    private final EditText[] fields;

    public LoginTextWatcher(ContinueButton button, EditText... fields) {
        this.button = button;
        this.fields = fields;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The first empty field decides the state; with no fields at all the loop is skipped and
        // the button is enabled.
        for (EditText field : fields) {
            if (field.getText().length() == 0) {
                button.setButtonState(0);
                return;
            }
        }
        button.setButtonState(1);
    }
}
