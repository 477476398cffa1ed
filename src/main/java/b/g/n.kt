/*
 * Substring search and splitting helpers for CharSequence. Splitting builds a lazy sequence of
 * ranges by repeatedly asking the multi-delimiter finder for the next match, then cuts each range
 * out as a String. The finder passes a single case-sensitive delimiter to the one-string forward
 * or backward search. Otherwise it scans every position and tries each delimiter in order.
 * One-string search uses the platform String methods when the receiver is a String and case must
 * match; otherwise it falls back to a position scan built on the bounds-checked region comparison.
 */
@file:JvmName("n")

package b.g

/**
 * Index of the last character: "abc" gives 2 and an empty sequence gives -1. The backward searches
 * use it as their default start and their upper clamp.
 */
public fun CharSequence.a(): Int
 = length - 1

/**
 * The range is inclusive, hence the +1 for the exclusive end: 1..3 of "hello" gives "ell".
 */
public fun CharSequence.a(range: IntRange): String {
 return subSequence(range.start, range.endInclusive + 1).toString()
}

public fun CharSequence.a(thisOffset: Int, other: CharSequence, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
 // Regions outside either sequence return false instead of throwing; a zero length with in-bounds
 // offsets matches.
 if (otherOffset < 0 || thisOffset < 0 || thisOffset > this.length - length || otherOffset > other.length - length)
  return false

 for (index in 0 until length)
  if (!this[thisOffset+index].equals(other[otherOffset+index], ignoreCase = ignoreCase))
   return false

 return true
}

// Searches forward, or backward from startIndex down to endIndex when last is true.
private fun CharSequence.a(other: CharSequence, startIndex: Int, endIndex: Int, ignoreCase: Boolean, last: Boolean = false): Int {
 val indices =
         if (!last)
          IntRange(startIndex.coerceAtLeast(0), endIndex.coerceAtMost(length))
         else
          startIndex.coerceAtMost(a()) downTo endIndex.coerceAtLeast(0)

 if (this is String && other is String) {
  for (index in indices)
   if (other.regionMatches(0, this, index, other.length, ignoreCase))
    return index
 } else {
  for (index in indices)
   if (other.a(0, this, index, other.length, ignoreCase))
    return index
 }

 return -1
}

// Returns the first position where any of the strings matches, together with that string.
private fun CharSequence.b(strings: Collection<String>, startIndex: Int, ignoreCase: Boolean, last: Boolean): Pair<Int, String>? {
 if (!ignoreCase && strings.size == 1) {
  val string = strings.single()
  val index = if(!last) a(string, startIndex) else b(string, startIndex)

  return if (index < 0) null else index to string
 } else {
  // When several delimiters match at one position, the first in the collection wins. With "a"
  // listed before "ab", "xab" yields (1, "a").
  val indices = if (!last) IntRange(startIndex.coerceAtLeast(0), length) else startIndex.coerceAtMost(a()) downTo 0

  if (this is String) {
   for (index in indices) {
    val matchingString = strings.firstOrNull { it.regionMatches(0, this, index, it.length, ignoreCase) }

    if(matchingString != null) {
     return index to matchingString
    }
   }
  } else {
   for (index in indices) {
    val matchingString = strings.firstOrNull { it.a(0, this, index, it.length, ignoreCase) }

    if(matchingString != null) {
     return index to matchingString
    }
   }
  }

  return null
 }
}



public fun CharSequence.a(string: String, startIndex: Int = 0, ignoreCase: Boolean = false): Int{
 if (!ignoreCase && this is String) {
  return indexOf(string, startIndex)
 } else {
  return a(string, startIndex, length, ignoreCase)
 }
}


public fun CharSequence.b(string: String, startIndex: Int = a(), ignoreCase: Boolean = false): Int {

 if (!ignoreCase && this is String) {
  return lastIndexOf(string, startIndex)
 } else {
  return a(string, startIndex, 0, ignoreCase, true)
 }

}

fun CharSequence.a(delimiters: Array<String>, ignoreCase: Boolean = false, limit: Int = 0): Sequence<String> {
 return a(delimiters, startIndex = 0, ignoreCase = ignoreCase, limit = limit).map { a(it) }

}


private fun CharSequence.a(delimiters: Array<String>, startIndex: Int = 0, ignoreCase: Boolean = false, limit: Int = 0): Sequence<IntRange> {

 require(limit >= 0) { "Limit must be non-negative, but was $limit." }
 val delimitersList = delimiters.asList()
 return DelimitedRangesSequence(this, startIndex, limit, { currentIndex ->
  b(delimitersList, currentIndex, ignoreCase = ignoreCase, last = false)?.let { it.first to it.second.length }
 })
}
