/*
 * Tests one pattern position; null means the text ends before it.
 */
package ru.garvefen.mobilebanksdk.ui.watcher.mask

interface CharMatcher {
    fun matches(c: Char?): Boolean
}
