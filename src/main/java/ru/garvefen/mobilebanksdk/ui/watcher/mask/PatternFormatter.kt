/*
 * Rewrites an editable in place to fit a parsed pattern, walking matchers by position: missing
 * literals are inserted, mismatched characters deleted, and text past the pattern cut. The
 * formatting flag blocks re-entry from its own edits, while isValid checks a string without
 * changing it.
 */
package ru.garvefen.mobilebanksdk.ui.watcher.mask

import android.text.Editable
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher

class PatternFormatter(pattern: String?) : SimpleTextWatcher() {

    private val pattern: List<CharMatcher> = PatternParser.parse(pattern)
    private var formatting = false

    override fun afterTextChanged(editable: Editable?) {
        if (editable == null || formatting || pattern.isEmpty()) return

        formatting = true

        fillPattern(editable)

        formatting = false
    }

    fun fillPattern(text: Editable) {
        pattern
                .forEachIndexed { index, matcher ->
                    if (index >= text.length) {
                        // Appends only when every remaining matcher is a literal; with "99/99" and
                        // text "12" nothing is appended, so the loop ends.
                        if (matcher is PlaceholderMatcher && canAutoFill(index)) {
                            text.append(placeholderText(matcher))
                        } else {
                            return
                        }
                    } else {
                        if (matcher.matches(text[index])) return@forEachIndexed

                        if (matcher is PlaceholderMatcher) {
                            // Example with "99/99": "123" becomes "12/3" as the slash is inserted
                            // before the 3.
                            text.insert(index, placeholderText(matcher))
                        } else {
                            // Deletes non-matching characters at this position until one fits or
                            // the text runs out; the next matcher then sees the shifted text.
                            while (index < text.length && !matcher.matches(text[index])) {
                                text.delete(index, index + 1)
                                if (index >= text.length) return
                            }
                            return@forEachIndexed
                        }
                    }
                }

        if (pattern.size < text.length) {
            text.delete(pattern.size, text.length)
        }
    }

    private fun placeholderText(matcher: CharMatcher): CharSequence? {
        return if (matcher is PlaceholderMatcher) matcher.literal.toString() else null
    }

    // True when every matcher from the index to the end is a fixed character.
    private fun canAutoFill(index: Int): Boolean {
        if (index >= pattern.size) return false
        for (i in index..pattern.size - 1) {
            if (pattern[i] !is PlaceholderMatcher) return false
            if (i == pattern.size - 1) return true
        }
        return true
    }

    /**
     * Null counts as empty; positions beyond the text are tested with null, so optional trailing
     * matchers still pass.
     */
    fun isValid(text: String?): Boolean {
        val chars = text ?: ""
        return pattern
                .indices
                .all { index -> pattern[index].matches(if (chars.length <= index) null else chars[index]) }
    }

    val length: Int
        get() = pattern.size
}
