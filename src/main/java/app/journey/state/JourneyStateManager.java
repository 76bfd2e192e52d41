/*
 * Keeps the current journey state and changes it only along the transitions that each request
 * method's switch accepts. Most requests from a state they do not accept log an error and change
 * nothing. Every accepted change goes through transitionTo, which, under a lock, logs the move,
 * swaps the state and builds a TrackingState snapshot. It then posts the journey listener callback
 * to the handler, calls the StateObservable listeners, and finally starts the new state so its
 * activate step registers or unregisters monitors. Some requests first notify the
 * FlushingScheduler (onTracking, onClosing, onClosed) or call the tracker's checkIn.
 */
package app.journey.state;

import android.os.Handler;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.Tracker;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositionProviderStatus;
import com.zalririx.sdk.internal.domains.events.PowerEvent;

import java.util.EnumSet;

import app.station.AuthStateChange;
import app.tracking.TrackingCoordinator;
import app.tracking4.FlushingScheduler;
import logging2.LogSink;
import geometry.PolygonSet;
import tracking.data.CheckInWithPositionsParams;

// State values: JourneyTracking.State's SYNC, NOT_READY, READY, CHECKING_IN, TRACKING,
// TRACKING_IDLE, CHECKING_OUT, CLOSING, CLOSED
public class JourneyStateManager extends StateObservable {
    /**
     * Only transitionTo holds this lock; the request methods read state without it.
     */
    final private Object lock = new Object();
    /**
     * Off by default, so logTransition builds no message unless this is switched on.
     */
    boolean loggingEnabled = false;
    private final Handler handler;
    private final FlushingScheduler trackerStore;
    private final TrackingCoordinator context;
    private final LogSink logger;
    private final StateFactory stateFactory;

    /**
     * Package-private, so a different StateFactory can be supplied; the public constructor passes
     * a new default one.
     */
    JourneyStateManager(
            TrackingCoordinator context,
            StateFactory stateFactory,
            LogSink logger,
            Handler handler,
            FlushingScheduler trackerStore
    ) {
        this.context = context;
        this.stateFactory = stateFactory;
        this.logger = logger;
        // The initial SYNC state is assigned directly rather than through transitionTo. No
        // listener hears about it, currentSnapshot stays null, and its activate steps do not run
        // until a later transition.
        this.state = stateFactory.sync();
        this.handler = handler;
        this.trackerStore = trackerStore;
    }

    private void transitionTo(JourneyState state) {
        synchronized (lock) {
            // Logged before the assignment so that the message's From part still names the old
            // state.
            logTransition(state);
            this.state = state;
            // The snapshot is built before start, so StateObservable listeners see the new state
            // before its activate hooks have registered or unregistered anything.
            this.currentSnapshot = TrackingState.create(this.state, context.getTracker());
            // The journey listener is called later on the handler's thread, while the loop below
            // runs synchronously on the caller's thread inside the lock. The posted lambda
            // captures this particular state, so two quick transitions still deliver both
            // callbacks in order.
            this.handler.post(() -> notifyState(state));
            for (StateObservable.Listener l : this.getListeners()) {
                l.onStateChanged(this.currentSnapshot);
            }
            // Activation comes last and still inside the lock, so two transitions cannot
            // interleave their monitor registration.
            this.state.start(context);
        }
    }

    private void logTransition(JourneyState newState) {
        if (this.loggingEnabled) {
            StringBuilder builder = new StringBuilder(String.format("From: %s To: %s ", state.getName(), newState.getName()));
            // Reason lists are appended only for states whose value identifies a reason-bearing
            // type: NOT_READY, TRACKING_IDLE and CHECKING_OUT. Each reason is followed by " - ", e.g. "[A - B - ]".
            switch (newState.getValue()) {
                case JourneyTracking.State.NOT_READY:
                    EnumSet<JourneyTracking.NotReadyReason> updateReasons = ((HasNotReadyReasons) newState).getReasons();
                    builder.append("[");
                    for (JourneyTracking.NotReadyReason ur: updateReasons) {
                        builder.append(ur);
                        builder.append(" - ");
                    }
                    builder.append("]");
                    break;
                case JourneyTracking.State.TRACKING_IDLE:
                    EnumSet<JourneyTracking.TrackingIdleReason> tiUpdateReasons = ((HasTrackingIdleReasons) newState).getReasons();
                    builder.append("[");
                    for (JourneyTracking.TrackingIdleReason tiUr: tiUpdateReasons) {
                        builder.append(tiUr);
                        builder.append(" - ");
                    }
                    builder.append("]");
                    break;
                case JourneyTracking.State.CHECKING_OUT:
                    EnumSet<JourneyTracking.CheckingOutReason> tiCheckoutReasons = ((HasCheckingOutReasons) newState).getReasons();
                    builder.append("[");
                    for (JourneyTracking.CheckingOutReason tiUr: tiCheckoutReasons) {
                        builder.append(tiUr);
                        builder.append(" - ");
                    }
                    builder.append("]");
                // Case CHECKING_OUT has no break and falls into default, which only breaks, so the result is
                // the same.
                default:
                    break;
            }
            this.logger.write(Log.create(Log.Level.debug, "JourneyStateManager.applyStateAndNotify() ", builder.toString()));
        }
    }

