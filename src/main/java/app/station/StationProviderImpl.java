/*
 * Merges beacon and position station lookups into one nearby-station list for registered
 * listeners. The first listener added starts both strategies; removing the last one, or a position
 * provider status other than ENABLED, stops them and clears the cache. Each strategy update is
 * stored in StationCache and triggers a rebuild that puts fresh beacon stations first, then fresh
 * position stations not already present, and sends the result to every listener. findCheckInSource
 * reports which cached result contains a station. Listener access goes through ListenerRegistry,
 * which locks on its set.
 */
package app.station;

import app.auth.Clock2;
import app.error.ServiceException;
import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.internal.domains.AbstractCheckInStationSource;
import com.zalririx.sdk.internal.domains.CheckInStationSource;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositionProviderStatus;
import com.google.android.gms.common.api.ResolvableApiException;
import logging2.LogSink;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StationProviderImpl implements StationProvider, app.positioning.PositionStatusListener, PositionStatusListener {

    private final PositionStationStrategy positionStrategy;
    private final BeaconStationStrategy beaconStrategy;
    /**
     * Holds the latest beacon and position results; both start null and are cleared again whenever
     * the strategies stop.
     */
    StationCache cache = new StationCache(null, null);
    private final LogSink logSink;
    private final Clock2 clock;
    private final ListenerRegistry listeners;

    public StationProviderImpl(PositionStationStrategy positionStrategy, BeaconStationStrategy beaconStrategy, Clock2 clock, LogSink logSink) {
        this.logSink = logSink;
        this.clock = clock;
        this.listeners = new ListenerRegistry();
        this.positionStrategy = positionStrategy;
        this.beaconStrategy = beaconStrategy;
    }

    @Override
    public PositionStationStrategy getPositionStrategy() {
        return positionStrategy;
    }

    @Override
    public BeaconStationStrategy getBeaconStrategy() {
        return beaconStrategy;
    }

    /**
     * Appends each station missing from the target, compared by equals, keeping order: to [A, B]
     * and from [B, C] give [A, B, C].
     */
    private static void addAllMissing(List<Station> from, List<Station> to) {
        for (Station s : from) {
            if (!to.contains(s)) {
                to.add(s);
            }
        }
    }

    /**
     * Returns null for an empty cache, which suppresses notifications. Otherwise each result is
     * included only while younger than FRESHNESS_LIMIT: with beacon stations 5 s old and position
     * stations 20 s old, only the beacon stations are sent. If both are stale, an empty list with
     * the current time is sent.
     */
    private AuthStateChange buildNearbyStations() {
        if (cache.isEmpty()) {
            return null;
        } else {
            ArrayList<Station> stations = new ArrayList<>();
            BeaconStations beaconStations = cache.getBeaconStations();
            if (beaconStations != null && isBeaconFresh(beaconStations)) {
                addAllMissing(beaconStations.getStations(), stations);
            }

            PositionStations positionStations1 = cache.getPositionStations();
            if (positionStations1 != null && isPositionFresh(positionStations1)) {
                addAllMissing(positionStations1.getStations(), stations);
            }
            return new AuthStateChange(stations, clock.now());
        }
    }

    /**
     * The change is built once and delivered over a copy of the listener set, so listeners added
     * or removed during delivery do not disturb the loop.
     */
    private void notifyListeners() {
        AuthStateChange change = buildNearbyStations();
        for (StationListener listener: listeners.snapshot()) {
            notifyListener(change, listener);
        }
    }

    /**
     * The beacon result is checked first, so a station in both results yields a Beacon source with
     * the beacon result's timestamp and beacon. Freshness is not checked here, and null means
     * neither cached result lists the station. The cast is unchecked, so S must match the subtype
     * returned.
     */
    @Override
    public <S extends AbstractCheckInStationSource> S findCheckInSource(Station station) {
        if (cache.getBeaconStations() != null && cache.getBeaconStations().getStations().contains(station)) {
            return (S) new CheckInStationSource.Beacon(
                    cache.getBeaconStations().getTimestamp(),
                    cache.getBeaconStations().getBeacon()
            );
        } else if (cache.getPositionStations() != null && cache.getPositionStations().getStations().contains(station)) {
            return (S) new CheckInStationSource.Position(
                    cache.getPositionStations().getTimestamp(),
                    cache.getPositionStations().getPosition(),
                    cache.getPositionStations().getAccuracy()
            );
        } else {
            return null;
        }
    }

    /**
     * Stops the strategies and clears the cache once the set is empty, even if the listener was
     * not registered.
     */
    @Override
    public void removeListener(StationListener stationListener) {
        listeners.remove(stationListener);
        if (listeners.isEmpty()) {
            stopStrategies();
        }
    }

    /**
     * A null listener is logged and ignored. A new listener first receives the current merged
     * stations, when any are cached, before it is added.
     */
    @Override
    public void addListener(StationListener stationListener) {
        if (stationListener == null) {
            logSink.write(Log.create(Log.Level.warn, "StationProviderImpl", "register() stationListener can't be null, aborting!"));
            return;
        }
        notifyListener(buildNearbyStations(), stationListener);
        listeners.add(stationListener);

        // Starts both strategies on the change from zero listeners to one; re-adding the only
        // listener leaves the size at one and starts them again.
        if (listeners.size() == 1) {
            startStrategies();
        }
    }

    private void startStrategies() {
        positionStrategy.start();
        beaconStrategy.start();
    }

    /**
     * Clearing both cached results means a later listener never receives stations gathered before
     * the stop.
     */
    private void stopStrategies() {
        positionStrategy.stop();
        beaconStrategy.stop();
        cache.setBeaconStations(null);
        cache.setPositionStations(null);
    }

    /**
     * Replaces the cached position result and rebroadcasts the merged list.
     */
    @Override
    public void onPositionUpdate(PositionStations positionStations) {
        cache.setPositionStations(positionStations);
        notifyListeners();
    }

    /**
     * Replaces the cached beacon result and rebroadcasts the merged list.
     */
    @Override
    public void onBeaconUpdate(BeaconStations beaconStations) {
        cache.setBeaconStations(beaconStations);
        notifyListeners();
    }

    /**
     * Lookup errors go to every current listener and leave the cache unchanged.
     */
    @Override
    public void onAnalyticsEvent(ServiceException exception) {
        for (StationListener listener: listeners.snapshot()) {
            listener.onAnalyticsEvent(exception);
        }
    }

    /**
     * ENABLED restarts the strategies only when someone is listening; each listed failure status
     * stops them and clears the cache, and any other value changes nothing.
     */
    @Override
    public void onStatusChanged(PositionProviderStatus positionProviderStatus) {
        switch (positionProviderStatus) {
            case ENABLED:
                if (!listeners.isEmpty()) {
                    startStrategies();
                }
                break;
            case NO_PERMISSION:
            case FAILED:
            case DISABLED:
            case SETTINGS_CHANGE_UNAVAILABLE:
            case RESOLUTION_REQUIRED:
                stopStrategies();
                break;
        }
    }

    /**
     * Skips delivery when no change was built because the cache is empty.
     */
    private void notifyListener(AuthStateChange authStateChange, StationListener listener) {
        if (authStateChange != null && listener != null) {
            listener.onStationsChanged(authStateChange);
        }
    }

    /**
     * Fresh only when the age is strictly below FRESHNESS_LIMIT: 14999 ms is fresh, 15000 ms is
     * not. At exactly 15000 ms the strategy's isRefreshDue still reports no refresh due.
     */
    private boolean isBeaconFresh(BeaconStations beaconStations) {
        if (beaconStations == null) return true;
        Duration age = beaconStations.getTimestamp().durationTo(clock.now());
        return age.compareTo(StationConstants.FRESHNESS_LIMIT) < 0;
    }

    /**
     * Uses the same strict limit as beacon results, so both sources age out together.
     */
    private boolean isPositionFresh(PositionStations positionStations) {
        if (positionStations == null) return true;
        Duration age = positionStations.getTimestamp().durationTo(clock.now());
        return age.compareTo(StationConstants.FRESHNESS_LIMIT) < 0;
    }

    @Override
    public void onResolvableApiException(ResolvableApiException e) {

    }

    /**
     * Guards a HashSet by locking on the set itself; snapshot copies it under the lock so callers
     * iterate outside the lock.
     */
    private class ListenerRegistry {
        private final Set<StationListener> listeners;

        public ListenerRegistry() {
            listeners = new HashSet<StationListener>();
        }

        public List<StationListener> snapshot() {
            List<StationListener> all = new ArrayList<>();
            synchronized (listeners) {
                all.addAll(listeners);
            }
            return all;
        }

        public void add(StationListener stationListener) {
            synchronized (listeners) {
                listeners.add(stationListener);
            }
        }

        public void remove(StationListener stationListener) {
            synchronized (listeners) {
                listeners.remove(stationListener);
            }
        }

        public boolean isEmpty() {
            synchronized (listeners) {
                return listeners == null || listeners.isEmpty();
            }
        }

        public int size() {
            synchronized (listeners) {
                return listeners.size();
            }
        }
    }
}
