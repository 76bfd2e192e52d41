/*
 * Departure and arrival timestamps of a section, plus cancellation and per-end indefinite-delay
 * flags.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

data class SectionTimestamps(
    val departureTimestamp: Long,
    val arrivalTimestamp: Long,
    val isCancelled: Boolean,
    val isDepartureIndefinitelyDelayed: Boolean,
    val isArrivalIndefinitelyDelayed: Boolean,
)
