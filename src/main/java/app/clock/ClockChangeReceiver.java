/*
 * Turns Android time and time zone broadcasts into ClockInfoEvent callbacks for a set of
 * ClockInfoListener objects. The receiver is registered with the Context only while the set has
 * listeners: addListener registers it for ACTION_TIME_CHANGED and ACTION_TIMEZONE_CHANGED, and
 * removeListener unregisters it once the last listener is gone. Each event carries the
 * TrackingTimer's current state and a zone ID. notifyClockChanged sends such an event on demand
 * with its flag set to true, while broadcasts send it with false. accept hands the receiver to a
 * LifeCycleRegistrant.
 */
package app.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.events.ClockInfoEvent;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitorImpl;

import clockinfo.ClockInfoListener;
import events.ComponentType;
import events.LifeCycleRegistrant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import logging2.LogSink;
import servertime.ClockInfoMonitor;
import servertime.TimeZoneProvider;
import timing.TrackingTimer;

public class ClockChangeReceiver extends BroadcastReceiver implements ClockInfoMonitor {
    public static final String TAG = LifeCycleMonitorImpl.class.getSimpleName();
    /**
     * Shared between callers and broadcast callbacks; add and remove also lock on the set itself,
     * so the size check and the register or unregister call happen as one step.
     */
    final Set<ClockInfoListener> listeners = Collections.synchronizedSet(new HashSet<>());
    private final Context context;
    private final TrackingTimer clock;
    private final TimeZoneProvider timeZoneProvider;
    private LogSink logger;

    public ClockChangeReceiver(Context context, TrackingTimer clock, TimeZoneProvider timeZoneProvider, LogSink logger) {
        this.context = context;
        this.clock = clock;
        this.timeZoneProvider = timeZoneProvider;
        this.logger = logger;
    }

    @Override
    public void removeListener(ClockInfoListener listener) {
        logger.write(Log.create(Log.Level.debug,
                        TAG, "unregister() listener=" + listener.hashCode() + " containing " + listeners.size() + " elements"));
        synchronized (listeners) {
            // Unregisters only if this call really removed the listener and left the set empty.
            // Removing an unknown listener, or one of several, leaves the receiver registered.
            // unregisterReceiver drops both filters at once.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                context.unregisterReceiver(this);
            }
        }
    }

    @Override
    public void notifyClockChanged() {

        ClockInfoEvent initialTimeEvent = new ClockInfoEvent(
                TrackingEventSource.SYSTEM,
                clock.currentState(),
                true,
                timeZoneProvider.getZoneId());

        // Iterates over a snapshot, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException. The copy is taken under the synchronized
        // set's lock.
        Iterator<ClockInfoListener> iterator = new ArrayList<>(listeners).iterator();
        while (iterator.hasNext()) {
            ClockInfoListener target = iterator.next();
            target.onClockInfoChanged(initialTimeEvent);
        }
    }

    @Override
    public void addListener(ClockInfoListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            // Registers when the set holds exactly one listener after the add. The first listener
            // registers both filters; a second one makes the size 2 and triggers no call.
            if (listeners.size() == 1) {
                context.registerReceiver(this, new IntentFilter(Intent.ACTION_TIME_CHANGED));
                context.registerReceiver(this, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
            // Any other action matches no case and is ignored.
            switch (intent.getAction()) {
                case Intent.ACTION_TIMEZONE_CHANGED:
                    // The zone ID here comes from the broadcast extra rather than from the
                    // provider.
                    String timeZoneId = intent.getStringExtra(Intent.EXTRA_TIMEZONE);
                    ClockInfoEvent timeZoneChanged = new ClockInfoEvent(
                            TrackingEventSource.SYSTEM,
                            clock.currentState(),
                            false,
                            timeZoneId);

                    Iterator<ClockInfoListener> timeZoneChangedIterator = new ArrayList<>(listeners).iterator();
                    while (timeZoneChangedIterator.hasNext()) {
                        ClockInfoListener target = timeZoneChangedIterator.next();
                        target.onClockInfoChanged(timeZoneChanged);
                    }
                    break;
                case Intent.ACTION_TIME_CHANGED:
                    // For a time change the zone ID is read from the provider instead.
                    ClockInfoEvent offsetCheckNeeds = new ClockInfoEvent(
                            TrackingEventSource.SYSTEM,
                            clock.currentState(),
                            false,
                            timeZoneProvider.getZoneId());

                    Iterator<ClockInfoListener> timeChangedIterator = new ArrayList<>(listeners).iterator();
                    while (timeChangedIterator.hasNext()) {
                        ClockInfoListener target = timeChangedIterator.next();
                        target.onClockInfoChanged(offsetCheckNeeds);
                    }
                    break;
            }
    }

    @Override
    public ComponentType getType() {
        return  ComponentType.clockInfo;
    }

    @Override
    public void accept(LifeCycleRegistrant registrant) {
        // The registrant receives this object and decides how to register it.
        registrant.register(this);
    }
}
