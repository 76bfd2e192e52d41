package com.zalririx.sdk.api.services.tracking

import android.app.Notification
import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.api.services.CheckoutWarningListener
import com.zalririx.sdk.api.services.tracking.domain.CheckInParams
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import java.util.EnumSet

/**
 * Responsible for the tracking aspect of the journey.
 */
interface JourneyTracking {

    /**
     * Describes possible tracking warnings.
     */
    sealed class Warning {
        /**
         * The SDK version integrated in your app is too old and might not work properly.
         */
        object OldClient : Warning()

        /**
         * The location may be outdated due to power saving.
         */
        object PowerSavingEnabled : Warning()
    }

    /**
     * Describes possible not ready reasons.
     */
    enum class NotReadyReason(val isTransient: Boolean) {

        /**
         * The server is not reachable.
         */
        SERVER_FAILURE(true),

        /**
         * No Internet connection.
         */
        CONNECTIVITY(true),

        /**
         * Loading stations.
         */
        LOADING_STATIONS(false),

        /**
         * Waiting for a location fix in order to check in at the nearest station.
         */
        NO_NEARBY_STATION(false),

        /**
         * Out of coverage area.
         */
        NOT_IN_COVERAGE_AREA(false),

        /**
         * User has to enable location services.
         */
        LOCATION_SERVICE_NOT_AVAILABLE(false),

        /**
         * User has to grant the permission to use precise location
         */
        LOCATION_SERVICE_INSUFFICIENT_ACCURACY_PERMISSION(false),

        /**
         * The user profile is missing data e.g. the date of birth.
         */
        MISSING_USER_DATA(true),

        /**
         * Failed to retrieve a profile status i.e. the user is insolvent
         */
        USER_INSOLVENT(true),

        /**
         * Failed to display a ticket.
         */
        UNABLE_TO_DISPLAY_TICKET(false),

        /**
         * Expired SDK version
         */
        EXPIRED_CLIENT(false),

        /**
         * The SDK version is old; the server still accepts it.
         */
        OLD_CLIENT(false),

        /**
         * The server's verdict on the SDK version could not be had.
         */
        UNKNOWN_CLIENT(false),

        /**
         * Precise location services must be turned on.
         */
        LOCATION_SERVICES_WRONG_ACCURACY(false),

        /**
         * Airplane mode is enabled
         */
        AIRPLANE_MODE_ENABLED(false),

        /**
         * Tracking is active elsewhere.
         */
        TRACKING_ELSEWHERE(false),

        /**
         * Station lookup is disabled
         */
        STATION_LOOKUP_DISABLED(false);
        
        /**
         * Only the transient reasons are collected here: SERVER_FAILURE, CONNECTIVITY,
         * MISSING_USER_DATA and USER_INSOLVENT.
         */
        companion object {
            /**
             * JvmStatic exposes the getter as a static method on NotReadyReason for Java callers.
             */
            @JvmStatic
            val transientNotReadyReasons: EnumSet<NotReadyReason>
                get() {
                    // A new EnumSet is built on every read, so callers may modify the returned set
                    // without affecting later reads.
                    val noneOf = EnumSet.noneOf(NotReadyReason::class.java)
                    // Iteration follows declaration order, and EnumSet keeps that same order
                    // regardless of insertion.
                    NotReadyReason.values().forEach {
                        if (it.isTransient) {
                            noneOf.add(it)
                        }
                    }
                    return noneOf
                }
        }
    }

    /**
     * Describes possible tracking idle reasons.
     */
    enum class TrackingIdleReason {
        /**
         * Location services are not enabled.
         */
        LOCATION_SERVICE_NOT_AVAILABLE,

        /**
         * Permission was downgraded for the location services.
         */
        LOCATION_SERVICES_INSUFFICIENT_ACCURACY_PERMISSION,

        /**
         * Location accuracy is not enabled.
         */
        LOCATION_SERVICES_WRONG_ACCURACY
    }

