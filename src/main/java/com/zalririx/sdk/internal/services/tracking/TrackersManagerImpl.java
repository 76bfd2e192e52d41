/*
 * Coordinates a tracking session: it creates a tracker on the server, restores the active one from
 * local storage and the server, runs a TrackerProcessor for it and checks it out, while keeping
 * TrackingServiceImpl started and bound. The public entry points createTracker,
 * restoreActiveTracker, checkout and resumeTracker send their work through runWithService. That
 * method either runs the callback on the already bound service, or starts and binds the service
 * and queues the callback on the connection until onServiceConnected. Server and storage results
 * feed applyTrackerData, which starts a processor for an open tracker or stops the service for a
 * closed or missing one, then reports to the listener on the handler. The fields bound,
 * boundService and trackerProcessor are read and written from HTTP callbacks, executor tasks,
 * handler posts and the service connection.
 */
package com.zalririx.sdk.internal.services.tracking;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.api.services.tracking.domain.TrackerState;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseCode;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.adapters.https.model.TrackerDataRest;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.CheckoutReason;
import com.zalririx.sdk.internal.domains.events.PositionEvent;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.zalririx.sdk.internal.services.tracking.TrackerController.LaunchType;

import app.api.TrackerDataApi;
import app.api.TrackingParametersApi;

import app.error.ApiException;

import app.auth.FareNetworkTravelCardEntity;
import app.auth.TaskExecutor;

import app.tracking2.EventsStore;
import app.tracking2.TrackerStore;

import app.tracking3.EventSink;
import app.tracking3.HandlerScheduler;
import app.tracking3.ResolvableHandler;
import app.tracking3.TrackerActiveMonitor;
import app.tracking3.ResultListener;

import app.tracking4.ErrorReasons;
import app.tracking4.FlushingEventBroadcast;

import area.EventPublisher;

import events.ComponentType;
import events.ServiceLocator;

import storage.LocalStorage;

import logging2.LogSink;

import motion.CheckoutWarningMonitor;

import listeners.TrackerDataListener;

import position.PositionMonitor;

import tracking.data.CheckInWithPositionsParams;
import tracking.data.TrackerData;

import tracking.processor.TrackerProcessor;

import timing.TrackingTimer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import static com.zalririx.sdk.internal.services.tracking.TrackerController.LaunchType.CHECKED_IN;
import static com.zalririx.sdk.internal.services.tracking.TrackerController.LaunchType.CONTINUED;
import static com.zalririx.sdk.internal.services.tracking.TrackerController.LaunchType.RESUMED;

@SuppressWarnings({"Convert2Diamond", "Convert2Lambda"})
public class TrackersManagerImpl extends BroadcastReceiver implements ResolvableHandler {

  private static final String TAG = TrackersManagerImpl.class.getSimpleName();

  private final EventsStore eventStore;
  private final TrackerDataApi trackerApi;
  private final TrackerStore trackerDataStore;
  private final TrackingTimer settings;
  private final EventPublisher publisher;
  private final Handler handler;
  private final ServiceLocator serviceLocator;
  private final Context context;
  private final HandlerScheduler eventQueue;
  private final LocalStorage locationProvider;
  private final CheckoutWarningMonitor trackingConfig;
  private final TrackerActiveMonitor statusObserver;
  // One connection object serves every bind and unbind, so the callback it holds lasts across
  // repeated startTrackingService calls until the service connects.
  private final TrackerServiceConnection serviceConnection = new TrackerServiceConnection();
  private final TrackingParametersApi stateCallback;
  private final TaskExecutor taskExecutor;

  FlushingEventBroadcast errorReporter;
  TrackerDataListener trackerDataListener;
  // Processor of the tracker being tracked, or null when none runs; applyTrackerData clears it for
  // a closed or missing tracker and startTrackerProcessor replaces it.
  TrackerController trackerProcessor;
  private final LogSink logger;
  // Set true by onServiceConnected and false by onServiceDisconnected or stopTrackingService;
  // runWithService and startTrackingService use it to decide whether the service must be started
  // and bound.
  boolean bound;
  // Service handed over by the binder; it is not cleared on disconnect, so runWithService checks
  // bound as well before using it.
  private ResultListener boundService;
  // Optional notification passed to the service as an intent extra when it is started, and shown
  // again after each connect.
  Notification serviceNotification;

