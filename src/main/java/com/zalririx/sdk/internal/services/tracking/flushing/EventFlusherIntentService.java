/*
 * Sends stored tracking events for one tracker to the server in batches of up to 100, and reports
 * outcomes to in-process listeners through LocalBroadcastManager. onCreate wires up the event
 * store, logger, publisher and broadcast manager. onHandleIntent reads the tracker id and the late
 * flag, loads events, and passes them to sendEventBatch or sendLateEventBatch with a callback
 * built from this service, the batch and the intent. Late flushing loops by restarting the service
 * with the late flag until the store is empty. The flushingLateEvents field keeps a second late
 * run from starting while one is pending. createIntentFilter lists every action this service
 * broadcasts.
 */
package com.zalririx.sdk.internal.services.tracking.flushing;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.adapters.network.publishing.EventPublisher;
import com.zalririx.sdk.internal.adapters.network.publishing.EventPublisherFactory;
import com.zalririx.sdk.internal.data.remote.errors.PublishingException;
import com.zalririx.sdk.internal.data.store.EventStore;
import com.zalririx.sdk.internal.data.store.EventStoreImpl;
import com.zalririx.sdk.internal.storage.ContextStorage;
import com.zalririx.sdk.internal.storage.EventBuffer;
import com.zalririx.sdk.internal.core.logging.LogWriter;
import com.zalririx.sdk.internal.core.logging.Logger;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.CheckoutEvent;
import com.zalririx.sdk.internal.domains.events.CloseEvent;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;

import java.util.List;

@SuppressLint("LongLogTag")
public class EventFlusherIntentService extends IntentService {
    private static final String LOG_TAG = "EventFlusherIntentService";

    private static final String EXTRA_TRACKER_ID = "com.zalririx.sdk.extras.TRACKER_ID";
    private static final String EXTRA_EVENTS_ARE_LATE = "com.zalririx.sdk.extras.EVENTS_ARE_LATE";
    private static final String EXTRA_TRACKER_ERROR_CODE = "com.zalririx.sdk.extras.TRACKER_ERROR_CODE";
    private static final String EXTRA_TRACKER_ERROR_MESSAGE = "com.zalririx.sdk.extras.TRACKER_ERROR_MESSAGE";

    private static final String PUBLISHING_EVENT_CHECKOUT_SENT = "com.zalririx.sdk.events.PUBLISHING_EVENT_CHECKOUT_SENT";
    private static final String PUBLISHING_EVENT_CLOSED_SENT = "com.zalririx.sdk.events.PUBLISHING_EVENT_CLOSED_SENT";
    private static final String PUBLISHING_EVENT_FLUSHING_EVENTS_FAILED = "com.zalririx.sdk.events.PUBLISHING_EVENT_FLUSHING_EVENTS_FAILED";
    private static final String PUBLISHING_EVENT_TRACKER_NOT_ACTIVE = "com.zalririx.sdk.events.PUBLISHING_EVENT_TRACKER_NOT_ACTIVE";
    private static final String PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE = "com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE";
    private static final String PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_FAILED = "com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_FAILED";

    /**
     * Server error code compared in handleSendEventBatchFailure to detect a tracker that is no
     * longer active.
     */
    private static final int ERR_BAD_REQUEST_TRACKER_NOT_ACTIVE = 67207169;

    EventStore eventStore;

    EventBuffer eventBuffer;

    Logger logger;

    EventPublisher eventPublisher;

    LocalBroadcastManager broadcastManager;

    /**
     * Guards only late runs; regular flush requests never read it.
     */
    boolean flushingLateEvents = false;

