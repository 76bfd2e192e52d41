/*
 * Turns position updates into nearby-station lookups. Once start registers positionListener with
 * the PositionMonitor, each event is checked for a move of more than 100 distance units or an
 * elapsed MIN_REQUEST_INTERVAL. A qualifying event triggers an asynchronous fetch through TripApi
 * carrying the current community flag. Successful results reach the PositionStatusListener as
 * PositionStations, while errors reset the stored position and request time so the next event
 * fetches again. The listener must be set before any response arrives, and stop clears the state
 * and unregisters.
 */
package app.station;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;
import com.zalririx.sdk.internal.domains.events.PositionEvent;

import java.util.List;

import app.api.AdditionalCommunityFlag;
import app.api.TripApi;
import app.auth.Clock2;
import app.error.ServiceException;
import app.passes.CommunityListener;
import app.positioning.PositionListener;
import positioning.PositionMonitor;
import app.tracking.events.LifeCycleMonitor;
import logging2.LogSink;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests all {@code Station}s in the neighborhood based on position.
 * <p>
 * The strategy monitors {@code PositionEvent}s coming from a {@code PositionMonitor}.
 * It will request nearby stations, if this strategy
 * is started and at least one of these conditions is met:
 * <ul>
 * <li> The distance between the lastKnown position event and the current
 * is larger than 100;
 * <li> The REQUEST_INTERVAL has elapsed since the last request.
 * </ul>
 */
public class PositionStationStrategy implements StationConstants, CommunityListener {

    private static final String TAG = "StationsByPositionStrategy";

    private final PositionMonitor positionProvider;
    private final TripApi stationsApi;
    private final LifeCycleMonitor appState;
    private final LogSink logger;
    private final Clock2 clock;

    private PositionStatusListener listener;

    /**
     * Time the last fetch was actually sent; null means none was sent yet or the state was reset,
     * and either case makes isRequestDue return true.
     */
    private Instant lastRequestTime;
    PositionEvent lastPosition;

    /**
     * Flag value to indicate if communities are active or not.
     */
    private AdditionalCommunityFlag communityFilter = new AdditionalCommunityFlag();

    final PositionListener positionListener = new PositionListener() {
        @Override
        public void onEvent(PositionEvent newPosition) {
            // For example, before MIN_REQUEST_INTERVAL has elapsed, an event 150 away from the
            // stored position passes hasMoved (150 > 100) and requests, while one 80 away does
            // not.
            if (hasMoved(newPosition, PositionStationStrategy.this.lastPosition) || isRequestDue()) {
                // The baseline is stored before requestNearbyStations checks the foreground state,
                // so an event ignored in background still becomes the distance baseline.
                PositionStationStrategy.this.lastPosition = newPosition;
                logger.write(Log.create(Log.Level.debug, TAG, "onEvent() stations requested!"));
                requestNearbyStations(newPosition);
            } else {
                logger.write(Log.create(Log.Level.debug, TAG, "onEvent() NO stations requested!"));
            }
        }

        private boolean isRequestDue() {
            if (lastRequestTime == null) {
                return true;
            }
            long timePassed = clock.now().toEpochMilli() - lastRequestTime.toEpochMilli();
            // The comparison is strict, so a gap of exactly the interval is not yet due.
            return timePassed > MIN_REQUEST_INTERVAL.toMillis();
        }

        private boolean hasMoved(PositionEvent newPosition, PositionEvent oldPosition) {
            if (oldPosition == null) {
                return true;
            }
            return newPosition.distanceBetween(oldPosition) > 100.0F;
        }

        @Override
        public PositioningAccuracyLevel getAccuracyLevel() {
            return PositioningAccuracyLevel.HIGH;
        }

    };

    public PositionStationStrategy(PositionMonitor positionProvider,
                                   TripApi stationsApi,
                                   LifeCycleMonitor appState,
                                   Clock2 clock,
                                   LogSink logger)
    {
        this.positionProvider = positionProvider;
        this.stationsApi = stationsApi;
        this.appState = appState;
        this.clock = clock;
        this.logger = logger;
    }


    private void requestNearbyStations(PositionEvent positionEvent)
    {
        // Background calls return here before lastRequestTime is set, so the time-based trigger
        // stays true on later events until a request is actually sent.
        if (!this.appState.isInForeground()) {
            logger.write(Log.create(Log.Level.warn, TAG, "requestNearbyStations() should not be called when app is in background, request ignored"));
            return;
        }

        logger.write(Log.create(Log.Level.info, TAG, "requestNearbyStations()"));

        this.lastRequestTime = clock.now();
        // The community flag is read at send time; a later onCommunitiesChanged affects only
        // subsequent requests.
        this.stationsApi.fetchNearbyStations(positionEvent.getPosition(), this.communityFilter, new Callback<List<Station>>() {
            @Override
            public void onResponse(Call<List<Station>> call, Response<List<Station>> response) {
                if (response.isSuccessful()) {
                    // The result is stamped with the receive time and with the position and
                    // accuracy of the event that triggered this request, not the latest event.
                    PositionStations stations = new PositionStations(clock.now(), response.body(), positionEvent.getPosition(), positionEvent.getAccuracy());
                    // listener is used without a null check, so setListener must be called before
                    // any response comes back.
                    listener.onPositionUpdate(stations);
                } else {
                    logger.write(Log.create(Log.Level.error, TAG, "onResponse() Could not fetch nearby stations"));
                    // Clearing both makes the next position event pass hasMoved and isRequestDue,
                    // so a failed fetch is retried on the next update.
                    lastPosition = null;
                    lastRequestTime = null;
                    listener.onAnalyticsEvent(new ServiceException(response.message()));
                }
            }

            @Override
            public void onFailure(Call<List<Station>> call, Throwable t) {
                logger.write(Log.create(Log.Level.error, TAG, "onFailure() Could not fetch nearby stations", t));
                lastPosition = null;
                lastRequestTime = null;
                listener.onAnalyticsEvent(new ServiceException(t));
            }
        });
    }

    public void start()
    {
        logger.write(Log.create(Log.Level.info, TAG, "start"));
        this.positionProvider.register(positionListener);
    }

    public void stop()
    {
        logger.write(Log.create(Log.Level.info, TAG, "stop"));
        // Cleared so that after a later start the first position event requests immediately.
        lastRequestTime = null;
        lastPosition = null;
        this.positionProvider.unregister(positionListener);
    }

    @Override
    public void onCommunitiesChanged(List<? extends CommunityId> activeCommunities)
    {
        // Any non-empty list sets the flag true and an empty list sets it false.
        this.communityFilter = new AdditionalCommunityFlag(activeCommunities.size() > 0);
    }

    public void setListener(PositionStatusListener listener)
    {
        this.listener = listener;
    }

}
