/*
 * Tests a possibly partial card number against a numeric range or a prefix. A match returns how
 * many leading digits matched and whether enough digits were typed to be conclusive, and null
 * means no match.
 */
package payment

sealed class NumberMatcher {
  abstract fun match(number: String): Match?

  /**
   * Represents a range of values that are allowed when paying with this type of card.
   */
  data class Range(val start: Int, val end: Int) : NumberMatcher() {
    override fun match(number: String): Match? {
      // Only as many digits as start has are compared, so Range(51, 55) with "5" checks 5 against
      // 5..5 and gives Match(1, false), while "534" checks 53 and gives Match(2, true).
      val maxLength = start.toString().length
      val isComplete = number.length >= maxLength
      val checkedLength = minOf(maxLength, number.length)
      val rangeStart = start.toString().take(checkedLength).toInt()
      val rangeEnd = end.toString().take(checkedLength).toInt()
      val current = number.take(checkedLength).toIntOrNull() ?: return null
      return if (rangeStart <= current && current <= rangeEnd) {
        Match(checkedLength, isComplete)
      } else {
        null
      }
    }
  }

  data class Prefix(val prefix: String) : NumberMatcher() {
    constructor(prefix: Int) : this(prefix.toString())

    override fun match(number: String): Match? = when {
      number.startsWith(prefix) -> Match(prefix.length, isComplete = true)
      prefix.startsWith(number) -> Match(number.length, isComplete = false)
      else -> null
    }
  }

  data class Match(val length: Int, val isComplete: Boolean)
}
