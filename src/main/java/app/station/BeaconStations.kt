/*
 * Pairs a beacon with its stations. withTimestamp returns a copy that changes only the time and
 * keeps the same station list and beacon.
 */
package app.station

import beacon.Beacon
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.Station

/**
 * Stations the server gave for a beacon, with the time they were last confirmed.
 */
data class BeaconStations(
    val timestamp: Instant,
    val stations: List<Station>,
    val beacon: Beacon
) {
    fun withTimestamp(timestamp: Instant): BeaconStations = copy(timestamp = timestamp)
}