  public TrackersManagerImpl(Context context,
                             TrackerDataApi trackerApi,
                             TrackerStore trackerDataStore,
                             EventsStore eventStore,
                             ServiceLocator serviceLocator,
                             LocalStorage locationProvider,
                             CheckoutWarningMonitor trackingConfig,
                             HandlerScheduler eventQueue,
                             EventPublisher publisher,
                             Handler handler,
                             TrackingTimer settings,
                             LogSink logger,
                             TaskExecutor taskExecutor,
                             FlushingEventBroadcast errorReporter,
                             TrackerActiveMonitor statusObserver,
                             TrackingParametersApi stateCallback) {
    this.trackerApi = trackerApi;
    this.trackerDataStore = trackerDataStore;
    this.eventStore = eventStore;
    this.publisher = publisher;
    this.handler = handler;
    this.settings = settings;
    this.serviceLocator = serviceLocator;
    this.context = context;
    this.eventQueue = eventQueue;
    this.locationProvider = locationProvider;
    this.trackingConfig = trackingConfig;
    this.errorReporter = errorReporter;
    this.logger = logger;
    this.taskExecutor = taskExecutor;
    this.statusObserver = statusObserver;
    this.stateCallback = stateCallback;
    // Registers this manager with the active monitor, which fetchActiveTracker starts when the
    // server says the tracker is not owned and stops otherwise.
    this.statusObserver.setTrackersManager(this);
  }

  // Gives the sink to the position component found in the service locator, so position events flow
  // into the current tracker's buffer; passing null, as stopTrackingService does, detaches it, and
  // nothing happens when no position monitor is registered.
  private void attachEventSink(EventSink eventSink) {
    PositionMonitor positionMonitor = serviceLocator.get(ComponentType.position, PositionMonitor.class);
    if (positionMonitor != null) {
      positionMonitor.setEventSink(eventSink);
    }
  }

  // Success path of createTracker: stores the new tracker, starts its processor with CHECKED_IN,
  // then saves the check-in positions as events under the new tracker id.
  private void onTrackerCreated(CheckInWithPositionsParams checkInParams, TrackerData trackerData) {
    logger.write(Log.create(Log.Level.debug, TAG, "CreateTracker POST to server with success"));
    // A negative result from saveTracker means the row was not stored. In that case no processor
    // is started, and the recent positions collected before check-in are dropped.
    if (trackerDataStore.saveTracker(trackerData) > -1) {
      logger.write(Log.create(Log.Level.debug, TAG, "CreateTracker trackerData stored locally with success"));
      applyTrackerData(trackerData, CHECKED_IN);
      for (PositionEvent position : checkInParams.getPositionEvents()) {
        eventStore.saveEvent(trackerData.getId(), position);
      }
    } else {
      logger.write(Log.create(Log.Level.error, TAG, "CreateTracker unable to store trackerData locally"));
      notifyFailure(new ApiException(-1, "unable to store trackerData in the local db"));
    }
  }

  // Central dispatch for a tracker coming from storage or the server. A null or CLOSED tracker
  // drops the processor and stops the service on the handler thread; any other tracker goes to
  // ensureTrackerProcessor. The listener then gets the tracker, or an empty TrackerData when there
  // is no open tracker.
  private void applyTrackerData(TrackerData currentTrackerData, LaunchType startReason) {
    if (currentTrackerData == null || currentTrackerData.getState() == TrackerState.CLOSED) {
      trackerProcessor = null;
      handler.post(new Runnable() {
        @Override
        public void run() {
          stopTrackingService();
        }
      });
    } else {
      ensureTrackerProcessor(currentTrackerData, startReason);
    }
    if (trackerDataListener != null) {
      notifyTrackerListener(currentTrackerData == null || currentTrackerData.getState().equals(TrackerState.CLOSED) ? new TrackerData() : currentTrackerData);
    }
  }

