/*
 * One callback; the change arrives as a ClockInfoEvent, with no return value.
 */
package clockinfo

import com.zalririx.sdk.internal.domains.events.ClockInfoEvent

/**
 * Told when the device clock or time zone changes.
 */
interface ClockInfoListener {
    fun onClockInfoChanged(event: ClockInfoEvent)
}
