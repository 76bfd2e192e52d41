/*
 * Wraps raw segment flags and timestamps behind readable getters and derives a combined delay flag
 * and a non-negative duration. For example, departure 100 and arrival 40 give duration 0 rather
 * than -60.
 */
package app.journey.pearlcord

/** One segment of a pearl cord: its times (seconds) and whether it is cancelled or indefinitely delayed. */
data class PearlCordSegmentData(
    val segmentCancelled: Boolean,
    val segmentDepartureIndefinitiveDelay: Boolean,
    val segmentArrivalIndefinitiveDelay: Boolean,
    val segmentDepartureTimestamp: Long,
    val segmentArrivalTimestamp: Long,
) {
    val isCancelled: Boolean get() = segmentCancelled
    val isDepartureIndefinitelyDelayed: Boolean get() = segmentDepartureIndefinitiveDelay
    /**
     * True if either end is indefinitely delayed, unlike isDepartureIndefinitelyDelayed, which
     * looks only at the departure.
     */
    val isIndefinitelyDelayed: Boolean get() = segmentDepartureIndefinitiveDelay || segmentArrivalIndefinitiveDelay
    val departureTimestamp: Long get() = segmentDepartureTimestamp
    val arrivalTimestamp: Long get() = segmentArrivalTimestamp

    /** Arrival minus departure; never negative. */
    val duration: Long get() = (segmentArrivalTimestamp - segmentDepartureTimestamp).coerceAtLeast(0)
}