  // Picks the tracker with the latest checkedInAt, counting a missing one as epoch 0, and returns
  // null for an empty set; isAfter is strict, so a tie keeps the first one met. Example: B with no
  // check-in comes first and is taken, then A checked in at 100 ms wins, since 100 is after 0.
  private TrackerData findLatestTrackerData(Set<TrackerData> trackerDataSet) {
    TrackerData latestTrackerData = null;
    Iterator<TrackerData> localTrackerIterator = trackerDataSet.iterator();
    while (localTrackerIterator.hasNext()) {
      TrackerData trackerDataFromSet = localTrackerIterator.next();
      Instant trackerDataTimestamp = trackerDataFromSet.getCheckedInAt() != null ?
        trackerDataFromSet.getCheckedInAt() :
        Instant.ofEpochMilli(0);

      Instant latestTrackerDataTimestamp = ((latestTrackerData != null) && (latestTrackerData.getCheckedInAt() != null)) ?
        latestTrackerData.getCheckedInAt() :
        Instant.ofEpochMilli(0);

      if (latestTrackerData == null || trackerDataTimestamp.isAfter(latestTrackerDataTimestamp)) {
        latestTrackerData = trackerDataFromSet;
      }
    }
    return latestTrackerData;
  }

  // Sends the check-in built from the selected and nearest stations, community, ticket class and
  // options; success continues in onTrackerCreated and failure in onCreateTrackerFailure.
  private void postNewTracker(final CheckInWithPositionsParams checkInParams) {
    trackerApi.createTracker(checkInParams.getSelectedStartStation().id(),
      checkInParams.getSelectedStartStation().name(),
      checkInParams.getNearestStartStation().id(),
      checkInParams.getCommunityId(),
      checkInParams.getTicketSettings().classLevel(),
      checkInParams.getCheckInStationSource(),
      checkInParams.getBeOutEnabled(),
      checkInParams.getExternalData(),
      new HttpCallback<TrackerDataRest>() {
        @Override
        public void onSuccess(TrackerDataRest data) {
          onTrackerCreated(checkInParams, TrackerData.Companion.fromRest(data));
        }

        @Override
        public void onFailure(ErrorResponseInternal error) {
          onCreateTrackerFailure(error);
        }
      });
  }

  // Events are deleted before the tracker row; a tracker with no id is skipped.
  private void removeTrackerData(TrackerData trackerDataToDelete) {
    if (trackerDataToDelete != null && trackerDataToDelete.getId() != null) {
      eventStore.deleteAllEventsForTracker(trackerDataToDelete.getId());
      trackerDataStore.deleteTracker(trackerDataToDelete);
    }
  }

  // Synchronized so two calls coming from service callbacks cannot both pass the
  // isDifferentTracker check and build two processors. For a new tracker it builds an event buffer
  // tied to the tracker id and points position events at it. It then creates and starts the
  // processor and registers onProcessorClosed for completion.
  private synchronized void startTrackerProcessor(TrackerData currentTrackerData, LaunchType startReason) {
    if (!isDifferentTracker(currentTrackerData)) {
      logger.write(Log.create(Log.Level.warn, TAG, "trackerProcessor already exists -> no need to start tracker processor"));
    } else {
      logger.write(Log.create(Log.Level.debug, TAG, "startTrackerProcessor: Create a new TrackerProcessor"));

      EventSink trackingEventBuffer = new TrackingEventBufferImpl(eventStore, currentTrackerData.getId(), logger);
      attachEventSink(trackingEventBuffer);

      TrackerProcessor processor =
        new TrackerProcessor(
          settings,
          logger,
          serviceLocator,
          trackingConfig,
          locationProvider,
          trackerDataStore,
          trackingEventBuffer,
          currentTrackerData,
          handler,
          eventQueue,
          trackerDataListener,
          errorReporter,
          publisher,
          stateCallback,
          context);
      trackerProcessor = processor;
      // The buffer must hold a processor before any event is pushed. Its pushEvent reads the
      // processor's state and would fail on null.
      trackingEventBuffer.setTrackerProcessor(processor);
      processor.startTracking(startReason);

      processor.setOnCompleteCallback(this::onProcessorClosed);
    }
  }

