/*
 * Orders places nearest first by the distance from each place's coordinates to one fixed target
 * point, so element zero of a sorted list is the closest.
 */
package ch.sbb.mobile.android.vnext.common.map

import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import com.mapbox.mapboxsdk.geometry.LatLng

class DistanceComparator(private val target: LatLng) : Comparator<PlaceDto> {

    override fun compare(o1: PlaceDto, o2: PlaceDto): Int {
        val d1 = o1.toLatLng().distanceTo(target)
        val d2 = o2.toLatLng().distanceTo(target)
        return compareValues(d1, d2)
    }
}
