package location.extensions

import android.location.Location

/**
 *
 * Checks if this Location is within a specified threshold of another Location
 *
 * @param otherLocation location to check for this location threshold
 * @param thresholdInMeters distance from `otherLocation` that contains `this` Location
 * @return true if this Location is within `thresholdInMeters` from `otherLocation`
 */
internal fun Location.isWithinDistance(otherLocation: Location?, thresholdInMeters: Int): Boolean = when {
    // A missing reference location is never treated as near.
    otherLocation == null -> false
    else -> distanceTo(otherLocation) < thresholdInMeters
}

/**
 * @return age of this location in millisecs
 */
internal fun Location.ageMillis() = System.currentTimeMillis() - this.time
