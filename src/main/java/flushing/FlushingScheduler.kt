/*
 * Turns tracker lifecycle callbacks into background flushing jobs through WorkManagerFacade.
 * onTracking registers a lifecycle listener and enqueues an immediate flush at the tracker's sync
 * interval, and onClosed unregisters that listener, so flushes triggered by app activation happen
 * only between those two calls. onClosing enqueues an immediate flush carrying a fixed ten-second
 * interval instead of the sync interval. While the listener is registered, each ACTIVATED
 * lifecycle event reads the current tracker id from the settings and, when one is present, calls
 * flushNow.
 */
package flushing

import app.tracking.events.LifeCycleListener
import app.tracking.events.LifeCycleMonitor
import app.tracking3.TrackerSettings
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent
import logging2.LogSink
import logging2.logDebug

open class FlushingScheduler(
    private val workManagerFacade: WorkManagerFacade,
    private val observers: FlushingContext,
    private val lifeCycleMonitor: LifeCycleMonitor,
    private val tracker: TrackerSettings,
    private val logService: LogSink
) : app.tracking4.FlushingScheduler {

    /**
     * The anonymous wrapper forwards events to onLifeCycleEvent; the same instance is passed to
     * addListener and removeListener, so removal matches the earlier registration.
     */
    private val listener: LifeCycleListener = object :
        LifeCycleListener() {
        override fun onLifeCycleEvent(event: LifeCycleEvent) {
            this@FlushingScheduler.onLifeCycleEvent(event)
        }
    }

    init {
        logService.logDebug(TAG, "init()")
    }

    override fun onTracking(trackerId: TrackerId) {
        logService.logDebug(TAG, "startFlushing() for trackerId=$trackerId")
        lifeCycleMonitor.addListener(listener)
        workManagerFacade.enqueueImmediateFlushing(
            trackerId,
            tracker.syncInterval
        )
    }

    override fun onClosed(trackerId: TrackerId) {
        logService.logDebug(TAG, "stopFlushing() for trackerId=$trackerId")
        lifeCycleMonitor.removeListener(listener)
    }

    override fun onClosing(trackerId: TrackerId) {
        logService.write(Log.create(Log.Level.debug, TAG, "startFlushingForClosing() for trackerId=$trackerId"))
        workManagerFacade.enqueueImmediateFlushing(
            trackerId,
            closingInterval
        )
    }

    /**
     * Starts flushing immediately if the life cycle state of [event] is ACTIVATED and the
     * [TrackerId] is not null.
     *
     * @param event life cycle event
     */
    fun onLifeCycleEvent(event: LifeCycleEvent) {
        // The id is read when the event arrives rather than captured in onTracking, so a null id
        // at that moment skips the flush.
        val trackerId = tracker.getTrackerId()
        if (event.lifeCycleState == LifeCycleEvent.LifeCycleState.ACTIVATED) {
            if (trackerId != null) {
                flushNow(trackerId)
            }
        }
    }

    open fun flushNow(trackerId: TrackerId) {
        logService.logDebug(TAG, "flushNow() for trackerId=$trackerId")
        workManagerFacade.enqueueImmediateFlushing(
            trackerId,
            tracker.syncInterval
        )
    }

    companion object {
        /**
         * Interval handed to closing flushes in place of the tracker's sync interval.
         */
        private val closingInterval: Duration = Duration.ofMillis(10_000)

        /**
         * Constant that defines a Log tag for this class.
         */
        private const val TAG = "WorkManagerFlushingScheduler"
    }
}
