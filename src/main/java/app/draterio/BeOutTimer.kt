/*
 * Contract for scheduling one-shot be-out ticks, publishing them as a shared flow, and reading
 * wall-clock and monotonic time.
 */
package app.draterio

import com.zalririx.sdk.api.domains.Instant
import kotlinx.coroutines.flow.SharedFlow

/**
 * Schedules be-out ticks and supplies wall-clock and monotonic time sources.
 */
interface BeOutTimer {
    fun startTimer(instant: Instant)

    fun stopTimer()

    fun now(): Instant

    fun tick()

    fun ticks(): SharedFlow<Unit>

    fun elapsedRealtime(): Long
}
