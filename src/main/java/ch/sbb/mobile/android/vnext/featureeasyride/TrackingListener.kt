/*
 * Bridges the tracking SDK's listener callbacks into the manager's journey state. Each callback
 * builds the matching JourneyState, passes its description to the manager and then writes the
 * state to the journey state flow, so the description is set before collectors see the new state.
 * Several callbacks also switch the service notification on or off, cancel notifications by id, or
 * schedule a pending reset. The tracking-idle callback reads the previous state to keep its start
 * time, and the not-ready callback can also flag the session as insolvent.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import android.content.Context
import app.journey.JourneyState
import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.api.services.tracking.Tracker
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import kotlinx.coroutines.flow.update
import java.util.EnumSet

/**
 * Listens to ZalriRix journey tracking callbacks and updates the journey state flow accordingly.
 */
class TrackingListener(private val manager: BravaZoManager, private val context: Context) : JourneyTracking.Listener {

    override fun onCheckingIn() {
        // Checking in, tracking and tracking idle pass true, while checking out and closing pass
        // false; the remaining callbacks leave the service notification alone.
        manager.updateServiceNotificationFor(context, true)
        with(manager) {
            val current = getJourneyStateFlow()
            val newState = JourneyState.CheckingInState
            updateDescription(newState.description)
            current.value = newState
        }
    }

    override fun onCheckingOut(reasons: EnumSet<JourneyTracking.CheckingOutReason>) {
        manager.updateServiceNotificationFor(context, false)
        with(manager) {
            val current = getJourneyStateFlow()
            val newState = JourneyState.CheckingOutState(reasons)
            updateDescription(newState.description)
            current.value = newState
        }
    }

    /**
     * Unlike onClosing, this callback does not touch the service notification and only records the
     * closed tracker id.
     */
    override fun onClosed(trackerId: TrackerId) {
        with(manager) {
            val current = getJourneyStateFlow()
            val newState = JourneyState.ClosedState(trackerId)
            updateDescription(newState.description)
            current.value = newState
        }
    }

    override fun onClosing() {
        manager.updateServiceNotificationFor(context, false)
        with(manager) {
            val current = getJourneyStateFlow()
            val newState = JourneyState.ClosingState
            updateDescription(newState.description)
            current.value = newState
        }
    }

    override fun onNotReady(reasons: EnumSet<JourneyTracking.NotReadyReason>) {
        // onReady cancels the same three ids, whereas onTracking cancels only 43 and 44.
        manager.cancelNotificationFor(42)
        manager.cancelNotificationFor(43)
        manager.cancelNotificationFor(44)
        with(manager) {
            val current = getJourneyStateFlow()
            val new = JourneyState.NotReadyState(reasons)
            updateDescription(new.description)

            // The flag is only ever set to true here, and copy keeps the other session fields; a
            // later ready state does not clear it.
            if (new.hasUserInsolvent) {
                with(sessionStateMutable) {
                    update { it.copy(isInsolvent = true) }
                }
            }
            // In both the not-ready and ready callbacks, the reset is scheduled before the new
            // state is published.
            schedulePendingReset()
            current.value = new
        }
    }

    override fun onReady(nearbyStations: List<Station>) {
        manager.cancelNotificationFor(42)
        manager.cancelNotificationFor(43)
        manager.cancelNotificationFor(44)
        with(manager) {
            val current = getJourneyStateFlow()
            val new = JourneyState.ReadyState(nearbyStations)
            updateDescription(new.description)
            schedulePendingReset()
            current.value = new
        }
    }

    override fun onSync() {
        with(manager) {
            val current = getJourneyStateFlow()
            val new = JourneyState.SyncState
            updateDescription(new.description)
            current.value = new
        }
    }

    override fun onTracking(tracker: Tracker) {
        manager.updateServiceNotificationFor(context, true)
        manager.cancelNotificationFor(43)
        manager.cancelNotificationFor(44)
        with(manager) {
            val current = getJourneyStateFlow()
            val new = JourneyState.TrackingState(tracker)
            updateDescription(new.description)
            current.value = new
        }
    }

    override fun onTrackingIdle(tracker: Tracker, reasons: EnumSet<JourneyTracking.TrackingIdleReason>) {
        manager.updateServiceNotificationFor(context, true)
        with(manager) {
            val currentState = getJourneyStateFlow().value
            // Repeated idle callbacks keep the first idle start time. If the state is already
            // TrackingIdleState, its startTime is reused; otherwise the current wall-clock time is
            // taken. For example, idle at 1000 ms and then again at 5000 ms keeps 1000.
            val startTime = if (currentState is JourneyState.TrackingIdleState) {
                currentState.startTime
            } else {
                System.currentTimeMillis()
            }

            val current = getJourneyStateFlow()
            val new = JourneyState.TrackingIdleState(tracker, reasons, startTime)
            updateDescription(new.description)
            current.value = new
        }
    }

    override fun onWarningsChanged(warnings: List<JourneyTracking.Warning>) {
        with(manager) {
            val current = getJourneyStateFlow()
            val newState = JourneyState.WarningsChangedState(warnings)
            updateDescription(newState.description)
            current.value = newState
        }
    }
}
