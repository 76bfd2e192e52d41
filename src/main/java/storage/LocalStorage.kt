/*
 * The contract for a heartbeat: start begins periodic HeartbeatEvent callbacks at the given
 * interval, and stop ends them.
 */
package storage

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.internal.domains.events.HeartbeatEvent

/** The tracker's heartbeat: a [HeartbeatEvent] every interval while started. */
interface LocalStorage {
    fun start(interval: Duration, listener: (HeartbeatEvent) -> Unit)

    fun stop()
}
