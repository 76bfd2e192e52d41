/*
 * Pairs latitude and longitude as a data class, so equal pairs count as one entry in a set.
 */
package app.tracking3

import geo.Latitude
import geo.Longitude

internal data class Coordinate(
    val latitude: Latitude,
    val longitude: Longitude
)
