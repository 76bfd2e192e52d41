/*
 * Keeps both strategies' latest results in mutable fields and counts as empty only when both are
 * null.
 */
package app.station

/**
 * The latest station results of each strategy.
 */
class StationCache(
    var positionStations: PositionStations?,
    var beaconStations: BeaconStations?
) {
    fun isEmpty(): Boolean = positionStations == null && beaconStations == null
}
