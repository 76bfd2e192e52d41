/*
 * Models a service as idle, planned with tracker settings for a given instant, or actively
 * tracking with settings.
 */
package app.draterio

import app.tracking3.TrackerSettings
import com.zalririx.sdk.api.domains.Instant

internal sealed class ServiceState {
    object Idle : ServiceState()
    data class Planned(val tracker: TrackerSettings, val at: Instant) : ServiceState()
    data class Tracking(val tracker: TrackerSettings) : ServiceState()
}
