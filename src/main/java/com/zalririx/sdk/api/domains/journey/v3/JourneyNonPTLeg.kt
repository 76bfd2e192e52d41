/*
 * Adds a non-null start time, end time and NonPTTransportType to the shared leg type.
 */
package com.zalririx.sdk.api.domains.journey.v3

import com.zalririx.sdk.api.domains.Instant

/** A leg not on public transport (walk, bike, ...). */
interface JourneyNonPTLeg : JourneyLeg {
    val startTime: Instant
    val endTime: Instant
    val transportType: NonPTTransportType
}
