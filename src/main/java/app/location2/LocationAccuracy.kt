package app.location2

import com.google.android.gms.location.LocationRequest
import java.util.concurrent.TimeUnit

/**
 * Defines the accuracy level for location updates.
 *
 * @property accuracyInMeters Maximum acceptable location accuracy in meters.
 * @property ageThreshold Maximum age of location data before requesting a new location in milliseconds.
 * @property updatePriority FusedLocationProviderClient priority level.
 * @property updateInterval Location update interval
 */
enum class LocationAccuracy(
    val accuracyInMeters: Int,
    val ageThreshold: Long,
    val updatePriority: Int,
) {
    NORMAL(
        accuracyInMeters = 2000,
        ageThreshold = TimeUnit.MINUTES.toMillis(2),
        updatePriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY,
    ),
    /**
     * Both levels use the balanced power priority; they differ only in accuracy and age limits.
     */
    HIGH(
        accuracyInMeters = 300,
        ageThreshold = TimeUnit.SECONDS.toMillis(42),
        updatePriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY,
    );

    /**
     * Effective update interval, derived from ageThreshold.
     */
    val updateInterval = ageThreshold / 8
}
