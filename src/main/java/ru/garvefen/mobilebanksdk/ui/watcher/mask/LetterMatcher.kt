/*
 * Accepts any Unicode letter per Character.isLetter, so non-Latin scripts pass.
 */
package ru.garvefen.mobilebanksdk.ui.watcher.mask

class LetterMatcher(isRequired: Boolean) : AbstractCharMatcher(isRequired) {
    override fun matchesChar(c: Char): Boolean {
        return Character.isLetter(c)
    }
}
