/*
 * A missing (null) character matches only optional positions; present characters are checked by
 * matchesChar.
 */
package ru.garvefen.mobilebanksdk.ui.watcher.mask

abstract class AbstractCharMatcher(private val isRequired: Boolean) : CharMatcher {

    final override fun matches(c: Char?): Boolean {
        return if (c == null) !isRequired else matchesChar(c)
    }

    abstract fun matchesChar(c: Char): Boolean
}