    /**
     * Public entry point that uses the default StateFactory.
     */
    public JourneyStateManager(TrackingCoordinator context, LogSink logger, Handler handler, FlushingScheduler trackerStore) {
        this(context, new StateFactory(), logger, handler, trackerStore);
    }


    /**
     * Current state, replaced in the constructor and in transitionTo.
     */
    JourneyState state;

    /**
     * Last TrackingState built by transitionTo and handed to the StateObservable listeners; null
     * before the first transition.
     */
    TrackingState currentSnapshot;

    /**
     * Runs on the handler's thread through the lambda posted in transitionTo.
     */
    private void notifyState(JourneyState state) {
        state.notifyListener(this.context);
    }

    /**
     * Allowed from SYNC, NOT_READY, READY and CLOSED. Checks run in order, and the first failing
     * one picks a single NOT_READY reason: station lookup off gives STATION_LOOKUP_DISABLED, no
     * fresh position gives LOADING_STATIONS, and an empty result gives NO_NEARBY_STATION. Only
     * when all pass does it enter READY with a PolygonSet built from the found stations.
     */
    public void requestReadyState() {
        this.logger.write(Log.create(Log.Level.debug, "JourneyStateManager", "requestReadyState() current: " + this.state.getName()));
        switch (this.state.getValue()) {
            case JourneyTracking.State.SYNC:
            case JourneyTracking.State.NOT_READY:
            case JourneyTracking.State.READY:
            case JourneyTracking.State.CLOSED:
                if (!this.context.getPositionMonitor().isStationLookupEnabled()) {
                    this.requestNotReadyReasons(JourneyTracking.NotReadyReason.STATION_LOOKUP_DISABLED);
                    return;
                }

                AuthStateChange locateEvent = this.context.getFreshLastPosition();
                if (locateEvent == null) {
                    this.requestNotReadyReasons(JourneyTracking.NotReadyReason.LOADING_STATIONS);
                    return;
                }

                if (locateEvent.isEmpty()) {
                    this.logger.write(Log.create(Log.Level.info, "JourneyStateManager", "requestReadyState() not possible without stations. Will request NOT_READY state."));
                    this.requestNotReadyReasons(JourneyTracking.NotReadyReason.NO_NEARBY_STATION);
                    return;
                }

                // From READY this builds a new ReadyState each time, so the listener is told
                // onReady again with the latest stations.
                this.transitionTo(this.stateFactory.ready(PolygonSet.from(locateEvent.getStations())));
                return;
        }

        // Reached only from states outside the switch: CHECKING_IN, TRACKING, TRACKING_IDLE,
        // CHECKING_OUT and CLOSING.
        this.logger.write(Log.create(Log.Level.error, "JourneyStateManager", "requestReadyState() Invalid transition from: " + this.state.getName() + " to:READY"));
    }

    /**
     * Accepted from TRACKING, TRACKING_IDLE, CHECKING_OUT and CLOSING. The tracker store's
     * onClosed runs before transitionTo, so it happens ahead of any listener callback.
     */
    public void setStateToClosed(TrackerId trackerId) {
        switch (this.state.getValue()) {
            case JourneyTracking.State.TRACKING:
            case JourneyTracking.State.TRACKING_IDLE:
            case JourneyTracking.State.CHECKING_OUT:
            case JourneyTracking.State.CLOSING:
                this.getTrackerStore().onClosed(trackerId);
                this.transitionTo(this.stateFactory.closed(trackerId));
                break;
            default:
                this.logger.write(Log.create(Log.Level.error, "JourneyStateManager", "#setStateToClosed() Invalid transition from: " + this.state.getName() + " to: CLOSED"));
                break;
        }

    }

