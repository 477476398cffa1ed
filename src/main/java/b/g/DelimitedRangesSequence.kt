/*
 * Lazily yields the ranges between delimiter matches, each one computed only when the iterator is
 * advanced. Every iterator keeps its own search position and counter, so each new iteration starts
 * over from startIndex.
 */
package b.g

/**
 * The ranges between delimiter matches that n.kt's split walks over (kotlin.text keeps its own
 * class of this name private). getNextMatch gives the index and length of the next match at or
 * after the given index; with a positive limit, the limit-th range runs to the end of the input.
 */
internal class DelimitedRangesSequence(
        private val input: CharSequence,
        private val startIndex: Int,
        private val limit: Int,
        private val getNextMatch: CharSequence.(currentIndex: Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {

    override fun iterator(): Iterator<IntRange> = iterator {
        // A start outside 0..length is clamped, so -5 becomes 0.
        var currentStartIndex = startIndex.coerceIn(0, input.length)
        var nextSearchIndex = currentStartIndex
        var counter = 0
        while (true) {
            // With limit 3, the third pass makes counter 3 and stops searching, so at most three
            // ranges come out and the last one runs to the end.
            val match = if (limit > 0 && ++counter >= limit || nextSearchIndex > input.length) null else input.getNextMatch(nextSearchIndex)
            if (match == null) {
                yield(currentStartIndex..input.length - 1)
                return@iterator
            }
            val (index, length) = match
            yield(currentStartIndex until index)
            currentStartIndex = index + length
            // An empty match moves the search on by one so it cannot match at the same place again.
            nextSearchIndex = currentStartIndex + if (length == 0) 1 else 0
        }
    }
}
