/*
 * Scores a stored sample against the present one as a sum in which lower means closer. Subclasses
 * may replace measure.
 */
package app.pricing.distance

import features.SampleFeatures
import geo.direction.GeoCoordinate
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sqrt

/**
 * How far a past search lies from the present one: kilometres between where it was made and the
 * current place (when both are known), plus the time of day apart in hours and a day when the
 * weekday differs.
 */
open class Distance(private val location: GeoCoordinate?, private val now: SampleFeatures) {

    open fun measure(features: SampleFeatures): Double {
        var score = 0.0
        if (location != null && features.hasLocation()) {
            // One degree is taken as 111 km, and a degree of longitude shrinks by the cosine of
            // the current latitude; 0.01° north adds about 1.11 km.
            val dLat = (features.location.latitude - location.latitude) * 111.0
            val dLon = (features.location.longitude - location.longitude) * 111.0 * cos(Math.toRadians(location.latitude))
            score += sqrt(dLat * dLat + dLon * dLon)
        }
        val seconds = abs(features.secondsOfDay - now.secondsOfDay)
        // Time of day wraps around midnight: for 23:00 against 01:00 the raw gap is 79,200 s,
        // min(79200, 7200) is 7200 s, and that adds 2.0.
        score += min(seconds, 86400 - seconds) / 3600.0
        if (features.dayOfWeek != now.dayOfWeek) score += 1.0
        return score
    }
}
