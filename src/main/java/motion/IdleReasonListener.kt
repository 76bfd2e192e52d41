/*
 * Single-method callback, usable as a lambda, that receives the set of reasons tracking went idle.
 */
package motion

import com.zalririx.sdk.api.services.tracking.JourneyTracking
import java.util.EnumSet

/**
 * Told why tracking went idle.
 */
fun interface IdleReasonListener {
    fun onTrackingIdle(reasons: EnumSet<JourneyTracking.TrackingIdleReason>)
}
