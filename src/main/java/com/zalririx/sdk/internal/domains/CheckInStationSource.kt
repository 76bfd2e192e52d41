/*
 * Holds the two concrete check-in station sources: a located position with its accuracy, and a
 * detected beacon. Each reports a fixed CheckInStationSourceType through a getter, not a stored
 * field.
 */
package com.zalririx.sdk.internal.domains

import beacon.BeaconData
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Instant

internal class CheckInStationSource {
    data class Position(
        override val timestamp: Instant,
        val position: GeoJsonPoint,
        val accuracy: Float,
    ) : AbstractCheckInStationSource() {
        /**
         * Computed on each read, so it is not a constructor property and takes no part in equals
         * or copy.
         */
        override val type: CheckInStationSourceType
            get() = CheckInStationSourceType.POSITION
    }

    data class Beacon(
        override val timestamp: Instant,
        val beacon: BeaconData,
    ) : AbstractCheckInStationSource() {
        override val type: CheckInStationSourceType
            get() = CheckInStationSourceType.BEACON
    }
}
