/*
 * Rewrites the card number field on each edit into groups of four digits, then puts the cursor
 * back after the digit it followed.
 */
package ru.garvefen.mobilebanksdk.ui.watcher;

import android.text.Editable;
import android.widget.EditText;

/**
 * Groups card number digits by four, e.g. "4111111111111111" becomes "4111 1111 1111 1111"; at most
 * 19 digits, 23 characters with the spaces. The cursor stays after the same digit.
 */
public class FormattingTextWatcher extends SimpleTextWatcher {

    private static final int MAX_LENGTH = 23;

    private final EditText editText;
    /**
     * Set while this watcher replaces the text, because that replace fires afterTextChanged again
     * and the nested call must return at once.
     */
    private boolean formatting;

    public FormattingTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        int cursor = editText.getSelectionEnd();
        int digitsBeforeCursor = 0;
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < s.length() && formatted.length() < MAX_LENGTH; i++) {
            char c = s.charAt(i);
            if (!Character.isDigit(c)) {
                continue;
            }
            // Formatted lengths 4, 9, 14 and 19 end a full group, so a space goes in before the
            // next digit.
            if (formatted.length() % 5 == 4) {
                formatted.append(' ');
            }
            formatted.append(c);
            // Counts only the digits that stood before the cursor in the old text, so spaces and
            // other characters typed there don't shift it.
            if (i < cursor) {
                digitsBeforeCursor++;
            }
        }
        if (formatted.toString().equals(s.toString())) {
            return;
        }
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        // Each full group of four before the cursor adds one space.
        int position = digitsBeforeCursor + (digitsBeforeCursor - 1) / 4;
        // With 5 digits before the cursor the position is 5 + 4 / 4 = 6, just after "4111 1"; with
        // 0 digits, (0 - 1) / 4 truncates to 0.
        editText.setSelection(Math.max(0, Math.min(position, s.length())));
    }
}