    /**
     * Accepted from SYNC, TRACKING, TRACKING_IDLE and CHECKING_OUT. It uses the current tracker's
     * id rather than a passed one.
     */
    public void setStateToClosing() {
        switch (this.state.getValue()) {
            case JourneyTracking.State.SYNC:
            case JourneyTracking.State.TRACKING:
            case JourneyTracking.State.TRACKING_IDLE:
            case JourneyTracking.State.CHECKING_OUT:
                TrackerId trackerId = this.context.getTracker().getTrackerId();
                // Without an id, neither the store nor the state changes; only an error is logged.
                if (trackerId == null) {
                    this.logger.write(Log.create(Log.Level.error, "JourneyStateManager", "requestClosingState() trackerId was null"));
                    break;
                } else {
                    this.getTrackerStore().onClosing(trackerId);
                    this.transitionTo(this.stateFactory.closing());
                }
                break;
            default:
                this.logger.write(Log.create(Log.Level.error, "JourneyStateManager", "#setStateToClosing() Invalid transition from: " + this.state.getName() + " to: CLOSING"));
        }

    }

    /**
     * Accepted from TRACKING and from TRACKING_IDLE itself, so the idle reasons can be replaced.
     * Unlike NOT_READY, an identical reason set still causes a full transition and a listener
     * call.
     */
    public void setStateToTrackingIdle(EnumSet<JourneyTracking.TrackingIdleReason> updateReasons) {
        switch (this.state.getValue()) {
            case JourneyTracking.State.TRACKING:
            case JourneyTracking.State.TRACKING_IDLE:
                this.transitionTo(this.stateFactory.trackingIdle(updateReasons));
                return;
            default:
                this.logger.write(Log.create(Log.Level.error, "JourneyStateManager", "#setStateToTrackingIdle() Invalid transition from: " + this.state.getName() + " to: TRACKING_IDLE"));
        }
    }

    public void requestTrackingIdleReasons(JourneyTracking.TrackingIdleReason reason, JourneyTracking.TrackingIdleReason... reasons) {
        // The signature demands at least one reason, and repeats collapse: (A, A) yields {A}.
        EnumSet<JourneyTracking.TrackingIdleReason> updateReasons = EnumSet.of(reason, reasons);
        this.setStateToTrackingIdle(updateReasons);
    }

    /**
     * Accepted from SYNC, TRACKING and CHECKING_OUT; re-entering CHECKING_OUT replaces the reason
     * set.
     */
    public void setStateToCheckingOut(EnumSet<JourneyTracking.CheckingOutReason> updateReasons) {
        switch (this.state.getValue()) {
            case JourneyTracking.State.SYNC:
            case JourneyTracking.State.TRACKING:
            case JourneyTracking.State.CHECKING_OUT:
                this.transitionTo(this.stateFactory.checkingOut(updateReasons));
                return;
            default:
                this.logger.write(Log.create(Log.Level.error, "JourneyStateManager", "#setStateToCheckingOut() Invalid transition from: " + this.state.getName() + " to: CHECKING_OUT"));
        }
    }

    /**
     * Only READY may check in. The tracker's checkIn is called before the transition, so an
     * exception thrown there leaves the state at READY.
     */
    public void setStateToCheckingIn(CheckInWithPositionsParams checkInParams) {
        switch (this.state.getValue()) {
            case JourneyTracking.State.READY:
                this.context.getTracker().checkIn(checkInParams);
                this.transitionTo(this.stateFactory.checkingIn(checkInParams));
                return;
            default:
                this.logger.write(Log.create(Log.Level.error, "JourneyStateManager", "#setStateToCheckingIn() Invalid transition from: " + this.state.getName() + " to: CHECKING_IN"));
        }
    }

    /**
     * Moves to a fresh SYNC from any state except TRACKING and CHECKING_OUT, which it ignores
     * without logging. A call while already in SYNC still repeats the transition and its teardown.
     */
    public void requestSyncState() {
        switch (this.state.getValue()) {
            case JourneyTracking.State.TRACKING:
            case JourneyTracking.State.CHECKING_OUT:
                break;
            default:
                this.transitionTo(this.stateFactory.sync());
        }

    }

    /**
     * Drops READY back to NOT_READY with LOADING_STATIONS when no fresh position is available. Any
     * other state, or READY with a position, is left as it is.
     */
    public void requestNotReadyIfLoading() {
        int value = this.getState().getValue();
        if (value == JourneyTracking.State.READY && this.context.getFreshLastPosition() == null) {
            this.requestNotReadyReasons(JourneyTracking.NotReadyReason.LOADING_STATIONS);
        }

    }

