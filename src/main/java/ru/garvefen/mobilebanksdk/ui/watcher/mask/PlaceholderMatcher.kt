/*
 * Matcher with a fixed character that the formatter can insert or append.
 */
package ru.garvefen.mobilebanksdk.ui.watcher.mask

interface PlaceholderMatcher : CharMatcher {
    val literal: Char
}
