/*
 * A single-method interface that a lambda returning the current Instant can implement.
 */
package wallclock

import com.zalririx.sdk.api.domains.Instant

/**
 * The device's wall-clock time.
 */
fun interface WallClock {
    fun now(): Instant
}
