/*
 * Finds nearby stations from beacon scans and reports them to a PositionStatusListener. start
 * fetches a lookup configuration asynchronously, and only a successful response with beacon UUIDs
 * registers the scan listener and starts scanning. Each foreground scan event either re-stamps and
 * republishes the cached stations when the same beacon repeats, or asks TripApi for the stations
 * of the new beacon once the cached result is older than FRESHNESS_LIMIT. The inProgress flag lets
 * only one station request run at a time. setListener must be called before events or results
 * arrive, since every result and error is sent to that listener.
 */
package app.station;

import app.api.AdditionalCommunityFlag;
import app.api.TripApi;
import app.auth.Clock2;
import app.error.ServiceException;
import app.passes.CommunityListener;
import app.tracking.events.LifeCycleMonitor;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.internal.domains.BeaconScanEvent;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.StationLookupConfiguration;
import beacon.Beacon;
import beacon.BeaconScanListener;
import beacon.BeaconScanMonitor;
import logging2.LogSink;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeaconStationStrategy implements StationConstants, CommunityListener {

    /**
     * Beacon whose stations are held in beaconStations; each scan's first beacon is compared with
     * it to decide whether the cached stations can be reused.
     */
    private Beacon lastBeacon;
    private BeaconStations beaconStations;
    /**
     * Set by a successful compareAndSet in onEvent and cleared by every later branch or request
     * callback; while set, further scan events start no request.
     */
    private AtomicBoolean inProgress = new AtomicBoolean(false);
    /**
     * Sent with every station request; replaced whenever the community list changes, so a change
     * affects only requests made afterwards.
     */
    private AdditionalCommunityFlag additionalCommunity = new AdditionalCommunityFlag();
    private PositionStatusListener statusListener;
    private BeaconScanMonitor beaconScanMonitor;
    private TripApi tripApi;
    private LifeCycleMonitor foregroundState;
    private Clock2 clock;
    private final LogSink logSink;

    public BeaconStationStrategy(BeaconScanMonitor beaconScanMonitor, TripApi tripApi, LifeCycleMonitor foregroundState, Clock2 clock, LogSink logSink) {
        this.beaconScanMonitor = beaconScanMonitor;
        this.tripApi = tripApi;
        this.foregroundState = foregroundState;
        this.clock = clock;
        this.logSink = logSink;
    }

    /**
     * Scanning starts only when the response succeeds and lists at least one beacon UUID; an empty
     * or missing list, an error response or a failure leaves scanning off and is at most logged.
     */
    private void fetchConfiguration() {
        logSink.write(Log.create(Log.Level.info, "StationsByBeaconStrategy", "fetchStationLookupConfigurationAndStartLookup()"));
        tripApi.fetchLookupConfiguration(new Callback<StationLookupConfiguration>() {
            @Override
            public void onResponse(Call<StationLookupConfiguration> call, Response<StationLookupConfiguration> response) {
                if (response.isSuccessful()) {
                    StationLookupConfiguration configuration = response.body();
                    if (configuration.getBeaconUuids() != null && configuration.getBeaconUuids().size() > 0) {
                        beaconScanMonitor.register(beaconScanListener);
                        beaconScanMonitor.startScanning(configuration.getBeaconUuids());
                    }
                } else {
                    logSink.write(Log.create(Log.Level.error, "StationsByBeaconStrategy", "onResponse() Failed to fetch station lookup configuration: " + response.message()));
                }
            }

            @Override
            public void onFailure(Call<StationLookupConfiguration> call, Throwable t) {
                logSink.write(Log.create(Log.Level.error, "StationsByBeaconStrategy", "onResponse() Failed to fetch station lookup configuration: " + t.getMessage()));
            }
        });
    }

    /**
     * Events arriving while the app is in the background are dropped before any state is read or
     * changed.
     */
    final BeaconScanListener beaconScanListener = new BeaconScanListener() {
        @Override
        public void onEvent(BeaconScanEvent beaconScanEvent) {
            if (!foregroundState.isInForeground()) {
                logSink.write(Log.create(Log.Level.warn, "StationsByBeaconStrategy", "requestNearbyStations() should not be called when app is in background, request ignored"));
                return;
            }

            Beacon beacon = beaconScanEvent.getFirstBeacon();
            logSink.write(Log.create(Log.Level.debug, "StationsByBeaconStrategy", "Got beacon scan event " + (beacon == null ? "null" : beacon.toString())));

            // Same beacon as last time with stations cached: the stations get the current time as
            // their timestamp and are republished without a request, so a beacon that keeps being
            // seen keeps its stations fresh.
            if (beaconStations!=null && beacon!=null && beacon.equals(lastBeacon)) {
                lastBeacon = beacon;
                beaconStations = beaconStations.withTimestamp(clock.now());
                statusListener.onBeaconUpdate(beaconStations);
            } else {
                // Claims the single request slot; if another request holds it, this event is
                // dropped. Every branch below that does not send a request must release the slot,
                // or all later events would be dropped.
                if (!inProgress.compareAndSet(false, true)) {
                    logSink.write(Log.create(Log.Level.debug, "StationsByBeaconStrategy", "requestNearbyStations() already in progress, will return"));
                } else if (!isRefreshDue()) {
                    logSink.write(Log.create(Log.Level.debug, "StationsByBeaconStrategy", "onEvent() NO stations requested!"));
                    inProgress.getAndSet(false);
                } else if (beacon == null) {
                    // Beacon may be null here when no stations are cached yet; no request is made.
                    logSink.write(Log.create(Log.Level.debug, "StationsByBeaconStrategy", "onEvent() no beacon, NO stations requested!"));
                    inProgress.getAndSet(false);
                } else {
                    requestNearbyStations(beacon);
                }
            }
        }
    };

    /**
     * Sends the beacon's UUID, major and minor with the community flag. Success records the beacon
     * and its stations with the current time and publishes them; an error response or failure is
     * wrapped in a ServiceException and reported instead.
     */
    private void requestNearbyStations(Beacon beacon) {
        logSink.write(Log.create(Log.Level.info, "StationsByBeaconStrategy", "requestNearbyStations()"));
        tripApi.fetchBeacons(beacon.getUuid(), beacon.getMajor(), beacon.getMinor(), additionalCommunity, new Callback<List<Station>>() {
            @Override
            public void onFailure(Call<List<Station>> call, Throwable t) {
                logSink.write(Log.create(Log.Level.error, "StationsByBeaconStrategy", "onFailure() Could not fetch stations by beacon", t));
                statusListener.onAnalyticsEvent(new ServiceException(t));
                inProgress.getAndSet(false);
            }

            @Override
            public void onResponse(Call<List<Station>> call, Response<List<Station>> response) {
                if (response.isSuccessful()) {
                    // Recorded with its stations, so a repeat event for this beacon can reuse the
                    // results.
                    BeaconStationStrategy.this.lastBeacon = beacon;
                    beaconStations = new BeaconStations(clock.now(), response.body(), beacon);
                    statusListener.onBeaconUpdate(beaconStations);
                } else {
                    logSink.write(Log.create(Log.Level.error, "StationsByBeaconStrategy", "onResponse() Could not fetch stations by beacon"));
                    statusListener.onAnalyticsEvent(new ServiceException(response.message()));
                }
                // Released after both a successful and an unsuccessful response, so the next scan
                // event can claim the slot.
                inProgress.getAndSet(false);
            }
        });
    }
    
    /**
     * Due when nothing is cached or the cached result is strictly older than FRESHNESS_LIMIT
     * (15000 ms): stations stamped at 1000 ms are not due at 16000 ms but are due at 16001 ms.
     */
    private boolean isRefreshDue() {
        if (BeaconStationStrategy.this.beaconStations == null) return true;
        long beaconStationsAge = clock.now().toEpochMilli() - beaconStations.getTimestamp().toEpochMilli();
        return beaconStationsAge > FRESHNESS_LIMIT.toMillis();
    }

    /**
     * Only fetches the configuration; scan events begin after that asynchronous call returns with
     * beacon UUIDs.
     */
    public void start() {
        logSink.write(Log.create(Log.Level.info, "StationsByBeaconStrategy", "start"));
        fetchConfiguration();
    }

    /**
     * Clearing the cached beacon and stations makes the next event request afresh. A request
     * already in flight still completes afterwards and stores its result again.
     */
    public void stop() {
        logSink.write(Log.create(Log.Level.info, "StationsByBeaconStrategy", "stop"));
        lastBeacon = null;
        beaconStations = null;
        beaconScanMonitor.unregister(beaconScanListener);
    }

    /**
     * The flag is true when at least one community is listed and false for an empty list.
     */
    @Override
    public void onCommunitiesChanged(List<? extends CommunityId> list) {
        additionalCommunity = new AdditionalCommunityFlag(list.size() > 0);
    }

    public void setListener(PositionStatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
