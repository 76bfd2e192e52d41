/*
 * Polls tracker data and updates journey state when ownership of the tracked journey changes. Each
 * check asks for TRACKING_ELSEWHERE when the tracker is not owned. When the tracker is not found
 * while that reason is already set, it stops polling, requests the ready state and restores the
 * active tracker. A lifecycle listener registered at construction starts polling on activation,
 * but only while tracking elsewhere, and stops it on passivation. start and stop share monitorJob
 * so at most one polling loop exists.
 */
package app.tracking3

import app.api.TrackerDataApi
import app.api.awaitTrackerData
import app.journey.state.HasNotReadyReasons
import app.journey.state.JourneyStateManager
import arrow.core.Either
import app.tracking.events.LifeCycleListener
import app.tracking.events.LifeCycleMonitor
import com.zalririx.sdk.api.services.tracking.JourneyTracking.NotReadyReason
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Monitors the activation state of the application's tracker and notifies the journey state manager
 * if a journey is being tracked on a different device.
 */
open class TrackerActiveMonitor(
    private val trackerHttpAdapter: TrackerDataApi,
    journeyStateManager: JourneyStateManager?,
    trackersManager: ResolvableHandler?,
    private val lifeCycleMonitor: LifeCycleMonitor,
    private val monitorPollInterval: Long = 15000L,
) {
    /**
     * Both are mutable and nullable; while null, checks skip the matching notification.
     */
    var journeyStateManager: JourneyStateManager? = journeyStateManager
    var trackersManager: ResolvableHandler? = trackersManager

    /**
     * Non-null only between start and stop; the null check in start prevents a second loop.
     */
    private var monitorJob: Job? = null
    private val tag = "TrackerActiveMonitor"

    init {
        registerLifeCycleListener()
    }

    /**
     * Immediately checks the current tracker owned state.
     */
    suspend fun checkNow() {
        when (val trackerData = trackerHttpAdapter.awaitTrackerData()) {
            is Either.Right -> {
                if (!trackerData.value.owned) {
                    journeyStateManager?.requestNotReadyReasons(NotReadyReason.TRACKING_ELSEWHERE)
                }
            }
            is Either.Left -> {
                // Other errors, or NOT_FOUND without TRACKING_ELSEWHERE already in the state, are
                // ignored and change nothing.
                if ((trackerData.value.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) && isTrackingElsewhere()) {
                    // Polling ends first, since there is no longer another device to watch for.
                    stop()
                    journeyStateManager?.requestReadyState()
                    trackersManager?.restoreActiveTracker()
                }
            }
        }
    }

    /**
     * Starts performing checks to determine if the application is still in an active tracker state.
     */
    fun start() {
        if (monitorJob == null) {
            monitorJob = GlobalScope.launch {
                while (isActive) {
                    // Delay comes before the check, so the first check happens monitorPollInterval
                    // ms (15000 by default) after start; cancelling during the delay ends the
                    // loop.
                    delay(monitorPollInterval)
                    checkNow()
                }
            }
        }
    }

    /**
     * Stops performing active tracker checks.
     */
    fun stop() {
        if (monitorJob != null) {
            monitorJob?.cancel()
            monitorJob = null
        }
    }

    private fun isTrackingElsewhere(): Boolean {
        // Gives false when the manager or state is null, or the state does not implement
        // HasNotReadyReasons.
        return journeyStateManager?.state?.let {
            (it as? HasNotReadyReasons)?.reasons?.contains(NotReadyReason.TRACKING_ELSEWHERE)
        } ?: false
    }

    private fun registerLifeCycleListener() {
        lifeCycleMonitor.register(object : LifeCycleListener() {
            override fun onLifeCycleEvent(event: LifeCycleEvent) {
                // Events with no lifecycle state are ignored.
                event.lifeCycleState?.apply {
                    when (this) {
                        // Any other state leaves the current job as it is.
                        LifeCycleEvent.LifeCycleState.ACTIVATED -> if (isTrackingElsewhere()) start()
                        LifeCycleEvent.LifeCycleState.PASSIVATED -> stop()
                        else -> { }
                    }
                }
            }
        })
    }
}
