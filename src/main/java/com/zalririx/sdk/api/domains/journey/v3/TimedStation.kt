/*
 * Each station always has an id and a name. The real times, the scheduled times and the
 * GeoJsonPoint location are all nullable, so any of them may be absent for a given station.
 */
package com.zalririx.sdk.api.domains.journey.v3

import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Instant

/** A station passed on a leg with its real and scheduled times. */
interface TimedStation {
    val stationId: String
    val stationName: String
    val arriveAt: Instant?
    val departAt: Instant?
    val location: GeoJsonPoint?
    val scheduledArriveAt: Instant?
    val scheduledDepartAt: Instant?
}
