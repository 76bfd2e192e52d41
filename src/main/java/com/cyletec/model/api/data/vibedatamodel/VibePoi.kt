/*
 * Holds a named point of interest with source and coordinates, optionally built from a
 * StubLocation that supplies only position, name and source. Two POIs are equal when they share a
 * name and lie within 25 metres, so hashing uses the name alone.
 */
package com.cyletec.model.api.data.vibedatamodel

import android.location.Location
import com.cyletec.model.api.data.vibedatamodel.stubs.StubLocation

data class VibePoi(
    val lat: Double,
    val lon: Double,
    val name: String,
    val shortName: String?,
    val sourceName: String,
    val sourceId: String,
    val type: VibePoiType?,
    val address: VibeAddress?,
    val attributes: Map<String, String>?,
) {

    constructor(location: StubLocation) : this(
        lat = location.coordinate.latitude,
        lon = location.coordinate.longitude,
        name = location.name,
        shortName = null,
        sourceName = location.sourceName,
        sourceId = location.sourceId,
        type = null,
        address = null,
        attributes = null,
    )

    override fun equals(other: Any?): Boolean {
        val otherPoi = (other ?: return false) as? VibePoi ?: return false

        val leftLocation = Location("leftLocation").apply {
            latitude = lat
            longitude = lon
        }

        val rightLocation = Location("rightLocation").apply {
            latitude = otherPoi.lat
            longitude = otherPoi.lon
        }

        // Points closer than this are treated as the same place.
        val maxDistanceInMeters = 25

        // Measured with Location.distanceTo: same-named points 20 m apart are equal, 30 m apart
        // are not.
        if (leftLocation.distanceTo(rightLocation) > maxDistanceInMeters) {
            return false
        }

        return name == otherPoi.name
    }

    /**
     * Name-only hashing keeps equal POIs in one bucket despite the coordinate tolerance.
     */
    override fun hashCode(): Int = name.hashCode()
}
