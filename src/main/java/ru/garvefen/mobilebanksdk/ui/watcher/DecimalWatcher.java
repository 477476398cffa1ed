/*
 * Trims the edited text in place so that no more than the set count of digits follows the first
 * decimal point.
 */
package ru.garvefen.mobilebanksdk.ui.watcher;

import android.text.Editable;

/**
 * Cuts digits after the decimal point beyond the given count; with 0 the point itself goes too.
 */
public class DecimalWatcher extends SimpleTextWatcher {

    private final int decimals;

    public DecimalWatcher(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int point = s.toString().indexOf('.');
        if (point < 0) {
            return;
        }
        // With decimals 2, "12.345" gives point 2 and end 5, leaving "12.34"; with 0, end is the
        // point itself, so "12." becomes "12".
        int end = decimals == 0 ? point : point + 1 + decimals;
        if (s.length() > end) {
            s.delete(end, s.length());
        }
    }
}
