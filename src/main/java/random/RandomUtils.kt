package random

/**
 * Turns an inclusive range into the half-open form, for example 1..6 into nextIntBetween(1, 7);
 * when last is MAX_VALUE it shifts down by one and adds it back; the full int range uses nextInt.
 */
public fun DeviceConfig.nextIntInRange(range: IntRange): Int {
    return when {
        range.isEmpty() -> throw IllegalArgumentException("Cannot get random in empty range: $range")
        range.last < Int.MAX_VALUE -> nextIntBetween(range.first, range.last + 1)
        range.first > Int.MIN_VALUE -> nextIntBetween(range.first - 1, range.last) + 1
        else -> nextInt()
    }
}

internal fun emptyRangeMessage(
    from: Any,
    until: Any
): String {
    return "Random range is empty: [${from}, ${until})."
}

internal fun checkRangeNotEmpty(
    from: Int,
    until: Int
) {
    when {
        until <= from -> throw IllegalArgumentException(emptyRangeMessage(from, until))
    }
}

internal fun floorLog2(
    n: Int
): Int {
    return 32 - 1 - Integer.numberOfLeadingZeros(n);
}

internal fun takeUpperBits(
    bits: Int,
    bitCount: Int
): Int {
    // The mask is all ones when bitCount > 0 and zero when it is 0, so 0 bits yields 0.
    return (bits ushr (32 - bitCount)) and (-bitCount shr 31);
}
