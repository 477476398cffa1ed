/*
 * Forwards all callbacks to a delegate watcher, then after the delegate's afterTextChanged trims
 * the text to its first character unless the first two characters form a month from 1 to 12. The
 * updating flag keeps the edits made here from re-entering. By default the delegate formats the
 * text as two digits, a slash and two digits.
 */
package ru.garvefen.mobilebanksdk.ui.watcher

import android.text.Editable
import android.text.TextWatcher
import ru.garvefen.mobilebanksdk.ui.watcher.mask.PatternFormatter

class MaskTextWatcher(private val delegate: TextWatcher) : TextWatcher {
    private var updating = false

    constructor() : this(PatternFormatter("99/99")) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        delegate.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        delegate.onTextChanged(s, start, before, count)
    }

    override fun afterTextChanged(editable: Editable?) {
        if (editable == null || updating) {
            return
        }
        updating = true
        delegate.afterTextChanged(editable)
        enforceMonthRange(editable)
        updating = false
    }

    // Keeps only the first digit when the first two characters are not a month from 1 to 12.
    fun enforceMonthRange(s: Editable) {
        if (s.length < 2) {
            return
        }
        // Example: "13" becomes "1" and "00/1" becomes "0"; "1/" is also cut to "1" because it
        // does not parse.
        if (!isValidMonth(s.subSequence(0, 2).toString())) {
            s.delete(1, s.length)
        }
    }

    private fun isValidMonth(s: String): Boolean {
        val month = s.toIntOrNull() ?: -1
        return month in 1..12
    }
}
