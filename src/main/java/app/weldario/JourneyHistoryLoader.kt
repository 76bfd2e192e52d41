/*
 * Wraps HistoricalDataProvider's callback calls as suspend functions. Each one suspends the caller
 * and passes its continuation to a callback object built around it, one for single-journey lookups
 * and one for journey watches.
 */
package app.weldario

import app.user.callbacks.GetJourneyV3ByIdResultDispatcher
import app.user.callbacks.WatchJourneyV3ContinuationListener
import app.user.callbacks.WatchJourneyV3ContinuationListener.WatchedJourney
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.HistoricalDataProvider.JourneyDetailLevel
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import kotlinx.coroutines.suspendCancellableCoroutine

class JourneyHistoryLoader(private val historyProvider: HistoricalDataProvider) {

    /**
     * The dispatcher gets the continuation itself, so the coroutine stays suspended until that
     * callback object resumes it.
     */
    suspend fun getJourneyV3(journeyId: String): JourneyV3 = suspendCancellableCoroutine { cont ->
        historyProvider.getJourneyV3ById(journeyId, GetJourneyV3ByIdResultDispatcher(cont))
    }

    /**
     * The tracker id string is wrapped with TrackerId.create, and the watch window is always the
     * fixed duration below.
     */
    suspend fun watchJourney(
        trackerId: String,
        detailLevel: JourneyDetailLevel
    ): WatchedJourney = suspendCancellableCoroutine { cont ->
        historyProvider.watchForJourney(
            TrackerId.create(trackerId),
            detailLevel,
            Duration.ofMillis(JOURNEY_WATCH_DURATION_IN_MILLIS),
            WatchJourneyV3ContinuationListener(cont)
        )
    }

    companion object {
        /**
         * 300,000 ms is five minutes.
         */
        private const val JOURNEY_WATCH_DURATION_IN_MILLIS = 300_000L
    }

}