    public EventFlusherIntentService() {
        super("EventFlusherIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A failure here leaves the later fields null. onHandleIntent then aborts on a null
        // publisher or store, log falls back to android.util.Log, and broadcasts are skipped.
        try {

            eventBuffer = new EventBuffer(1);
            ContextStorage contextStorage = new ContextStorage(getApplicationContext(), eventBuffer);

            // configuring the logger
            logger = new LogWriter(contextStorage);

            this.eventStore = new EventStoreImpl(logger);

            this.eventPublisher = EventPublisherFactory.create();

            broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

            log(Log.create(Log.Level.debug, LOG_TAG, "onCreate() created!"));
        } catch (Exception e) {
            log(Log.create(Log.Level.error, LOG_TAG, "onCreate() created with exception: " + e.getMessage(), e));
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        log(Log.create(Log.Level.debug, LOG_TAG, "onHandleIntent() => " + intent));

        // A null intent is ignored without further work.
        if (intent == null) {
            return;
        }

        if (eventPublisher == null || eventStore == null) {
            log(Log.create(Log.Level.error, LOG_TAG, "onHandleIntent() aborted, dependencies not initialised"));
            return;
        }

        // get and check the trackerId
        String trackerIdString = intent.getStringExtra(EXTRA_TRACKER_ID);
        if (trackerIdString == null) {
            log(Log.create(Log.Level.warn, LOG_TAG, "onHandleIntent() aborted, trackerId is null"));
            return;
        }

        // get the flag telling whether the events are late
        boolean eventsAreLate = intent.getBooleanExtra(EXTRA_EVENTS_ARE_LATE, false);

        // check to see if the flushing is not already running
        if (eventsAreLate && flushingLateEvents) {
            log(Log.create(Log.Level.warn, LOG_TAG, "onHandleIntent() aborted, late events are currently being flushed"));
            return;
        }

        // flush the events
        TrackerId trackerId = TrackerId.create(trackerIdString);
        // At most 100 events per send. For example, 250 late events take three late passes of 100,
        // 100 and 50; the DONE broadcast comes after the third, once the store reads empty.
        List<TrackingEvent> events = eventStore.getEvents(trackerId, 100);
        if (!events.isEmpty()) {
            log(Log.create(Log.Level.debug, LOG_TAG, String.format("onHandleIntent() Flushing %d events", events.size())));
            // A regular run sends a single batch, and nothing here re-triggers it for leftovers. A
            // late run sets flushingLateEvents before sending, so a late request arriving while
            // the send is pending is rejected by the guard above.
            if(!eventsAreLate) {

                // flush regular events
                eventPublisher.sendEventBatch(trackerId, events, new EventBatchCallback(this, trackerId, events, intent));

            } else {

                // flush the late events
                flushingLateEvents = true;
                // The flag is cleared in the empty-store case, on late success, or on late failure.
                eventPublisher.sendLateEventBatch(trackerId, events, new LateEventBatchCallback(this, trackerId, events, intent));
            }
        } else {
            log(Log.create(Log.Level.debug, LOG_TAG, "onHandleIntent() no more events to flush!"));
            // An empty store on a late run ends the late loop and announces completion; a regular
            // run with nothing to send broadcasts nothing.
            if(eventsAreLate) {
                flushingLateEvents = false;
                publishBroadcast(PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE, trackerId);
            }
        }
    }

    /**
     * Removes the whole batch first, then broadcasts once per matching event. Each CloseEvent
     * deletes the tracker and broadcasts CLOSED_SENT, and each CheckoutEvent broadcasts
     * CHECKOUT_SENT, so a batch with two checkouts produces two broadcasts.
     */
    void handleSendEventBatchSuccess(List<TrackingEvent> events, TrackerId trackerId) {

        log(Log.create(Log.Level.debug, LOG_TAG, " handleSendEventBatchSuccess()"));

        // remove flushed events from the store
        eventStore.remove(events);

        // check for close queued
        for (TrackingEvent event : events) {
            if (event instanceof CloseEvent) {
                log(Log.create(Log.Level.debug, LOG_TAG, "handleSendEventBatchSuccess(): Close event flushed with success"));
                eventStore.deleteTracker(trackerId);

                // inform the world about the closed status
                publishBroadcast(PUBLISHING_EVENT_CLOSED_SENT, trackerId);
            } else if (event instanceof CheckoutEvent) {
                publishBroadcast(PUBLISHING_EVENT_CHECKOUT_SENT, trackerId);
            }
        }
    }

    /**
     * FLUSHING_EVENTS_FAILED is broadcast for every failure, and the batch stays in the store
     * because nothing removes it here. Only the tracker-not-active code restarts the service in
     * late mode to resend the stored events; it also sends an error broadcast that carries the
     * code and message instead of the tracker id.
     */
    void handleSendEventBatchFailure(PublishingException exception, TrackerId trackerId) {
        log(Log.create(Log.Level.error, LOG_TAG, "handleSendEventBatchFailure() problem sending events " + exception.getMessage()));


        publishBroadcast(PUBLISHING_EVENT_FLUSHING_EVENTS_FAILED, trackerId);

        if (exception.getCode() == ERR_BAD_REQUEST_TRACKER_NOT_ACTIVE) {
            log(Log.create(Log.Level.warn, LOG_TAG, "handleSendEventBatchFailure(): trackerData has been closed by the server"));
            startService(createIntent(this, trackerId.toString(), true));
            publishErrorBroadcast(PUBLISHING_EVENT_TRACKER_NOT_ACTIVE, exception.getCode(), exception.getMessage());
        }

    }

    /**
     * The flag is cleared in both branches, so the restarted late request in the else branch
     * passes the pending-send guard in onHandleIntent.
     */
    void handleSendLateEventBatchSuccess(List<TrackingEvent> events, TrackerId trackerId) {
        log(Log.create(Log.Level.debug, LOG_TAG, " handleSendLateEventBatchSuccess()"));

        // remove flushed events from the store
        eventStore.remove(events);

        // verify if there is a need to flush more
        if (eventStore.getEvents(trackerId, 100).isEmpty()) {
            flushingLateEvents = false;
            publishBroadcast(PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE, trackerId);
        } else {
            flushingLateEvents = false;
            startService(createIntent(this, trackerId.toString(), true));
        }
    }

    /**
     * The failed batch stays in the store and no retry is started; clearing the flag lets a later
     * late request run.
     */
    void handleSendLateEventBatchFailure(PublishingException exception, TrackerId trackerId) {
        log(Log.create(Log.Level.error, LOG_TAG, exception.getMessage()));
        log(Log.create(Log.Level.error, LOG_TAG, "handleSendLateEventBatchFailure() problem sending events" + exception.getMessage()));

        flushingLateEvents = false;
        publishBroadcast(PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_FAILED, trackerId);
    }

    /**
     * A null trackerId is allowed here; onHandleIntent then drops the request with a warning.
     */
    public static Intent createIntent(Context context, String trackerId, boolean eventsLate) {
        Intent intent = new Intent(context, EventFlusherIntentService.class);
        intent.putExtra(EXTRA_TRACKER_ID, trackerId);
        intent.putExtra(EXTRA_EVENTS_ARE_LATE, eventsLate);
        return intent;
    }

    /**
     * Covers all six actions sent by publishBroadcast and publishErrorBroadcast, so one
     * registration hears every outcome.
     */
    public static IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PUBLISHING_EVENT_CHECKOUT_SENT);
        intentFilter.addAction(PUBLISHING_EVENT_CLOSED_SENT);
        intentFilter.addAction(PUBLISHING_EVENT_FLUSHING_EVENTS_FAILED);
        intentFilter.addAction(PUBLISHING_EVENT_TRACKER_NOT_ACTIVE);
        intentFilter.addAction(PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE);
        intentFilter.addAction(PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_FAILED);
        return intentFilter;
    }

    /**
     * Carries the error code and message but no tracker id.
     */
    private void publishErrorBroadcast(String intentName, int code, String message) {
        Intent intent = new Intent(intentName);
        intent.putExtra(EXTRA_TRACKER_ERROR_CODE, code);
        intent.putExtra(EXTRA_TRACKER_ERROR_MESSAGE, message);
        if (broadcastManager != null) {
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Broadcasts are dropped without notice when onCreate failed before the broadcast manager was
     * set.
     */
    private void publishBroadcast(String intentName, TrackerId trackerId) {
        Intent intent = new Intent(intentName);
        intent.putExtra(EXTRA_TRACKER_ID, trackerId.toString());
        if (broadcastManager != null) {
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Without a logger, every entry goes to logcat at debug level, whatever its own level.
     */
    final void log(Log log) {
        if (this.logger != null) {
            this.logger.log(log);
        } else {
            android.util.Log.d(LOG_TAG, log.message());
        }
    }

}
