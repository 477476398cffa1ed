/*
 * Accepts any Unicode digit per Character.isDigit, not only ASCII 0 to 9.
 */
package ru.garvefen.mobilebanksdk.ui.watcher.mask

class DigitMatcher(isRequired: Boolean) : AbstractCharMatcher(isRequired) {
    override fun matchesChar(c: Char): Boolean {
        return Character.isDigit(c)
    }
}
