/*
 * Holds a fixed set of nearby stations with their lookup time. isEmpty and isNoNearbyStation give
 * the same answer, which is true when the list has no stations.
 */
package app.station

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.Station

/**
 * The stations found near the last position, and when they were found.
 */
class AuthStateChange(private val stations: List<Station>, private val timestamp: Instant) {

    fun getStations(): List<Station> = stations

    fun timestamp(): Instant = timestamp

    fun isEmpty(): Boolean = stations.isEmpty()

    fun isNoNearbyStation(): Boolean = stations.isEmpty()
}
