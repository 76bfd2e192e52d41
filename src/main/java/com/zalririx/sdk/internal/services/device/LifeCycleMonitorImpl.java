/*
 * Turns Android lifecycle resume and pause callbacks, plus events handed to dispatch or
 * dispatchState, into LifeCycleEvents stamped with the clock's current state, and fans them out to
 * registered listeners. Each delivered event is kept as lastLifeCycleEvent and replayed to any
 * listener that registers later. It is cleared when the last listener leaves or when bind meets an
 * inactive registrant.
 */
package com.zalririx.sdk.internal.services.device;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import timing.TrackingTimer;

import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent;

import events.ComponentType;
import events.LifeCycleRegistrant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.tracking.events.LifeCycleListener;
import app.tracking.events.LifeCycleMonitor;

import logging2.LogSink;

public class LifeCycleMonitorImpl implements LifeCycleMonitor, LifecycleObserver {
    public static final String TAG = "LifeCycleMonitorImpl";
    /**
     * register and unregister lock this set's monitor explicitly. Because it is a set, adding a
     * listener that is already present has no effect.
     */
    final Set<LifeCycleListener> listeners = Collections.synchronizedSet(new HashSet<>());
    /**
     * Latest event passed to listeners, or null when there is nothing to replay to a new
     * registrant.
     */
    LifeCycleEvent lastLifeCycleEvent = null;
    private boolean inForeground = false;
    private final TrackingTimer clock;
    private final LogSink logger;


    public LifeCycleMonitorImpl(TrackingTimer clock, LogSink logger) {
        this.clock = clock;
        this.logger = logger;
    }

    private void notifyListeners(final LifeCycleEvent event) {
        // Iterating a snapshot lets a listener register or unregister during its callback without
        // disturbing this loop.
        final List<LifeCycleListener> listenersCopy = new ArrayList<>(listeners);
        logger.write(Log.create(Log.Level.debug, TAG, "notifyListeners() will notify " + listenersCopy.size() + " listeners"));
        for (LifeCycleListener listener : listenersCopy) {
            listener.onLifeCycleEvent(event);
        }

        logger.write(Log.create(Log.Level.debug, TAG, "notifyListeners() will set lastLifeCycleEvent with event=" + event.getLifeCycleState()));
        // This is recorded only after every listener has been called. A listener that registers
        // from inside a callback is therefore replayed the previous event, not this one.
        lastLifeCycleEvent = event;
    }


    @Override
    public void unregister(final LifeCycleListener lifeCycleEventListener) {
        logger.write(Log.create(Log.Level.debug, TAG, "unregister() lifeCycleEventListener=" + lifeCycleEventListener.hashCode() + " containing " + listeners.size() + " elements"));
        synchronized (listeners) {
            if (!listeners.isEmpty() && listeners.contains(lifeCycleEventListener)) {
                listeners.remove(lifeCycleEventListener);
                if (listeners.isEmpty()) {
                    // With no listeners left the stored event is dropped, so the next first
                    // registrant receives nothing until a new event is dispatched.
                    lastLifeCycleEvent = null;
                }
            }
        }
    }

    @Override
    public void register(final LifeCycleListener lifeCycleEventListener) {
        synchronized (listeners) {
            logger.write(Log.create(Log.Level.debug, TAG, "register() lifeCycleEventListener=" + lifeCycleEventListener.hashCode() + " lastLifeCycleEvent=" + (lastLifeCycleEvent != null ? (Object) lastLifeCycleEvent.getLifeCycleState() : "null") + " lifeCycleEventListeners.size()=" + listeners.size()));

            // add returns false for a listener already present, so a duplicate registration gets
            // no replay. The replay runs while the set's lock is held.
            if (listeners.add(lifeCycleEventListener) && lastLifeCycleEvent != null) {
                lifeCycleEventListener.onLifeCycleEvent(lastLifeCycleEvent);
            }
        }
    }

    @Override
    public void addListener(final LifeCycleListener listener) {
        register(listener);
    }

    @Override
    public void removeListener(final LifeCycleListener listener) {
        unregister(listener);
    }

    @Override
    public void accept(final LifeCycleRegistrant visitor) {
        bind(visitor);
    }

    @Override
    public void bind(final LifeCycleRegistrant lifeCycleRegistrant) {
        lifeCycleRegistrant.addObserver(this);
        // When the registrant is not active, the stored state is discarded instead of being
        // replayed to later listeners.
        if (!lifeCycleRegistrant.isActive()) {
            lastLifeCycleEvent = null;
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        logger.write(Log.create(Log.Level.debug, TAG, "ON_PAUSE"));
        // The flag changes before listeners run, so isInForeground already reports background
        // inside their callbacks.
        inForeground = false;
        notifyListeners(new LifeCycleEvent(LifeCycleEvent.LifeCycleState.PASSIVATED, clock.currentState()));
    }

    // software lifecycle
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        logger.write(Log.create(Log.Level.debug, TAG, "ON_RESUME"));
        inForeground = true;
        notifyListeners(new LifeCycleEvent(LifeCycleEvent.LifeCycleState.ACTIVATED, clock.currentState()));
    }

    @Override
    public boolean isInForeground() {
        return inForeground;
    }


    @Override
    public ComponentType getType() {
        return ComponentType.lifeCycle;
    }

    @Override
    public void dispatch(final LifeCycleEvent event) {
        // Events supplied from outside take the same path as lifecycle callbacks, so they also
        // become the replayed event.
        notifyListeners(event);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        logger.write(Log.create(Log.Level.debug, TAG, "ON_CREATE"));
    }

    @Override
    public void dispatchState(LifeCycleEvent.LifeCycleState lifeCycleState) {
        dispatch(new LifeCycleEvent(lifeCycleState, clock.currentState()));
    }


}
