/*
 * Turns the two domain check-in station sources, a position fix and a beacon sighting, into flat
 * request objects. Each object's type field holds a fixed tag, "position" or "beacon", that marks
 * its kind. Each nested class builds itself from its domain counterpart through an internal
 * fromDomain factory.
 */
package com.zalririx.sdk.internal.adapters.https.model

import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.internal.domains.CheckInStationSource

/**
 * An utility class containing data classes
 * for the checkIn `stationSource` parameter object.
 */
class CheckInStationSourceRest {
    /**
     * Corresponds to the [CheckInStationSource.Position]
     */
    data class Position(
        val timestamp: Instant,
        val position: GeoJsonPoint,
        val accuracy: Float,
        val type: String = "position"
    ) {

        companion object {
            internal fun fromDomain(domain: CheckInStationSource.Position): Position {
                // type is not passed, so it keeps its default tag "position".
                return Position(
                    timestamp = domain.timestamp,
                    position = domain.position,
                    accuracy = domain.accuracy,
                )
            }
        }
    }

    /**
     * Corresponds to the [CheckInStationSource.Beacon]
     */
    data class Beacon(
        val timestamp: Instant,
        val uuid: String,
        val major: Int,
        val minor: Int,
        val type: String = "beacon"
    ) {

        companion object {
            internal fun fromDomain(domain: CheckInStationSource.Beacon): Beacon {
                // The beacon's uuid, major and minor are read through accessor calls and flattened
                // into top-level fields beside the timestamp, and type keeps its default "beacon".
                val beacon = domain.beacon
                return Beacon(
                    timestamp = domain.timestamp,
                    uuid = beacon.uuid(),
                    major = beacon.major(),
                    minor = beacon.minor(),
                )
            }
        }
    }
}
