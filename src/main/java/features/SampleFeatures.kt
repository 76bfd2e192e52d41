/*
 * Combines a CalendarTime with an optional location, exposing time features by delegating to the
 * calendar. When no location was given, location reports a zero coordinate instead of null, so
 * callers should check hasLocation before trusting it.
 */
package features

import geo.direction.GeoCoordinate

class SampleFeatures {
    private val locationOrNull: GeoCoordinate?
    private val calendar: CalendarTime
    
    val location: GeoCoordinate
        get() {
            return locationOrNull ?: GeoCoordinate(0.0, 0.0)
        }

    val dayOfWeek: Int
        get() = calendar.dayOfWeek()

    val daysSinceEpoch: Long
        get() = calendar.daysSinceEpoch()

    val secondsOfDay: Int
        get() = calendar.secondsOfDay()

    constructor(calendar: CalendarTime, lat: Double, lon: Double) {
        this.calendar = calendar
        this.locationOrNull = GeoCoordinate(lon, lat)
    }
    constructor(calendar: CalendarTime) {
        this.locationOrNull = null
        this.calendar = calendar
    }

    fun hasLocation():Boolean {
        val loc = locationOrNull
        // This is false when there is no location or when either coordinate is exactly 0.0. That
        // covers the zero fallback, but it also excludes real points on the equator or the prime
        // meridian.
        return !(loc == null || loc.latitude == 0.0 || loc.longitude == 0.0)
    }
}
