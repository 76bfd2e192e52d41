/*
 * Gives one station of a leg by its id and name, an optional location, and both plain and
 * scheduled arrival and departure instants, exposed through TimedStation.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.journey.v3.TimedStation

/**
 * Every time and the location are nullable, so callers must handle a station that lacks any of
 * them, such as one with an arrival but no departure.
 */
@Keep
data class TimedStationRest(
    @field:Keep override val stationId: String,
    @field:Keep override val stationName: String,
    @field:Keep override val arriveAt: Instant?,
    @field:Keep override val departAt: Instant?,
    @field:Keep override val location: GeoJsonPoint?,
    @field:Keep override val scheduledArriveAt: Instant?,
    @field:Keep override val scheduledDepartAt: Instant?,
) : TimedStation
