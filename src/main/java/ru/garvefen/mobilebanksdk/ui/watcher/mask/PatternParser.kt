/*
 * Turns a mask string into one matcher per non-'?' character: 'a' is a letter, '*' a letter or
 * digit, '9' a digit, and anything else a literal.
 */
package ru.garvefen.mobilebanksdk.ui.watcher.mask

object PatternParser {
    fun parse(pattern: String?): List<CharMatcher> {
        // A null pattern gives no matchers, which makes PatternFormatter leave text unchanged.
        val chars = pattern ?: return emptyList()
        val matchers = ArrayList<CharMatcher>(chars.length)
        // Every character after '?' may be left out.
        var required = true
        for (c in chars) {
            if (c == '?') {
                required = false
            } else {
                matchers.add(createMatcher(c, required))
            }
        }
        return matchers
    }

    private fun createMatcher(char: Char, required: Boolean): CharMatcher = when (char) {
        'a' -> LetterMatcher(required)
        '*' -> LetterOrDigitMatcher(required)
        '9' -> DigitMatcher(required)
        else -> LiteralMatcher(required, char)
    }
}
