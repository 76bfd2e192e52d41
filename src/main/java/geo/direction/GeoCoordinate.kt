/*
 * Holds one immutable pair of longitude and latitude values as doubles.
 */
package geo.direction

class GeoCoordinate(

    val longitude: Double,

    val latitude: Double,
)
