package duration

/**
 * Int inputs at seconds or finer always fit the nanosecond range after conversion, so they skip
 * the range check done for Long.
 */
fun Int.toDuration(unit: DurationUnit): Duration {
    return if (unit <= DurationUnit.SECONDS) {
        // the conversion of values in the range of Int won't overflow
        rawNanos(this.toLong().convertDurationUnit(unit, DurationUnit.NANOSECONDS))
    } else {
        this.toLong().toDuration(unit)
    }
}

fun Long.toDuration(unit: DurationUnit): Duration {
    // Largest magnitude in this unit that still converts to nanoseconds within MAX_NANOS; for
    // MILLISECONDS it is MAX_NANOS / 1_000_000.
    val maxNsInUnit = MAX_NANOS.convertDurationUnit(DurationUnit.NANOSECONDS, unit)
    if (this in -maxNsInUnit..maxNsInUnit) {
        return rawNanos(this.convertDurationUnit(unit, DurationUnit.NANOSECONDS))
    } else {
        // out of nanosecond range: store as milliseconds, clamped to the representable range
        val millis = this.convertDurationUnitOverflow(unit, DurationUnit.MILLISECONDS)
        // Values beyond the millisecond range saturate at plus or minus MAX_MILLIS, so huge inputs
        // never wrap around.
        return rawMillis(millis.coerceIn(-MAX_MILLIS, MAX_MILLIS))
    }
}

// the lowest bit of the raw value tells the unit: 0 for nanoseconds, 1 for milliseconds
private fun rawWithUnit(normalValue: Long, unitDiscriminator: Int): Duration =
    Duration((normalValue shl 1) + unitDiscriminator)

private fun rawMillis(normalMillis: Long): Duration =
    Duration((normalMillis shl 1) + 1)

private fun rawNanos(normalNanos: Long): Duration =
    Duration(normalNanos shl 1)

private fun millisToNanos(millis: Long): Long = millis * 1_000_000

/**
 * Halved because the raw value is shifted left by one bit to make room for the unit flag.
 */
private const val MAX_MILLIS = Long.MAX_VALUE / 2
private const val MAX_NANOS = 4_611_686_018_426_999_999L
