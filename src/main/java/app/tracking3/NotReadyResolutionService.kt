/*
 * Turns not-ready reasons into resolution objects. Only TRACKING_ELSEWHERE gets one: a
 * close-tracker resolution whose callback looks up the active tracker's id and asks the upload API
 * for that tracker. If both calls succeed, the monitor re-checks ownership and then reports true.
 * Any failure reports false. The work runs in GlobalScope, so the callback fires from a coroutine
 * rather than on the caller's thread.
 */
package app.tracking3

import app.api.TrackerDataApi
import app.api.TrackingUploadApi
import app.api.awaitTrackerData
import arrow.core.Either
import com.zalririx.sdk.api.domains.tracking.NotReadyResolution
import com.zalririx.sdk.api.services.tracking.JourneyTracking.NotReadyReason
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotReadyResolutionService(
    private val trackerHttpAdapter: TrackerDataApi,
    private val eventsHttpAdapter: TrackingUploadApi,
    private val trackerActiveMonitor: TrackerActiveMonitor,
) {
    private suspend fun getActiveTrackerId() = trackerHttpAdapter.awaitTrackerData().map {
        TrackerId.create(it.id)
    }

    /**
     * mapNotNull drops every other reason, so input without TRACKING_ELSEWHERE gives an empty
     * list, and a Set yields at most one resolution.
     */
    fun resolveNotReadyResolutions(reasons: Set<NotReadyReason>): List<NotReadyResolution> = reasons.mapNotNull {
        when (it) {
            NotReadyReason.TRACKING_ELSEWHERE -> {
                CloseTrackerResolution(createCheckoutCallback())
            }

            else -> null
        }
    }

    /**
     * Nothing runs here; the returned function starts the coroutine each time a resolution is
     * invoked.
     */
    private fun createCheckoutCallback(): (((Boolean) -> Unit)) -> Unit = { callback ->
        GlobalScope.launch {
            when (val trackerResult = getActiveTrackerId()) {
                is Either.Right -> when (val result = eventsHttpAdapter.fetchTracker(trackerId = trackerResult.value)) {
                    is Either.Right -> {
                        // checkNow is awaited before callback(true), so any journey-state change
                        // is requested before the caller sees success.
                        if (result.isRight()) trackerActiveMonitor.checkNow()
                        callback(true)
                    }

                    is Either.Left -> callback(false)
                }

                is Either.Left -> callback(false)
            }
        }
    }

    private class CloseTrackerResolution(private val block : ((Boolean) -> Unit) -> Unit) : NotReadyResolution.CloseTracker() {
        override fun invoke(callback: ((Boolean) -> Unit)?) {
            // A null callback becomes a no-op, so the block can always call it.
            block(callback ?: { })
        }
    }
}
