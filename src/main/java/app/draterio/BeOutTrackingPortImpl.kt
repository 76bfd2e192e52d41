/*
 * Each be-out callback becomes a DataEvent with source APP, the current server clock state, the
 * transition kind's name as subtype and a JSON body. The event is handed to the tracker processor,
 * or dropped with a warning when there is none. onBeOutPerformed additionally checks the tracker
 * out with the BE_OUT reason. The instance registers itself with the journey state manager at
 * construction and fans every state change out to its own BeOutStateListener set.
 */
package app.draterio

import android.util.Log
import app.journey.state.StateObservable
import app.journey.state.TrackingState
import app.tracking3.JourneyTrackingImpl
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.draterio.BeOutAbortReason
import com.zalririx.sdk.api.services.draterio.BeOutNotificationPayload
import com.zalririx.sdk.internal.domains.DataEvent
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.events.CheckoutReason
import com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl
import com.google.gson.JsonObject
import timing.TrackingTimer

/**
 * Turns be-out callbacks into APP-sourced tracking events and relays journey state changes to its
 * own listeners.
 */
class BeOutTrackingPortImpl(
    private val trackersManager: TrackersManagerImpl,
    journeyTrackingImpl: JourneyTrackingImpl,
    private val serverClock: TrackingTimer
) : BeOutTrackingPort, StateObservable.Listener {

    /**
     * Adding the same listener twice leaves it registered once, so it is called once per change.
     * This class offers no removal, so listeners stay for the life of the instance.
     */
    private val listeners = mutableSetOf<BeOutStateListener>()

    /**
     * listeners is declared above this block, so it is already initialised if a state change
     * arrives right after registration.
     */
    init {
        // Registers in the constructor, so state changes reach this instance for as long as the
        // journey state manager holds it.
        journeyTrackingImpl.journeyStateManager.listeners.add(this)
    }

    override fun addListener(listener: BeOutStateListener) {
        // The listener set is guarded by its own monitor because registration and state fan-out
        // may run on different threads.
        synchronized(listeners) { listeners.add(listener) }
    }

    /**
     * For example, onBeOutScheduled at epoch millisecond 1000 yields subtype drateRioScheduled and
     * a body holding only plannedAt 1000.
     */
    private fun createEvent(
        subtype: BeOutTransitionKind,
        reason: BeOutAbortReason? = null,
        beOutNotificationPayload: BeOutNotificationPayload? = null,
        plannedAt: Instant? = null,
        data: Pair<String, Instant>? = null
    ): DataEvent {
        // Events are stamped with the server clock state, while diagnostic and performed times
        // below use the device clock via Instant.now().
        return DataEvent(
            TrackingEventSource.APP,
            serverClock.currentState(),
            subtype.name,
            JsonObject().apply {
                // Only non-null arguments become properties, so each event subtype carries just
                // the fields its caller supplied.
                reason?.let { addProperty("reason", reason.name) }
                // The status is stored by its enum name. updatedAt is stored as epoch milliseconds
                // and countdownDuration as a length in milliseconds.
                beOutNotificationPayload?.let {
                    addProperty("status", it.status.name)
                    addProperty("updatedAt", it.updatedAt.toEpochMilli())
                    addProperty("countdownDuration", it.countdownDuration.toMillis())
                }
                plannedAt?.let { addProperty("plannedAt", it.toEpochMilli()) }
                // Diagnostics carry the message together with the device time it was reported, in
                // epoch milliseconds.
                data?.let {
                        addProperty("message", it.first)
                        addProperty("at", it.second.toEpochMilli())
                    }
                }
            )
    }

    /**
     * The event is built lazily, only when a tracker processor exists; otherwise nothing is
     * recorded and only a warning is logged.
     */
    private fun dispatchEvent(event: () -> DataEvent) {
        trackersManager.trackerProcessor?.let {
            it.onTrackingEvent(
                event()
            )
        } ?: Log.w(TAG, "TrackerProcessor is null")
    }

    override fun onBeOutScheduled(at: Instant) = dispatchEvent {
        createEvent(
            subtype = BeOutTransitionKind.drateRioScheduled,
            plannedAt = at
        )
    }

    override fun onBeOutDiagnostics(message: String) = dispatchEvent {
        createEvent(
            subtype = BeOutTransitionKind.drateRioDiagnostics,
            data = message to Instant.now()
        )
    }

    override fun onPollReceived(payload: BeOutNotificationPayload) = dispatchEvent {
        createEvent(
            subtype = BeOutTransitionKind.drateRioPollReceived,
            beOutNotificationPayload = payload
        )
    }

    /**
     * Builds the same body as a poll, so only the subtype tells push and poll apart.
     */
    override fun onPushReceived(payload: BeOutNotificationPayload) = dispatchEvent {
        createEvent(
            subtype = BeOutTransitionKind.drateRioPushReceived,
            beOutNotificationPayload = payload
        )
    }

    override fun onBeOutAborted(reason: BeOutAbortReason) = dispatchEvent {
        createEvent(
            subtype = BeOutTransitionKind.drateRioAborted,
            reason = reason
        )
    }

    /**
     * Records the performed event before checking out, so the event lands while the tracker is
     * still active.
     */
    override fun onBeOutPerformed() {
        // This skips dispatchEvent because the same processor reference must also perform the
        // checkout. Here plannedAt holds the device time at which performance was reported.
        trackersManager.trackerProcessor?.let {
            it.onTrackingEvent(
                createEvent(
                    subtype = BeOutTransitionKind.drateRioPerformed,
                    plannedAt = Instant.now()
                )
            )
            it.checkOut(true, CheckoutReason.BE_OUT)
        } ?: Log.w(TAG, "TrackerProcessor is null")
    }

    override fun onStateChanged(state: TrackingState) {
        // Listeners are called while the lock is held, so a listener that registers another
        // listener from its callback runs on the same thread and simply re-enters.
        synchronized(listeners) {
            // toList copies the set first, so a listener added during the loop does not disturb
            // the iteration and is first called on the next change.
            listeners.toList().forEach { listener ->
                listener.onStateChanged(state)
            }
        }
    }

    companion object {
        private const val TAG = "DrateRioTSPImpl"
    }
}
