/*
 * Converts a GeoJSON point to a GeoPoint, reading longitude at index 0 and latitude at index 1, as
 * GeoJSON orders them.
 */
package geo

import com.zalririx.sdk.api.domains.GeoJsonPoint

object GeoJsonConverter {

    @JvmStatic
    fun fromGeoJson(geoJson : GeoJsonPoint) : GeoPoint{
        val longitude = geoJson.coordinates()[0]
        val latitude = geoJson.coordinates()[1]
        return GeoPoint(Longitude(longitude),Latitude(latitude))
    }

}
