/*
 * Tracks a planned be-out countdown for one tracker and reports its transitions to registered
 * listeners and to the tracking port. Pushes, poll results, journey state changes, ticks and user
 * aborts all become BeOutEvents for the inner StateMachine. Its synchronized handleEvent moves
 * between Idle, Tracking and Planned. Tracking starts only for a tracked journey whose tracker has
 * be-out enabled. An OUT status then starts the timer and enters Planned. An IN, a user abort or
 * an elapsed timer returns to Tracking, and leaving the journey drops to Idle. Ticks request polls
 * on the tracker's interval, and polls run on the IO dispatcher and re-enter the machine with
 * their result.
 */
package app.draterio

import android.util.Log
import app.auth.DefaultDispatcherProvider
import app.auth.DispatcherProvider
import app.auth.compareInstants
import app.auth.plusDuration
import app.journey.state.TrackingState
import app.tracking3.TrackerSettings
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.draterio.BeOutAbortReason
import com.zalririx.sdk.api.services.draterio.BeOutInOutStatus
import com.zalririx.sdk.api.services.draterio.BeOutNotificationPayload
import com.zalririx.sdk.api.services.draterio.BeOutService
import com.zalririx.sdk.api.services.draterio.BeOutServiceListener
import com.zalririx.sdk.api.services.draterio.BeOutState
import com.zalririx.sdk.api.services.draterio.BeOutTransition
import com.zalririx.sdk.internal.domains.trackerclientoptions.BeOutPollingIntervalTrackerClientOption
import com.zalririx.sdk.internal.services.draterio.BeOutServicePort
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BeOutServiceImpl(
    private val servicePort: BeOutServicePort,
    private val trackingServicePort: BeOutTrackingPort,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val ticker: BeOutTimer
) : BeOutService, BeOutStateListener {
    /**
     * Guarded by its own monitor, separate from the state machine's lock.
     */
    private var listeners = mutableSetOf<BeOutServiceListener>()
    /**
     * Starts in Idle; nothing can be planned until a be-out enabled journey is tracked and an OUT
     * status follows.
     */
    private val stateMachine = StateMachine()

    init {
        // Journey state changes from the port then arrive through onStateChanged.
        trackingServicePort.addListener(this)
        // Ticks drive both periodic polling and the fallback completion of a planned countdown.
        // Both paths go through the synchronized handleEvent.
        GlobalScope.launch(dispatcherProvider.defaultDispatcher) {
            // Every tick becomes a PollTick, and the current state decides whether it polls,
            // completes an overdue countdown or is ignored.
            ticker.ticks().collect { stateMachine.handleEvent(BeOutEvent.PollTick) }
        }
    }

    /**
     * Planned exposes its target time and an abort callback that feeds AbortRequested into the
     * machine; Idle and Tracking both read as NotPlanned.
     */
    override val beOutState: BeOutState
        get() {
            return when (val state = stateMachine.state) {
                is ServiceState.Planned -> BeOutState.Planned(state.at) {
                    stateMachine.handleEvent(BeOutEvent.AbortRequested)
                }
                else -> BeOutState.NotPlanned
            }
        }

    override fun handleNotification(payload: BeOutNotificationPayload) {
        // The push is reported to the tracking port even if the state machine then discards it.
        trackingServicePort.onPushReceived(payload)
        stateMachine.handleEvent(BeOutEvent.NewStatus(payload))
    }

    override fun registerBeOutServiceListener(listener: BeOutServiceListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    override fun unregisterBeOutServiceListener(listener: BeOutServiceListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    private fun propagateTransition(transition: BeOutTransition) {
        // Listeners are called while holding the set's lock. A listener that registers or
        // unregisters from another thread during the callback waits until propagation ends.
        synchronized(listeners) {
            // Iterating a copy means a listener that registers or unregisters on the same thread
            // during its callback, where the re-entrant lock is already held, does not disturb the
            // loop.
            for (listener in listeners.toList()) {
                "propagating transition: $transition".logI()
                listener.handleTransition(transition)
            }
        }
    }

    /**
     * Starts at the epoch, so the first poll whose updatedAt is later than that is reported.
     */
    private var lastUpdatedAt: Instant = Instant.ofEpochMilli(0)

    private fun requestPoll(trackerId: String) {
        // Runs on the IO dispatcher. The result re-enters the synchronized handleEvent, so it is
        // serialized with pushes and ticks.
        GlobalScope.launch(dispatcherProvider.ioDispatcher) {
            try {
                trackingServicePort.onBeOutDiagnostics("requesting status")
                // A failure here or inside the state machine is caught below and only reported as
                // diagnostics; the state stays as it was until a later tick polls again.
                val payload = servicePort.fetchBeOutPayload(trackerId)

                stateMachine.handleEvent(BeOutEvent.NewStatus(payload))

                // lastUpdatedAt only tracks what was reported to onPollReceived. It is separate
                // from the state machine's lastEventAt, so a poll returning an already pushed
                // update is still handed to the state machine but not reported again.
                if (payload.updatedAt.compareInstants(lastUpdatedAt) > 0) {
                    trackingServicePort.onPollReceived(payload)
                    lastUpdatedAt = payload.updatedAt
                }
            } catch (e: Exception) {
                trackingServicePort.onBeOutDiagnostics("Error polling: ${e.message}")
            }
        }
    }

    override fun onStateChanged(state: TrackingState) {
        stateMachine.handleEvent(BeOutEvent.JourneyStateChanged(state))
    }

    private inner class StateMachine(initialState: ServiceState = ServiceState.Idle) {
        var state: ServiceState = initialState
            private set
        /**
         * updatedAt of the last accepted status for the tracked tracker; it is used both to drop
         * older events and to decide whether an OUT is new.
         */
        private var lastEventAt = Instant.ofEpochMilli(0)

        /**
         * Called only from the Tracking and Planned branches, with the lock held. It sets Planned,
         * starts the timer, and then notifies listeners and the port.
         */
        private fun scheduleTimer(event: BeOutEvent.NewStatus, tracker: TrackerSettings) {
            // Example: now 10:00:00 with a countdown of 90 s gives at = 10:01:30.
            val at = ticker.now().plusDuration(event.payload.countdownDuration)
            state = ServiceState.Planned(tracker, at)

            // The timer is started after state becomes Planned, so an immediate TimerElapsed finds
            // the Planned state.
            ticker.startTimer(at)

            propagateTransition(
                BeOutTransition.Scheduled(BeOutState.Planned(at) {
                    handleEvent(BeOutEvent.AbortRequested)
                })
            )
            trackingServicePort.onBeOutScheduled(at)
        }

        /**
         * Returns to Tracking for the same tracker, so a later OUT status can plan a new
         * countdown.
         */
        private fun completePlanned(planned: ServiceState.Planned) {
            state = ServiceState.Tracking(planned.tracker)

            propagateTransition(BeOutTransition.Performed(BeOutState.NotPlanned))
            trackingServicePort.onBeOutPerformed()
        }

        @Synchronized
        fun handleEvent(event: BeOutEvent) {
            "got event: $event".logI()
            // NewStatus events older than the last accepted update are dropped here, whatever the
            // state, so a slow poll response cannot undo a newer push. Equal timestamps pass and
            // are handled per state.
            if (event is BeOutEvent.NewStatus && event.payload.updatedAt.compareInstants(lastEventAt) < 0) {
                "Discarded out of order event. Last: $lastEventAt, but got: ${event.payload.updatedAt}".logD()
                return
            }

            when (val current = state) {
                is ServiceState.Idle -> {
                    // In Idle only a tracked journey starts anything; NewStatus, TimerElapsed and
                    // AbortRequested are logged as unexpected and dropped, and lastEventAt stays
                    // unchanged.
                    when (event) {
                        is BeOutEvent.JourneyStateChanged -> {
                            when (val journeyState = event.journeyStateWithTracker) {
                                is TrackingState.Tracking -> {
                                    // With be-out disabled the machine stays Idle, and only a
                                    // later journey state change can move it to Tracking.
                                    if (journeyState.tracker.isBeOutEnabled) {
                                        state = ServiceState.Tracking(journeyState.tracker)

                                        // The interval is read once, when tracking starts, and
                                        // kept for the whole session.
                                        pollInterval = journeyState.tracker.beOutPollingInterval
                                        // If poll interval is 0 (or less), it means that polling should be disabled
                                        if (pollInterval.toMillis() <= 0) {
                                            // Long.MAX_VALUE pushes the next poll out of reach, so
                                            // PollTick never requests a poll for this tracker.
                                            nextPollAt = Instant.ofEpochMilli(Long.MAX_VALUE)
                                        } else {
                                            // At the epoch, so the first PollTick after entering
                                            // Tracking polls at once.
                                            nextPollAt = Instant.ofEpochMilli(0)
                                        }
                                    } // Ignored otherwise

                                }

                                else -> {
                                    // Ignored
                                }
                            }
                        }

                        is BeOutEvent.PollTick -> {
                            // Ignored
                        }

                        else -> {
                            logUnexpected(event)
                        }
                    }
                }

                is ServiceState.Tracking -> {
                    when (event) {
                        is BeOutEvent.NewStatus -> {
                            // A status for another tracker is only logged and does not advance
                            // lastEventAt or lastSeenAt.
                            if (event.payload.trackerId == current.tracker.trackerId) {
                                if (event.payload.status == BeOutInOutStatus.out) { // Rather than directly handling OUT, we use reuse the same logic as in Planned state, that also covers re-starting the timer for updates
                                    // Only a strictly newer OUT schedules a countdown. A repeated
                                    // OUT with the same updatedAt leaves the tracker in Tracking.
                                    if (event.payload.updatedAt.compareInstants(lastEventAt) > 0) {
                                        scheduleTimer(event, current.tracker)
                                    }
                                }

                                // Updated for every matching status, IN or OUT, and only after the
                                // OUT check, so that check compares against the previous time.
                                lastEventAt = event.payload.updatedAt
                                // The monotonic receive time that isStale later measures from.
                                lastSeenAt = ticker.elapsedRealtime()
                            } else {
                                Log.w(
                                    "DrateRioService",
                                    "Wrong trackerId. Expected ${current.tracker.trackerId}, but got ${event.payload.trackerId}"
                                )
                            }
                        }

                        is BeOutEvent.JourneyStateChanged -> {
                            when (val journeyState = event.journeyStateWithTracker) {
                                is TrackingState.Tracking,
                                is TrackingState.TrackingIdle -> {
                                    // Still good
                                }

                                else -> {
                                    // No transition is sent, because nothing was planned.
                                    state = ServiceState.Idle
                                }
                            }
                        }

                        is BeOutEvent.PollTick -> {
                            // The poll itself is asynchronous, so its result comes back later as a
                            // NewStatus event.
                            if (ticker.now().compareInstants(nextPollAt) >= 0) {
                                // Example: a 30 s interval with a tick at 12:00:05 gives the next
                                // poll at 12:00:35.
                                nextPollAt = ticker.now().plusDuration(pollInterval)
                                // A tracker without an id skips the poll but has still advanced
                                // nextPollAt.
                                current.tracker.trackerId?.value()?.let { requestPoll(it) }
                            }
                        }

                        else -> {
                            logUnexpected(event)
                        }
                    }
                }

                is ServiceState.Planned -> {
                    // Every event type has a branch here, so this when needs no else.
                    when (event) {
                        is BeOutEvent.NewStatus -> {

                            if (event.payload.trackerId == current.tracker.trackerId) {
                                // Branches are tried in order, so IN is checked before any
                                // timestamp. A repeated non-IN status before the planned time,
                                // with no stale timer pending, matches no branch and only updates
                                // the bookkeeping below.
                                when {
                                    // IN wins whether or not its updatedAt is newer, and ends the
                                    // countdown back in Tracking.
                                    event.payload.status == BeOutInOutStatus.`in` -> {
                                        state = ServiceState.Tracking(current.tracker)
                                        ticker.stopTimer()

                                        propagateTransition(
                                            BeOutTransition.Aborted(BeOutState.NotPlanned, BeOutAbortReason.systemInitiated)
                                        )
                                        trackingServicePort.onBeOutAborted(BeOutAbortReason.systemInitiated)
                                    }

                                    // A newer update that is not IN restarts the countdown from
                                    // now, using the new countdownDuration.
                                    event.payload.updatedAt.compareInstants(lastEventAt) > 0 -> {
                                        // Planned -> Planned but "at" changed
                                        ticker.stopTimer()
                                        // scheduleTimer replaces state with a new Planned and
                                        // sends listeners a fresh Scheduled transition carrying
                                        // the new time.
                                        scheduleTimer(event, current.tracker)
                                    }

                                    // Reached only when the update is not newer than the last one,
                                    // either after a stale TimerElapsed triggered a poll or when
                                    // the planned time has already passed. The repeated status
                                    // confirms the countdown and completes it.
                                    timerCompleted || ticker.now().compareInstants(current.at) >= 0 -> {
                                        trackingServicePort.onBeOutDiagnostics(
                                            when {
                                                // We got the event, it's the same update as the previous one.
                                                timerCompleted -> "timer completed, update was stale and got same update"
                                                // We didn't get the event but time is in the past, and we got the same update again.
                                                else -> "timer did NOT complete, but time already exceeded planned time when we got the same update"
                                            }
                                        )
                                        // Cleared before completing so that a later repeated
                                        // update in Tracking cannot reuse it.
                                        timerCompleted = false
                                        completePlanned(current)
                                    }
                                }
                                // Recorded after the branches so the comparisons above see the
                                // previous update time.
                                lastEventAt = event.payload.updatedAt
                                lastSeenAt = ticker.elapsedRealtime()
                                // Any accepted update for this tracker ends the wait started by a
                                // stale timer.
                                timerCompleted = false
                            } else {
                                Log.w(
                                    "DrateRioService",
                                    "Wrong trackerId. Expected ${current.tracker.trackerId}, but got ${event.payload.trackerId}"
                                )
                            }
                        }

                        is BeOutEvent.JourneyStateChanged -> {
                            when (val journeyState = event.journeyStateWithTracker) {
                                is TrackingState.Tracking,
                                is TrackingState.TrackingIdle -> {
                                    // Still good
                                }

                                else -> {
                                    // Leaving tracking while planned cancels the countdown and
                                    // reports a system abort.
                                    state = ServiceState.Idle
                                    // Stopped so that no TimerElapsed arrives for a plan that no
                                    // longer exists.
                                    ticker.stopTimer()
                                    propagateTransition(
                                        BeOutTransition.Aborted(BeOutState.NotPlanned, BeOutAbortReason.systemInitiated)
                                    )
                                    trackingServicePort.onBeOutAborted(BeOutAbortReason.systemInitiated)
                                }
                            }
                        }

                        is BeOutEvent.TimerElapsed -> {
                            // A timer firing without a recent status (over 60000 ms since the last
                            // one) is not trusted. A poll is requested and its response completes
                            // the plan through the NewStatus branch above.
                            if (isStale()) {
                                // If it's stale, we should request a poll, and wait for the response.
                                timerCompleted = true // Mark it as already completed, so we only do this logic once.
                                // Self handling of this event done in the block above.

                                current.tracker.trackerId?.value()?.let { requestPoll(it) }
                            } else {
                                // If not stale (means: last seen update is recent enough), it means we've waited full time, we should consider it done
                                completePlanned(current)
                            }
                        }

                        is BeOutEvent.AbortRequested -> { // User tapped "cancel"
                            // A user abort keeps tracking, while leaving the journey drops to
                            // Idle; the reason reported here is userInitiated.
                            state = ServiceState.Tracking(current.tracker)
                            ticker.stopTimer()

                            propagateTransition(
                                BeOutTransition.Aborted(BeOutState.NotPlanned, BeOutAbortReason.userInitiated)
                            )
                            trackingServicePort.onBeOutAborted(BeOutAbortReason.userInitiated)
                        }
                        is BeOutEvent.PollTick -> {
                            // now is read once, so both comparisons below use the same instant.
                            val now = ticker.now()
                            // Covers a missed timer callback: once the planned time has passed,
                            // the tick re-enters handleEvent as TimerElapsed. That is safe because
                            // the method is synchronized and the lock is re-entrant on the same
                            // thread.
                            if (now.compareInstants(current.at) >= 0) { // Just a fail-safe - when we ignore a callback from the timer, this will complete it anyway
                                // The countdown's own timer is cancelled before the plan is
                                // completed here.
                                ticker.stopTimer()
                                // Goes through the same stale check as a real timer event, so a
                                // plan whose last status is old still triggers a confirming poll
                                // instead of completing at once.
                                handleEvent(BeOutEvent.TimerElapsed)
                            } else if (now.compareInstants(nextPollAt) >= 0) {
                                // Polling continues during the countdown on the same interval, so
                                // an IN or a changed countdown is picked up even without a push.
                                nextPollAt = now.plusDuration(pollInterval)
                                current.tracker.trackerId?.value()?.let { requestPoll(it) }
                            }
                        }
                    }
                }
            }

            "state is now: $state".logI()
        }

        /**
         * Used for events that mean nothing in the current state; the event is dropped and the
         * state is kept.
         */
        private fun logUnexpected(event: BeOutEvent) {
            Log.w(
                "DrateRioService",
                "Unexpected combination ${state.javaClass.simpleName}, ${event.javaClass.simpleName}"
            )
        }

        /**
         * Set with each accepted status for the tracked tracker. A plan is always preceded by such
         * a status, so it is set before any timer can elapse.
         */
        private var lastSeenAt: Long = 0
        /**
         * Set when a stale timer elapse requests a confirming poll. It lets a status with an equal
         * timestamp complete the plan, and any accepted status clears it.
         */
        private var timerCompleted = false

        private fun isStale(): Boolean {
            // elapsedRealtime is monotonic, so a change of wall clock does not affect staleness.
            val stale = ticker.elapsedRealtime() - lastSeenAt > 60_000L // 1 minute
            "stale: $stale".logI()
            return stale
        }

        /**
         * Holds the default until a be-out enabled tracker is tracked, and is then replaced by
         * that tracker's own interval.
         */
        private var pollInterval: Duration =
            BeOutPollingIntervalTrackerClientOption.DEFAULT_POLL_INTERVAL
        /**
         * Instant of the next allowed poll, compared against ticker.now() on each PollTick.
         */
        private var nextPollAt: Instant = Instant.ofEpochMilli(0)
    }

}

/**
 * Tag used by the two logging extensions below.
 */
private const val LOG_TAG = "DrateRioService"

/**
 * Extensions so that a log message can be written as message.logI() or message.logD().
 */
private fun String.logI() = Log.i(LOG_TAG, this)

private fun String.logD() = Log.d(LOG_TAG, this)
