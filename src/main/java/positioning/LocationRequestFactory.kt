/*
 * Maps each accuracy level to a fused-location request; the class and create are open, so
 * subclasses can replace the mapping.
 */
package positioning

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel

/**
 * Builds the fused-location request for an accuracy level: HIGH asks for GPS every 5 s,
 * BALANCED for network positions every 20 s.
 */
open class LocationRequestFactory {
    /**
     * The minimum interval caps how often faster updates are delivered: 1 s for HIGH and 5 s for
     * BALANCED. The when must cover every level to compile.
     */
    open fun create(level: PositioningAccuracyLevel): LocationRequest = when (level) {
        PositioningAccuracyLevel.HIGH ->
            LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5_000L).setMinUpdateIntervalMillis(1_000L).build()
        PositioningAccuracyLevel.BALANCED ->
            LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 20_000L).setMinUpdateIntervalMillis(5_000L).build()
    }
}
