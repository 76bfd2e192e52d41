/*
 * Tests whether a point lies inside a polygon that may have holes. fromFeatures builds the Area
 * from the rings of the first feature's geometry, and contains checks longitude-latitude pairs
 * against those rings. fromFeatures returns null when there is no feature, no geometry or no ring,
 * or when conversion throws.
 */
package geo

import collections.PolygonSet
import com.zalririx.sdk.api.domains.Coordinates
import com.zalririx.sdk.api.domains.FeatureCollection

data class Area(private val polygons: PolygonSet<GeoPolygon>) {

    // The first polygon is the outer boundary, the remaining ones are holes.
    operator fun contains(geoPoint: GeoPoint): Boolean {
        val point = geoPoint.toPoint()
        return if (polygons.head.containsPoint(point)) {
            // A point inside the outer ring but also inside any hole counts as outside.
            polygons.tail.none { hole -> hole.containsPoint(point) }
        } else false
    }

    companion object AreaFactory  {

        fun fromFeatures(featureCollection: FeatureCollection): Area? {
            return try{
            val polygons = featureCollection.features()
                .firstOrNull()
                ?.geometry()
                ?.ringList()
                ?.map { it.toPolygon() }
                ?.takeIf { it.isNotEmpty() }
            polygons?.let {
                // The first ring becomes the outer boundary and the rest become holes.
                Area(PolygonSet(it.first(), polygons.drop(1)))
            }
        }catch (e : Exception){
               null
            }
        }

        private fun List<Coordinates>.toPolygon(): GeoPolygon {
            return fold(GeoPolygon.builder()) { builder, point ->
                builder.addPoint(point.toPoint())
            }.build()
        }

        private fun Coordinates.toPoint(): CoordinatePair {
            // Longitude is x and latitude is y, in the same order as GeoPoint.toPoint, so both
            // sides of the test use the same axes.
            return CoordinatePair(longitude(), latitude())
        }
    }

    private fun GeoPoint.toPoint(): CoordinatePair {
        return CoordinatePair(longitude.angle, latitude.angle)
    }

}