    public void requestNotReadyReasons(JourneyTracking.NotReadyReason reason, JourneyTracking.NotReadyReason... reasons) {
        EnumSet<JourneyTracking.NotReadyReason> updateReasons = EnumSet.of(reason, reasons);
        this.setStateToNotReady(updateReasons);
    }

    /**
     * Accepted from SYNC, READY, CHECKING_IN and CLOSED, and from NOT_READY when the reasons
     * differ. Any other state skips the switch and reaches the error log below.
     */
    public void setStateToNotReady(EnumSet<JourneyTracking.NotReadyReason> updateReasons) {
        logger.write(Log.create(Log.Level.debug, "JourneyStateManager", "requestNotReadyState() current: " + this.state.getName()));
        switch (this.state.getValue()) {
            case JourneyTracking.State.NOT_READY:
                HasNotReadyReasons notReadyCheck = (HasNotReadyReasons) this.getState();
                // containsAll together with equal size means the two sets are equal. Example: with
                // current {LOADING_STATIONS} and update {LOADING_STATIONS, NO_NEARBY_STATION},
                // containsAll is true but the sizes 1 and 2 differ, so the new state is applied.
                // An update of {LOADING_STATIONS} alone returns without notifying anyone.
                boolean containsAllReasons = updateReasons.containsAll(notReadyCheck.getReasons());
                if (containsAllReasons && notReadyCheck.getReasons().size() == updateReasons.size()) {
                    return;
                }
                // reasons changed: fall through and apply the new NOT_READY state
            case JourneyTracking.State.SYNC:
            case JourneyTracking.State.READY:
            case JourneyTracking.State.CHECKING_IN:
            case JourneyTracking.State.CLOSED:
                transitionTo(this.stateFactory.notReady(updateReasons));
                return;
        }

        logger.write(Log.create(Log.Level.error, "JourneyStateManager", "#requestNotReadyState() Invalid transition from: " + this.state.getName() + " to: NOT_READY"));
    }

    /**
     * Pure check with no state change: true for SETTINGS_CHANGE_UNAVAILABLE, RESOLUTION_REQUIRED
     * or NO_PERMISSION, and true whenever forceNotReady is set, whatever the status.
     */
    public boolean isBlockingStatus(PositionProviderStatus status, boolean forceNotReady) {
        return PositionProviderStatus.SETTINGS_CHANGE_UNAVAILABLE.equals(status) ||
                PositionProviderStatus.RESOLUTION_REQUIRED.equals(status) ||
                PositionProviderStatus.NO_PERMISSION.equals(status) || forceNotReady;
    }

    /**
     * From SYNC or CHECKING_IN, the store is told onTracking with the given tracker's id before
     * entering TRACKING. From TRACKING_IDLE it resumes without telling the store, unless the last
     * power event reports saving mode, in which case it stays idle. A missing power event counts
     * as not saving.
     */
    public void setStateToTracking(Tracker tracker) {
        switch (this.state.getValue()) {
            case JourneyTracking.State.SYNC:
            case JourneyTracking.State.CHECKING_IN:
                getTrackerStore().onTracking(tracker.getTrackerId());
                transitionTo(stateFactory.tracking());
                break;
            case JourneyTracking.State.TRACKING_IDLE:
                PowerEvent lastEvent = context.getStatusListener().getLastPowerEvent();
                if (lastEvent != null && lastEvent.savingMode) {
                    logger.write(Log.create(Log.Level.info, "JourneyStateManager", "Do not set state back to tracking because power saving is still active"));
                    return;
                }

                transitionTo(stateFactory.tracking());
                break;
            default:
                logger.write(Log.create(Log.Level.error, "JourneyStateManager", "#setStateToTracking() Invalid transition from: " + this.state.getName() + " to: TRACKING"));
                break;
        }
    }

    /**
     * id must not be null, since equals is called on it; a null current tracker id yields false.
     */
    public boolean isCurrentTracker(TrackerId id) {
        return id.equals(context.getTracker().getTrackerId());
    }

    public JourneyState getState() {
        return state;
    }

    public FlushingScheduler getTrackerStore() {
        return this.trackerStore;
    }

    /**
     * Repeats the current state's listener callback synchronously on the caller's thread, with no
     * transition, snapshot or activation.
     */
    public void notifyCurrentState() {
        this.state.notifyListener(this.context);
    }
}
