package com.zalririx.sdk.api.services

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.invoice.Transaction
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.api.utils.Dispatcher
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall

/**
 * Provides access to Journeys and Transactions that this client has access to
 */
interface HistoricalDataProvider {

    /**
     * Additional options applied to journey queries.
     */
    data class JourneyQueryOptions(
        /**
         * Include "empty" journeys (journeys that were started, but lack usage) in the results.
         *
         * [INCLUDE_EMPTY_JOURNEYS_DEFAULT] is used if not specified.
         */
        @get:JvmName("includeEmptyJourneys")
        val includeEmptyJourneys: Boolean = INCLUDE_EMPTY_JOURNEYS_DEFAULT
    ) {
        /**
         * The parameterless instance is shared through default, so Java callers get the same
         * defaults as Kotlin callers without named arguments.
         */
        companion object {
            @JvmStatic
            val default = JourneyQueryOptions()
            const val INCLUDE_EMPTY_JOURNEYS_DEFAULT = false
        }
    }

    /**
     * Requests a page of journeys.
     * @param options additional query options.
     *                 By default journeys that lack usage won't be shown in the result.
     *                 See [JourneyQueryOptions.includeEmptyJourneys]
     */
    fun getJourneyV3s(page: Page, dispatcher: GetJourneyV3sDispatcher, options: JourneyQueryOptions = JourneyQueryOptions.default)


    /**
     * Requests a specific journey
     */
    fun getJourneyV3ById(id: String, dispatcher: GetJourneyV3ByIdDispatcher)

    /**
     * Requests a page of transactions
     */
    fun getTransactions(page: Page, dispatcher: GetTransactionsDispatcher)

    /**
     * Requests a specific transaction
     */
    fun getTransactionById(id: String, dispatcher: GetTransactionByIdDispatcher)

    /**
     * Reports journey updates for the tracker to listener, then ends with a single onDone status;
     * timeout bounds how long the watch runs.
     */
    fun watchForJourney(
        trackerId: TrackerId,
        detailLevel: JourneyDetailLevel,
        timeout: Duration,
        listener: WatchJourneyV3Listener
    )

    /**
     * Receives the result of [getJourneyV3s]
     */
    interface GetJourneyV3sDispatcher : DispatcherWithAuthedApiCall<PagedContainer<JourneyV3>>

    /**
     * Receives the result of [getJourneyV3ById]
     */
    interface GetJourneyV3ByIdDispatcher : DispatcherWithAuthedApiCall<JourneyV3>,
        Dispatcher.NotFound

    /**
     * Receives the result of [getTransactions]
     */
    interface GetTransactionsDispatcher : DispatcherWithAuthedApiCall<PagedContainer<Transaction>>

    /**
     * Receives the result of [getTransactionById]
     */
    interface GetTransactionByIdDispatcher : DispatcherWithAuthedApiCall<Transaction>

    /**
     * Selects whether the watched journey is delivered with or without its price.
     */
    enum class JourneyDetailLevel {
        JOURNEY_DETAILS,
        JOURNEY_DETAILS_AND_PRICE,
    }

    interface WatchJourneyV3Listener {
        /**
         * May be called more than once as the journey data changes before onDone.
         */
        fun onJourneyDataChanged(journey: JourneyV3)
        fun onDone(status: Status)
    }

    /**
     * Final outcome passed to onDone; only JOURNEY_DATA_PROVIDED means journey data was delivered.
     */
    enum class Status {
        JOURNEY_DATA_PROVIDED,
        JOURNEY_WILL_NOT_EXIST,
        TRACKER_STILL_ACTIVE,
        TRACKER_NOT_FOUND,
        TIMEOUT,
        UNKNOWN_ERROR,
    }
}
