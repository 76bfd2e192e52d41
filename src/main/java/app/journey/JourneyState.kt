/*
 * Models each journey tracking state as a subtype of one sealed class, so a when over JourneyState
 * can cover every case without an else branch. States with no payload are singleton objects.
 * States that carry reasons, warnings, stations or a tracker are data classes, compared by their
 * fields. Every state passes a fixed stateName and supplies a description, isAvailable and
 * isActionRequired; only NotReadyState derives isAvailable from its payload.
 */
package app.journey

import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.api.services.tracking.Tracker
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import java.util.EnumSet

/**
 * Journey tracking states of the sdk together with their availability flags
 * [isAvailable] and [isActionRequired].
 */

sealed class JourneyState(val stateName: String) {
    /**
     * Null for Onboarding, UserBlocked, AuthIssue and UserHasGA; every other state builds a "State
     * [onX]" text, adding its payload where it has one.
     */
    abstract val description: String?
    abstract val isAvailable: Boolean
    abstract val isActionRequired: Boolean

    object OnboardingState : JourneyState("Onboarding") {
        override val description: String? = null
        override val isAvailable = true
        override val isActionRequired = false
    }

    object UserBlockedState : JourneyState("UserBlocked") {
        override val description: String? = null
        override val isAvailable = true
        override val isActionRequired = true
    }

    object AuthIssueState : JourneyState("AuthIssue") {
        override val description = null
        override val isAvailable = true
        override val isActionRequired = true
    }

    object UserHasGAState : JourneyState("UserHasGA") {
        override val description = null
        override val isAvailable = true
        override val isActionRequired = true
    }

    /**
     * Reasons is an EnumSet, so it iterates in the enum's declaration order, not insertion order:
     * the isFirstReason getters test the lowest-ordinal reason present, and first() throws
     * NoSuchElementException when the set is empty.
     */
    data class NotReadyState(val reasons: EnumSet<JourneyTracking.NotReadyReason>) :
        JourneyState("NotReady") {
        val hasUserInsolvent: Boolean
            get() = reasons.contains(JourneyTracking.NotReadyReason.USER_INSOLVENT)
        val hasStationLookupDisabled: Boolean
            get() = reasons.contains(JourneyTracking.NotReadyReason.STATION_LOOKUP_DISABLED)
        val isFirstReasonLoadingStations: Boolean
            get() = reasons.first() == JourneyTracking.NotReadyReason.LOADING_STATIONS
        val isFirstReasonStationLookupDisabled: Boolean
            get() = reasons.first() == JourneyTracking.NotReadyReason.STATION_LOOKUP_DISABLED
        /**
         * Built once at construction, joining reason names with ", " in declaration order; the
         * getters are re-read on each access, so mutating the EnumSet later changes them but not
         * this text.
         */
        override val description: String =
            "State [onNotReady] reasons: ${reasons.joinToString { it.name }}"
        /**
         * True only when STATION_LOOKUP_DISABLED is among the reasons, e.g. {USER_INSOLVENT} gives
         * false and {USER_INSOLVENT, STATION_LOOKUP_DISABLED} gives true.
         */
        override val isAvailable: Boolean
            get() = hasStationLookupDisabled
        override val isActionRequired = true

        /**
         * Replaces the generated toString; the EnumSet prints in brackets, e.g.
         * NotReady(reasons=[USER_INSOLVENT]).
         */
        override fun toString(): String {
            return "NotReady(reasons=$reasons)"
        }
    }

    /**
     * Closing, Closed, CheckingOut, Tracking and TrackingIdle are neither available nor
     * action-required.
     */
    object ClosingState : JourneyState("Closing") {
        override val description = "State [onClosing]"
        override val isAvailable = false
        override val isActionRequired = false
    }

    data class ClosedState(val trackerId: TrackerId) : JourneyState("Closed") {
        override val description: String = "State [onClosed] trackerId: $trackerId"
        override val isAvailable = false
        override val isActionRequired = false

        override fun toString(): String {
            return "Closed(trackerId=$trackerId)"
        }
    }

    data class WarningsChangedState(val warnings: List<JourneyTracking.Warning>) :
        JourneyState("WarningsChanged") {
        override val description: String =
            "State [onWarningsChanged] warnings: ${warnings.joinToString { it.toString() }}"
        override val isAvailable = true
        override val isActionRequired = true

        override fun toString(): String {
            return "WarningsChanged(warnings=$warnings)"
        }
    }

    /**
     * Station names come from each Station's name() method; an empty list gives "State [onReady]
     * nearbyStations: " with nothing after the colon.
     */
    data class ReadyState(val nearbyStations: List<Station>) : JourneyState("Ready") {
        override val description: String =
            "State [onReady] nearbyStations: ${nearbyStations.joinToString { it.name() }}"
        override val isAvailable = true
        override val isActionRequired = true

        override fun toString(): String {
            return "Ready(nearbyStations=$nearbyStations)"
        }
    }

    /**
     * Sync and CheckingIn, like a NotReadyState without STATION_LOOKUP_DISABLED, are unavailable
     * yet action-required.
     */
    object SyncState : JourneyState("Sync") {
        override val description: String = "State [onSync]"
        override val isAvailable = false
        override val isActionRequired = true
    }

    object CheckingInState : JourneyState("CheckingIn") {
        override val description: String = "State [onCheckingIn]"
        override val isAvailable = false
        override val isActionRequired = true
    }

    data class CheckingOutState(val reasons: EnumSet<JourneyTracking.CheckingOutReason>) :
        JourneyState("CheckingOut") {
        override val description: String =
            "State [onCheckingOut] reasons: ${reasons.joinToString { it.name }}"
        override val isAvailable = false
        override val isActionRequired = false

        override fun toString(): String {
            return "CheckingOut(reasons=$reasons)"
        }
    }

    /**
     * The description reads tracker.trackerId once when the state is created, while equality and
     * hashing use the whole Tracker.
     */
    data class TrackingState(val tracker: Tracker) : JourneyState(
        "Tracking"
    ) {
        override val description: String =
            "State [onTracking] trackerId: ${tracker.trackerId}"
        override val isAvailable = false
        override val isActionRequired = false

        override fun toString(): String {
            return "Tracking(tracker=$tracker)"
        }
    }

    /**
     * Equality includes startTime, so two idle states with the same tracker and reasons but
     * different start times are not equal.
     */
    data class TrackingIdleState(
        val tracker: Tracker,
        val reasons: EnumSet<JourneyTracking.TrackingIdleReason>,
        val startTime: Long
    ) : JourneyState("TrackingIdle") {
        /**
         * Only the reasons appear here; tracker and startTime show up just in toString.
         */
        override val description: String =
            "State [onTrackingIdle] reasons: ${reasons.joinToString { it.name }}"
        override val isAvailable = false
        override val isActionRequired = false

        override fun toString(): String {
            return "TrackingIdle(tracker=$tracker, reasons=$reasons, startTime=$startTime)"
        }
    }
}
