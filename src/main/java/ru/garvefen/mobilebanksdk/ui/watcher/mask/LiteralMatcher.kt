/*
 * Matches one fixed character; an optional literal also accepts a missing character.
 */
package ru.garvefen.mobilebanksdk.ui.watcher.mask

class LiteralMatcher(private val isRequired: Boolean, override val literal: Char) : PlaceholderMatcher {

    override fun matches(c: Char?): Boolean {
        return (!isRequired && c == null) || literal == c
    }
}
