package app.station

import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.Station

/**
 * Stations found near a position, with the time of the lookup and the position's accuracy.
 */
data class PositionStations(
    val timestamp: Instant,
    val stations: List<Station>,
    val position: GeoJsonPoint,
    val accuracy: Float
)