  // Starts TrackingServiceImpl, as a foreground service from Android O on, and binds to it,
  // leaving callback to run once onServiceConnected delivers the service. The notification's when
  // field is reset to now before it is attached under the custom_notification extra.
  private void startTrackingService(FareNetworkTravelCardEntity<ResultListener> callback) {
    logger.write(Log.create(Log.Level.debug, TAG, "TrackersManagerImpl startTrackingService"));
    TrackerServiceConnection connection = serviceConnection;
    Intent intent = new Intent(context, TrackingServiceImpl.class);
    Notification serviceNotification = this.serviceNotification;
    if (serviceNotification != null) {
      serviceNotification.when = System.currentTimeMillis();
      intent.putExtra("custom_notification", serviceNotification);
    }
    // While the service is bound, this call does nothing. If a bind is still pending, the callback
    // passed here runs after the listener already stored on the connection.
    if (!bound) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(intent);
      } else {
        context.startService(intent);
      }
      FareNetworkTravelCardEntity<ResultListener> pending = connection.listener;
      if (pending == null) {
        connection.listener = callback;
      } else {
        connection.listener = (ResultListener service) -> {
          pending.accept(service);
          callback.accept(service);
        };
      }
      context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
  }

  // Restores in two steps: the newest local tracker is applied at once with RESUMED, so tracking
  // resumes before the server answers. The server's tracker is then fetched and reconciled on the
  // task executor.
  private void fetchActiveTracker() {
    // Start with the locally stored trackers
    Set<TrackerData> localTrackerDataSet = trackerDataStore.loadTrackers();
    TrackerData latestLocalTrackerData = findLatestTrackerData(localTrackerDataSet);

    if (latestLocalTrackerData != null) {
      applyTrackerData(latestLocalTrackerData, RESUMED);
    }

    trackerApi.fetchTrackerData(new HttpCallback<TrackerDataRest>() {
      @Override
      public void onSuccess(TrackerDataRest data) {
        // A tracker not owned by this client is rejected: the listener gets
        // TRACKING_TOKEN_DOES_NOT_MATCH_TRACKER, the service is stopped and the active monitor is
        // started. A null owned value counts as owned.
        if (Boolean.FALSE.equals(data.getOwned())) {
          notifyFailure(new ApiException(ErrorResponseCode.TRACKING_TOKEN_DOES_NOT_MATCH_TRACKER, "tracking token does not match tracking token"));
          statusObserver.start();
          return;
        }

        statusObserver.stop();
        scheduleSync(localTrackerDataSet, TrackerData.Companion.fromRest(data));
      }

      @Override
      public void onFailure(ErrorResponseInternal error) {
        scheduleFailure(localTrackerDataSet, error);
      }
    });
  }

  // Aligns local storage with the server's tracker. Local entries with another id are deleted with
  // their events, and a local entry with the same id is kept and given the server's client
  // options. The server's tracker is saved only when there is no local match. Example: local {A,
  // B} and server A keep the local A with new options and delete B; local {} and server C saves C.
  // The result is applied with RESUMED.
  private void syncLocalTrackers(Set<TrackerData> localTrackerDataSet, TrackerData latestTrackerData) {
    boolean trackerDataFound = false;
    if (!localTrackerDataSet.isEmpty()) {
      TrackerData localTrackerDataFound = latestTrackerData;
      for (TrackerData localTrackerData : localTrackerDataSet) {
        if (localTrackerData.getId().equals(latestTrackerData.getId())) {
          trackerDataFound = true;
          localTrackerDataFound = localTrackerData;
          localTrackerDataFound.setClientOptions(latestTrackerData.getClientOptions());
        } else {
          removeTrackerData(localTrackerData);
        }
      }
      latestTrackerData = localTrackerDataFound;
    }

    if (!trackerDataFound) {
      trackerDataStore.saveTracker(latestTrackerData);
    }

    applyTrackerData(latestTrackerData, RESUMED);
  }

  // Only the tracker whose processor is running can be checked out; no processor or a different id
  // reports a failure, which also stops the service.
  private void checkoutTracker(TrackerData trackerDataToCheckout, boolean endTrackingRequested) {
    if (trackerProcessor == null
        || !trackerProcessor.getTrackerData().getId().equals(trackerDataToCheckout.getId())) {
      logger.write(Log.create(Log.Level.error, TAG, "Checkout: no tracker service found for the trackerData"));
      notifyFailure(new ApiException(-1, "Tracker Processor Not Found"));
    } else {
      logger.write(Log.create(Log.Level.debug, TAG, "Checkout: trackerId: " + trackerDataToCheckout.getId()));
      trackerProcessor.checkOut(endTrackingRequested, CheckoutReason.USER_ACTION);
    }
  }

  // Sends the start through runWithService, so startTrackerProcessor is reached through the bound
  // service's onResult rather than called here.
  private void ensureTrackerProcessor(TrackerData currentTrackerData, LaunchType startReason) {
    // This reads currentTrackerData without a null check, so it must be non-null here.
    logger.write(Log.create(
      Log.Level.debug,
      TAG,
      "startTrackerProcessor() hash=" + this.hashCode() + " thread=" + Thread.currentThread().getId() + " trackerDataListener=" + (trackerDataListener != null ? trackerDataListener.hashCode() : "null") + " trackerData=" + currentTrackerData.hashCode() + " trackerDataId=" + (currentTrackerData.getId() != null ? currentTrackerData.getId().value() : "null") + " trackerProcessor hash=" + (trackerProcessor != null ? trackerProcessor.hashCode() : "null")));
    runWithService((ResultListener it) -> applyTrackerStateOnService(currentTrackerData, startReason, it));
  }

  // True when a new processor is needed: no processor runs, or the running tracker differs by
  // equals and also differs by id value or has a missing id on either side. Example: running
  // tracker x and a refreshed copy of x in another state give false, so the current processor is
  // kept.
  private boolean isDifferentTracker(TrackerData currentTrackerData) {
    return
      (trackerProcessor == null || !trackerProcessor.getTrackerData().equals(currentTrackerData)) &&
        (trackerProcessor == null
          || trackerProcessor.getTrackerData().getId() == null
          || currentTrackerData.getId() == null
          || !trackerProcessor.getTrackerData().getId().value().equals(currentTrackerData.getId().value()));
  }

  // Runs on processor completion: stops the service and tells the listener there is no active
  // tracker; unlike applyTrackerData, the listener is called on the calling thread, not posted.
  private void onProcessorClosed() {
    stopTrackingService();
    if (trackerDataListener != null) trackerDataListener.onUpdate(new TrackerData());
  }

  // Deletes every tracker in the set with its events and returns the newest one that is not
  // CLOSED, with closedAt set to the timing source's current instant. It returns null for an empty
  // set or when every tracker is closed. closedAt is set on each tracker as it becomes the newest
  // candidate, so an earlier candidate keeps that change too.
  private TrackerData deleteTrackerData2(Set<TrackerData> localTrackerDataSet) {
    if (localTrackerDataSet.isEmpty()) {
      logger.write(Log.create(Log.Level.info, TAG, "deleteTrackerData() -> localTrackerDataSet.isEmpty()"));
      return null;
    }
    logger.write(Log.create(Log.Level.info, TAG, "deleteTrackerData() -> localTrackerDataSet has " + localTrackerDataSet.size() + " items!"));

    TrackerData latestTrackerData = null;
    Iterator<TrackerData> trackerDataSetIterator = localTrackerDataSet.iterator();

    while (trackerDataSetIterator.hasNext()) {
      TrackerData trackerData = trackerDataSetIterator.next();
      Instant trackerDataTimestamp;
      Instant lastestTrackerDataTimestamp;
      trackerDataTimestamp = (trackerData.getCheckedInAt() != null ? trackerData.getCheckedInAt() : Instant.ofEpochMilli(0));
      lastestTrackerDataTimestamp = (latestTrackerData != null && latestTrackerData.getCheckedInAt() != null ? latestTrackerData.getCheckedInAt() : Instant.ofEpochMilli(0));

      if (trackerData.getState() != TrackerState.CLOSED && (latestTrackerData == null || trackerDataTimestamp.isAfter(lastestTrackerDataTimestamp))) {
        latestTrackerData = trackerData;
        latestTrackerData.setClosedAt(settings.currentState().instant);
      }

      removeTrackerData(trackerData);
    }

    return latestTrackerData;
  }

  // Linear search for the first tracker whose id equals trackerId; null when none matches.
  private TrackerData findTrackerData(Set<TrackerData> localTrackerDataSet, TrackerId trackerId) {
    TrackerData trackerDataFound = null;
    Iterator<TrackerData> localTrackerIterator = localTrackerDataSet.iterator();
    while (localTrackerIterator.hasNext()) {
      TrackerData trackerDataFromSet = localTrackerIterator.next();
      if (trackerDataFromSet.getId().equals(trackerId)) {
        trackerDataFound = trackerDataFromSet;
        break;
      }
    }
    return trackerDataFound;
  }

  // Callers post this only after checking that a listener is set; onError gets null for its
  // tracker argument.
  private void sendFailEvent(ApiException e) {
    logger.write(Log.create(Log.Level.error, TAG, "sendFailEvent: Notify tracker data listener! hashcode=" + trackerDataListener.hashCode()));
    trackerDataListener.onError(null, e);
  }

  // Any error code other than ALREADY_EXISTS reports the failure and stops the service.
  private void onCreateTrackerFailure(ErrorResponseInternal error) {
    logger.write(Log.create(Log.Level.error, TAG, "CreateTracker POST to server failed: " + error.getMessage()));
    ApiException apiException = new ApiException(error);
    // When the server reports ALREADY_EXISTS, the existing tracker is fetched again. The failure
    // is still reported to the listener afterwards, without stopping the service.
    if (apiException.getErrorCode() == ApiException.ErrorCode.ALREADY_EXISTS) {
      restoreActiveTracker();
      if (trackerDataListener != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            sendFailEvent(apiException);
          }
        });
      }
    } else {
      notifyFailure(apiException);
    }
  }

  // Runs callback at once when the service is bound and known; otherwise the service is started
  // and bound, and the callback runs from onServiceConnected.
  void runWithService(FareNetworkTravelCardEntity<ResultListener> callback) {
    if (bound && boundService != null) {
      callback.accept(boundService);
    } else {
      startTrackingService(callback);
    }
  }

  // The error goes to the listener on the handler thread when one is set; the service is stopped
  // in every case.
  void notifyFailure(final ApiException trackerFetchException) {
    if (trackerDataListener != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          sendFailEvent(trackerFetchException);
        }
      });
    }
    stopTrackingService();
  }

  @Override
  public void restoreActiveTracker() {
    fetchActiveTracker();
  }

  @Override
  public void forwardEvent(TrackingEvent event) {
    // Events that arrive while no processor runs are dropped.
    if (trackerProcessor != null) {
      trackerProcessor.onTrackingEvent(event);
    }
  }

  @Override
  public void createTracker(CheckInWithPositionsParams checkInParams) {
    logger.write(Log.create(Log.Level.debug, TAG, "CreateTracker process started"));
    runWithService((ResultListener it) -> createTrackerOnService(checkInParams, it));
  }

  @Override
  protected void finalize() throws Throwable {
    // Unbinds the shared connection when the manager is garbage collected.
    context.unbindService(this.serviceConnection);
    super.finalize();
  }

  void stopTrackingService() {
    logger.write(Log.create(Log.Level.debug, TAG, "stopTrackingService isBoundToTrackingService=" + bound));
    // The position sink is detached even when the service is not bound; unbind and stop run only
    // while bound, so a second call only detaches the sink again.
    attachEventSink(null);
    if (bound) {
      Intent intent = new Intent(context, TrackingServiceImpl.class);
      context.unbindService(serviceConnection);
      context.stopService(intent);
      bound = false;
    }
  }

  // Posts the stored notification through NotificationManager when both exist; it runs after each
  // connect and when a notification is set while bound.
  void showServiceNotification() {
    Notification serviceNotification = this.serviceNotification;
    if (serviceNotification != null) {
      NotificationManager notificationServiceManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (notificationServiceManager != null) {
        notificationServiceManager.notify(10101, serviceNotification);
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }

    final String action = intent.getAction();
    // The done and failed flushing broadcasts are handled alike: the tracker named in the
    // TRACKER_ID extra is removed. Any other action, or a missing extra, is ignored.
    if ("com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE".equals(action) || "com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_FAILED".equals(action)) {
      String trackerIdStr = intent.getStringExtra("com.zalririx.sdk.extras.TRACKER_ID");
      if (trackerIdStr == null) return;
      TrackerId trackerId = TrackerId.create(trackerIdStr);
      removeTrackerById(trackerId);
    }
  }

  @Override
  public void setServiceNotification(Notification notification) {
    this.serviceNotification = notification;
    // While bound, the new notification is shown at once; otherwise the next startTrackingService
    // attaches it and it is shown on connect.
    if (bound && boundService != null) {
      showServiceNotification();
    }
  }

  // Removes a tracker after its late events were flushed. deleteTrackerData2 deletes it with its
  // events and, when it is not CLOSED, sets closedAt on the same object. That object then goes to
  // applyTrackerData with CONTINUED, which stops the service if it is CLOSED and otherwise keeps
  // or starts its processor.
  void removeTrackerById(TrackerId trackerId) {
    // Check tracker data in the localdb
    Set<TrackerData> localTrackerDataSet = this.trackerDataStore.loadTrackers();
    TrackerData trackerDataFromId = findTrackerData(localTrackerDataSet, trackerId);
    if (trackerDataFromId == null) return;

    Set<TrackerData> trackerDataToDelete = new HashSet<>();
    trackerDataToDelete.add(trackerDataFromId);
    // Update active trackerdata and start trackerprocessor
    deleteTrackerData2(trackerDataToDelete);
    applyTrackerData(trackerDataFromId, CONTINUED);
  }

  @Override
  public void resumeTracker(TrackerData trackerData) {
    // The trackerData argument is not read: once the service is available, whatever processor is
    // current is closed with TRACKING_IDLE.
    runWithService((service) -> TrackersManagerImpl.this.checkoutWhenIdle(service));
  }

  @Override
  public void setTrackerDataListener(TrackerDataListener listener) {
    this.trackerDataListener = listener;
  }

  // Both schedule methods move the follow-up work off the HTTP callback onto the task executor.
  private void scheduleFailure(Set<TrackerData> localTrackerDataSet, final ErrorResponseInternal error) {
    taskExecutor.execute(() -> TrackersManagerImpl.this.handleActiveTrackerFailure(error, localTrackerDataSet, TrackersManagerImpl.this));
  }

  private void scheduleSync(Set<TrackerData> localTrackerDataSet, final TrackerData latestTrackerData) {
    taskExecutor.execute(() -> TrackersManagerImpl.this.syncTrackers(localTrackerDataSet, latestTrackerData));
  }

  // Each of these four wrappers passes its action to the service's onResult as a runnable instead
  // of running it directly.
  private void checkoutWhenIdle(ResultListener it) {
    it.onResult(() -> TrackersManagerImpl.this.performIdleCheckout());
  }

  private void createTrackerOnService(CheckInWithPositionsParams checkInParams, ResultListener it) {
    it.onResult(() -> TrackersManagerImpl.this.createTrackerRequest(checkInParams));
  }

  private void applyTrackerStateOnService(TrackerData currentTrackerData,
                                          LaunchType startReason, ResultListener it) {
    it.onResult(() -> TrackersManagerImpl.this.startProcessorNow(currentTrackerData, startReason));
  }

  private void checkoutOnService(TrackerData trackerDataToCheckout,
                                 boolean endTrackingRequested, ResultListener it) {
    it.onResult(() -> TrackersManagerImpl.this.checkoutTrackerNow(trackerDataToCheckout, endTrackingRequested));
  }

  // An error built from a throwable falls back to the newest local tracker with RESUMED, and that
  // stops the service if there is none. A server error is reported through errorReporter, and the
  // service is stopped only when no local tracker exists; otherwise the local tracker applied in
  // fetchActiveTracker stays in effect.
  private void handleActiveTrackerFailure(final ErrorResponseInternal error, Set<TrackerData> localTrackerDataSet, final TrackersManagerImpl that) {
    if (error.isMadeFromThrowable()) {
      applyTrackerData(findLatestTrackerData(localTrackerDataSet), RESUMED);
    } else {
      errorReporter.report(that, ErrorReasons.defaults());
      if (findLatestTrackerData(localTrackerDataSet) == null) {
        applyTrackerData(null, CONTINUED);
      }
    }
  }

  private void syncTrackers(Set<TrackerData> localTrackerDataSet, TrackerData latestTrackerData) {
    syncLocalTrackers(localTrackerDataSet, latestTrackerData);
  }

  private void checkoutTrackerNow(TrackerData trackerDataToCheckout, boolean endTrackingRequested) {
    checkoutTracker(trackerDataToCheckout, endTrackingRequested);
  }

  private void createTrackerRequest(CheckInWithPositionsParams checkInParams) {
    postNewTracker(checkInParams);
  }

  private void sendTrackerToListener(TrackerData trackerData) {
    trackerDataListener.onUpdate(trackerData);
  }

  private void startProcessorNow(TrackerData currentTrackerData, LaunchType startReason) {
    startTrackerProcessor(currentTrackerData, startReason);
  }

  private void notifyTrackerListener(TrackerData currentTrackerData) {
    // Posted so the listener is updated on the handler thread.
    handler.post(() -> TrackersManagerImpl.this.sendTrackerToListener(currentTrackerData));
  }

  public TrackerController getTrackerProcessor() {
    return trackerProcessor;
  }

  private void performIdleCheckout() {
    // The processor may already be gone when this runs on the service; then there is nothing to close.
    if (trackerProcessor != null) {
      trackerProcessor.close(CheckoutReason.TRACKING_IDLE);
    }
  }

  @Override
  public void checkout(TrackerData trackerData, boolean endTrackingRequested) {
    // The processor match for this tracker is checked only when the action runs on the bound
    // service.
    runWithService((ResultListener it) -> checkoutOnService(trackerData, endTrackingRequested, it));
  }

  // Links the Android binding to the manager: it holds the callback waiting for the service and
  // writes the bound service into the manager's fields.
  private class TrackerServiceConnection implements ServiceConnection {

    /**
     * Callback waiting for the next connect, possibly chained from several requests; null when
     * nothing waits.
     */
    private FareNetworkTravelCardEntity<ResultListener> listener;

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      logger.write(Log.create(Log.Level.debug, TAG, "TrackerServiceConnection onServiceConnected()"));
      // The cast holds only for the local binder TrackingServiceImpl returns in this process.
      TrackingServiceImpl.LocalBinder localService = (TrackingServiceImpl.LocalBinder) service;
      boundService = localService.getService();
      bound = true;
      // boundService and bound are set and listener is cleared before the pending callback runs,
      // so a runWithService call made inside it runs at once instead of queuing on a connection
      // that has already connected.
      FareNetworkTravelCardEntity<ResultListener> pending = listener;
      listener = null;
      if (pending != null) {
        pending.accept(boundService);
      }
      showServiceNotification();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
      logger.write(Log.create(Log.Level.debug, TAG, "TrackerServiceConnection onServiceDisconnected"));
      // boundService is kept, but with bound false the next runWithService starts and binds again.
      bound = false;
    }
  }
}