    /**
     * Describes possible checking out reasons.
     */
    enum class CheckingOutReason {
        /**
         * The current location does not correspond to a known station.
         */
        NO_CHECKOUT_LOCATION
    }

    /**
     * Describes possible tracking process states.
     *
     * @property value numeric value of the state
     */
    interface State {
        /**
         * Matches the name member of enum classes, so an enum can implement this interface without
         * declaring it again.
         */
        val name: String

        val value: Int

        /**
         * Each state value is a distinct prime number; the shown code relies only on the values
         * being distinct, so any new state needs a value not already used here.
         */
        companion object {
            /**
             * SYNC is the smallest value, 1, and CLOSED the largest, 19; comparisons on these
             * numbers follow that ordering.
             */
            const val SYNC = 1
            const val NOT_READY = 2
            const val READY = 3
            const val CHECKING_IN = 5
            const val TRACKING = 7
            const val TRACKING_IDLE = 11
            const val CHECKING_OUT = 13
            const val CLOSING = 17
            const val CLOSED = 19
        }
    }

    /**
     * Listener for receiving a tracking state.
     */
    interface Listener {

        /**
         * Tracking is idle.
         *
         * @param tracker
         * @param reasons Reasons why tracking has idled.
         */
        fun onTrackingIdle(tracker: Tracker, reasons: EnumSet<TrackingIdleReason>)

        /**
         * Tracking.
         */
        fun onTracking(tracker: Tracker)

        /**
         * Not ready.
         *
         * @param reasons Reasons why not ready.
         */
        fun onNotReady(reasons: EnumSet<NotReadyReason>)

        /**
         * Ready.
         */
        fun onReady(stations: List<Station>)

        /**
         * Closing.
         */
        fun onClosing()

        /**
         * Closed.
         */
        fun onClosed(lastTrackerId: TrackerId)

        /**
         * Syncing data.
         */
        fun onSync()

        /**
         * Checking in.
         */
        fun onCheckingIn()

        /**
         * Checking out.
         *
         * @param reasons reasons
         */
        fun onCheckingOut(reasons: EnumSet<CheckingOutReason>)

        /**
         * Warnings changed.
         *
         * @param warnings Tracking warnings, if any, otherwise the list is empty.
         */
        fun onWarningsChanged(warnings: List<Warning>)
    }

    /**
     * Set the listener for receiving tracking state.
     */
    fun setStateListener(listener: JourneyTracking.Listener?)

    /**
     * Set the checkout listener for receiving the status of the check out process.
     */
    fun setCheckoutWarningListener(listener: CheckoutWarningListener?)

    /**
     * @return true if there is an active tracker.
     */
    fun hasActiveTracker(): Boolean

    /**
     * Set the service notification which will be displayed when tracking is in progress.
     */
    fun setServiceNotification(notification: Notification)

    /**
     * Notify current state.
     */
    fun notifyState()

    /**
     * Trigger check in and raise an exception if there is an ongoing check in or check out.
     */
    @Throws(IllegalStateException::class)
    fun checkIn(params: CheckInParams)

    /**
     * Trigger check out and raise an exception if there is an ongoing check in or check out.
     *
     * @param force check out forcibly if there is already an ongoing check in or check out.
     */
    @Throws(IllegalStateException::class)
    fun checkOut(force: Boolean)

    /**
     * Warnings currently active [Warning]
     */
    fun getWarnings(): List<Warning>

    /**
     * These strings are fully qualified constants, and changing either one breaks any code that
     * matches on the exact text.
     */
    companion object {

        // This key and TRACKING_IDLE use different prefixes, so code must compare against each
        // full string rather than a shared prefix.
        const val LOCATION_OUTDATED_WARNING = "com.zalririx.sdk.LOCATION_OUTDATED_WARNING"

        const val TRACKING_IDLE = "com.zalririx.TRACKING_IDLE"
    }
}
