/*
 * Accepts any character Character.isLetterOrDigit allows, covering Unicode letters and digits.
 */
package ru.garvefen.mobilebanksdk.ui.watcher.mask

class LetterOrDigitMatcher(isRequired: Boolean) : AbstractCharMatcher(isRequired) {
    override fun matchesChar(c: Char): Boolean {
        return Character.isLetterOrDigit(c)
    }
}
