/*
 * Runs the heartbeat on a main-looper Handler, so the listener is called on the main thread. start
 * replaces any running beat with a Runnable that reposts itself each interval and then calls the
 * listener with an APP HeartbeatEvent stamped by serverClock.currentState(). stop removes the
 * pending post.
 */
package storage

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.events.HeartbeatEvent
import logging2.LogSink
import logging2.logDebug
import timing.TrackingTimer

/** Posts a heartbeat stamped with the server clock every interval on the main looper until stopped. */
class LocalStorageImpl(
    private val context: Context,
    private val serverClock: TrackingTimer,
    private val logService: LogSink
) : LocalStorage {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the one scheduled Runnable, so stop can remove exactly that one.
     */
    private var beat: Runnable? = null

    override fun start(interval: Duration, listener: (HeartbeatEvent) -> Unit) {
        // Cancels any previous beat first, so repeated start calls never leave two loops running.
        stop()
        logService.logDebug(TAG, "heartbeat every ${interval.toMillis()} ms")
        beat = object : Runnable {
            override fun run() {
                // Reposting before the listener keeps the next beat due one interval after this
                // one began. With 5000 ms, the first event comes 5 s after start, not at once.
                handler.postDelayed(this, interval.toMillis())
                listener(HeartbeatEvent(TrackingEventSource.APP, serverClock.currentState()))
            }
        }.also { handler.postDelayed(it, interval.toMillis()) }
    }

    override fun stop() {
        beat?.let { handler.removeCallbacks(it) }
        beat = null
    }

    private companion object {
        const val TAG = "Heartbeat"
    }
}
