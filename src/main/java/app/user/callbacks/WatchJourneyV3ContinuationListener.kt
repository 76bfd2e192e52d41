/*
 * Collects JourneyV3 updates while a journey is watched. When the SDK signals completion, it
 * resumes the coroutine with the final status and the most recent journey.
 */
package app.user.callbacks

import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.services.HistoricalDataProvider
import kotlinx.coroutines.CancellableContinuation

// Keeps the latest journey update and resumes with it once watching is done.
class WatchJourneyV3ContinuationListener(private val continuation: CancellableContinuation<WatchedJourney>) :
    HistoricalDataProvider.WatchJourneyV3Listener {

    data class WatchedJourney(
        val status: HistoricalDataProvider.Status,
        val journey: JourneyV3?
    )

    /**
     * Null until the first update arrives, so onDone before any update yields a WatchedJourney
     * without a journey.
     */
    private var journey: JourneyV3? = null

    override fun onJourneyDataChanged(journey: JourneyV3) {
        // Each update overwrites the previous one; only the last journey seen is kept.
        this.journey = journey
    }

    /**
     * Always resumes successfully, so the outcome is carried in status, not as an exception.
     */
    override fun onDone(reason: HistoricalDataProvider.Status) {
        continuation.resumeWith(
            Result.success(
                WatchedJourney(
                    status = reason,
                    journey = journey
                )
            )
        )
    }
}
