package com.cyletec.model.api.data.vibedatamodel

/**
 * A section of a journey, from a departure stop to an arrival stop.
 */
data class VibeSection(
    /** The departure stop POI. */
    val departurePoi: VibePoi,
    /** Departure time **as per schedule (GTFS)**.
     *
     * @see departureTimestampActual
     */
    val departureTimestampPlanned: Long,
    /** Departure time in **real-time (GTFS-RT)**.
     *
     * If there is no actual departure time, this value will be `null`.
     *
     * @see departureTimestampPlanned
     */
    val departureTimestampActual: Long?,
    /** The timezone in which the departure time is provided. */
    val departureTimezone: String?,
    val departurePlatformPlanned: String?,
    val departurePlatformActual: String?,
    /** The arrival stop POI. */
    val arrivalPoi: VibePoi,
    /** Arrival time **as per schedule (GTFS)**.
     *
     * @see arrivalTimestampActual
     */
    val arrivalTimestampPlanned: Long,
    /** Arrival time in **real-time (GTFS-RT)**.
     *
     * If there is no actual arrival time, this value will be `null`.
     *
     * @see arrivalTimestampPlanned
     */
    val arrivalTimestampActual: Long?,
    /** The timezone in which the arrival time is provided. */
    val arrivalTimezone: String?,
    val arrivalPlatformPlanned: String?,
    val arrivalPlatformActual: String?,
)
