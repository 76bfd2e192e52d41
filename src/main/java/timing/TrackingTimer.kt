/*
 * Declares a timer that schedules against server time, reports its interval and current state,
 * checks expiry against an instant, and can be reset.
 */
package timing

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import servertime.ServerTime

interface TrackingTimer {
    fun scheduleAfter(elapsedRealtimeMs: Duration): ServerTime

    fun getInterval(): Duration

    fun currentState(): ServerTime

    fun isExpired(timeToCompare: Instant): Boolean

    fun reset()

    companion object {
        val TEN_SECONDS: Duration = Duration.ofMillis(10_000)
    }
}
