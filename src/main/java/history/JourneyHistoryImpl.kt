/*
 * Answers HistoricalDataProvider queries through the route and receipt APIs, forwarding each
 * response to the caller's dispatcher; failures share one handler, fail. watchForJourney is a poll
 * loop: it refuses a still-current tracker, then fetches the tracker's journey, reports each
 * result, and finishes, times out against the server clock, or reschedules itself.
 */
package history

import android.os.Handler
import app.api.ReceiptApi
import app.api.RouteApi
import app.auth.CommonErrorHandler
import app.journey.state.JourneyStateManager
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.invoice.Transaction
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.services.HistoricalDataProvider
import com.zalririx.sdk.api.services.HistoricalDataProvider.JourneyDetailLevel
import com.zalririx.sdk.api.services.HistoricalDataProvider.Status
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.api.utils.Dispatcher
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback
import logging2.LogSink
import logging2.logDebug
import timing.TrackingTimer

/**
 * Past journeys and transactions from the SDK's API, and the watch for the journey a tracker
 * becomes once it is closed (polled every [POLL_MS] until it is there, with a price when asked for).
 */
class JourneyHistoryImpl(
    private val serverClock: TrackingTimer,
    private val mainLoopHandler: Handler,
    private val logService: LogSink,
    private val journeyHttpAdapter: RouteApi,
    private val transactionHttpAdapter: ReceiptApi,
    private val mapper: JourneyHistoryMapper,
    private val journeyStateManager: JourneyStateManager
) : HistoricalDataProvider {

    override fun getJourneyV3s(
        page: Page,
        dispatcher: HistoricalDataProvider.GetJourneyV3sDispatcher,
        options: HistoricalDataProvider.JourneyQueryOptions
    ) {
        // The mapper gets the whole page together with the query options before the dispatcher
        // sees it.
        journeyHttpAdapter.fetchJourneys(page, object : PagedHttpCallback<JourneyV3?>() {
            override fun onSuccess(data: PagedContainer<JourneyV3?>) = dispatcher.onResult(mapper.map(data, options))
            override fun onFailure(errorResponse: ErrorResponseInternal) = fail(errorResponse, dispatcher)
        })
    }

    override fun getJourneyV3ById(id: String, dispatcher: HistoricalDataProvider.GetJourneyV3ByIdDispatcher) {
        journeyHttpAdapter.fetchJourney(id, object : HttpCallback<JourneyV3?>() {
            override fun onSuccess(data: JourneyV3?) {
                // A successful call with no journey is reported as not found, not as an error.
                if (data != null) dispatcher.onResult(data) else dispatcher.onNotFound()
            }
            override fun onFailure(errorResponse: ErrorResponseInternal) = fail(errorResponse, dispatcher)
        })
    }

    override fun getTransactions(page: Page, dispatcher: HistoricalDataProvider.GetTransactionsDispatcher) {
        transactionHttpAdapter.getTransactionPage(page, object : PagedHttpCallback<Transaction>() {
            override fun onSuccess(data: PagedContainer<Transaction>) = dispatcher.onResult(data)
            override fun onFailure(errorResponse: ErrorResponseInternal) = fail(errorResponse, dispatcher)
        })
    }

    override fun getTransactionById(id: String, dispatcher: HistoricalDataProvider.GetTransactionByIdDispatcher) {
        transactionHttpAdapter.getTransaction(id, object : HttpCallback<Transaction>() {
            override fun onSuccess(data: Transaction) = dispatcher.onResult(data)
            override fun onFailure(errorResponse: ErrorResponseInternal) = fail(errorResponse, dispatcher)
        })
    }

    override fun watchForJourney(
        trackerId: TrackerId,
        detailLevel: JourneyDetailLevel,
        timeout: Duration,
        listener: HistoricalDataProvider.WatchJourneyV3Listener
    ) {
        // A still-current tracker ends the watch at once, with no request sent.
        if (journeyStateManager.isCurrentTracker(trackerId)) {
            listener.onDone(Status.TRACKER_STILL_ACTIVE)
            return
        }
        // Server clock: now 1,000,000 ms plus a 12 s timeout gives 1,012,000. It is checked only
        // after each response, so with instant answers at 0, 5, 10 and 15 s, TIMEOUT comes at 15
        // s.
        val deadline = serverClock.currentState().instant.toEpochMilli() + timeout.toMillis()
        fun poll() {
            journeyHttpAdapter.fetchJourneyByTrackerId(trackerId, object : HttpCallback<JourneyV3?>() {
                override fun onSuccess(data: JourneyV3?) {
                    // Every non-null response is reported, so the listener may get the same
                    // journey several times before onDone.
                    if (data != null) listener.onJourneyDataChanged(data)
                    // JOURNEY_DETAILS is met by any journey; other levels also need priceInfo, so
                    // a journey without a price keeps polling until the deadline.
                    val complete = data != null &&
                        (detailLevel == JourneyDetailLevel.JOURNEY_DETAILS || data.priceInfo != null)
                    when {
                        complete -> listener.onDone(Status.JOURNEY_DATA_PROVIDED)
                        serverClock.currentState().instant.toEpochMilli() >= deadline -> listener.onDone(Status.TIMEOUT)
                        else -> mainLoopHandler.postDelayed({ poll() }, POLL_MS)
                    }
                }

                // A failed request ends the watch without retry; only a not-found kind maps to
                // TRACKER_NOT_FOUND.
                override fun onFailure(errorResponse: ErrorResponseInternal) {
                    logService.logDebug(TAG, "watchForJourney failed: ${errorResponse.message}")
                    listener.onDone(
                        if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR) Status.TRACKER_NOT_FOUND
                        else Status.UNKNOWN_ERROR
                    )
                }
            })
        }
        poll()
    }

    /**
     * Auth errors go first to CommonErrorHandler; when it returns true nothing else is sent.
     * Not-found reaches onNotFound only on a Dispatcher.NotFound; everything else becomes
     * onUnknownError with the message and cause.
     */
    private fun fail(errorResponse: ErrorResponseInternal, dispatcher: DispatcherWithAuthedApiCall<*>) {
        if (CommonErrorHandler.handleAuthedError(errorResponse, dispatcher)) return
        if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR && dispatcher is Dispatcher.NotFound) {
            dispatcher.onNotFound()
        } else {
            dispatcher.onUnknownError(Exception(errorResponse.message, errorResponse.getThrowable()))
        }
    }

    private companion object {
        const val TAG = "JourneyHistory"
        const val POLL_MS = 5_000L
    }
}
