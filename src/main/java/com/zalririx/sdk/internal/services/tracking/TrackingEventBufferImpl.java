/*
 * Stores each tracking event for one tracker in the events store, first dropping beacon scans that
 * repeat the last accepted beacon within a minute. setTrackerProcessor must be called before
 * pushEvent, because pushEvent reads the processor's tracker state. A closed tracker is only
 * logged and the event is still saved. close stores its close event through the same path, and
 * isCloseEventPending2 looks for a CLOSED entry among the stored events.
 */
package com.zalririx.sdk.internal.services.tracking;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.api.services.tracking.domain.TrackerState;
import com.zalririx.sdk.internal.domains.BeaconScanEvent;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.internal.domains.events.CloseEvent;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;

import app.auth.Clock2;
import app.auth.DefaultEventSink;

import app.tracking2.EventsStore;

import app.tracking3.EventSink;

import beacon.Beacon;

import logging2.LogSink;

public final class TrackingEventBufferImpl implements EventSink {

  private static final String TAG = "c";

  private TrackerController trackerProcessor;
  private final EventsStore eventStore;

  private final TrackerId trackerId;

  private final BeaconScanFilter beaconScanFilter;
  private final LogSink logger;

  // Prevents this class to be instantiated from outside of this package
  TrackingEventBufferImpl(EventsStore eventStore, TrackerId trackerId, LogSink logger) {
    this.eventStore = eventStore;
    this.trackerId = trackerId;
    this.logger = logger;
    this.beaconScanFilter = new BeaconScanFilter(DefaultEventSink.INSTANCE);
    logger.write(Log.create(Log.Level.debug, TAG, "new TrackingEventBufferImpl()"));
  }

  @Override
  public boolean isCloseEventPending2() {
    // Loads every stored event for the tracker, with the limit set to Integer.MAX_VALUE, and
    // checks for a CLOSED one.
    boolean containsEross = eventStore.loadEvents(trackerId, Integer.MAX_VALUE).containsEventType(TrackingEventType.CLOSED);
    logger.write(Log.create(Log.Level.debug, TAG, "isCloseEventPending(): " + containsEross));
    return containsEross;
  }

  @Override
  public void pushEvent(TrackingEvent trackingEvent) {
    if (trackingEvent.getType().equals(TrackingEventType.BEACON_SCAN) && !beaconScanFilter.acceptScan((BeaconScanEvent) trackingEvent)) {
      logger.write(Log.create(Log.Level.debug, TAG, "pushEvent() beacon event ignored"));
      return;
    }
    if (trackerProcessor.getTrackerData().getState().equals(TrackerState.CLOSED)) {
      logger.write(Log.create(Log.Level.error, TAG, "pushEvent() should not be called, tracker is closed!"));
    }

    eventStore.saveEvent(trackerId, trackingEvent);
  }

  @Override
  public void close(CloseEvent cause) {
    logger.write(Log.create(Log.Level.debug, TAG, "close()"));
    pushEvent(cause);
  }

  @Override
  public void setTrackerProcessor(TrackerController trackerProcessor) {
    this.trackerProcessor = trackerProcessor;
  }

  /**
   * Keeps the last accepted scan and rejects scans of the same first beacon until 60000 ms have
   * passed since it; rejected scans do not move that reference. Example: beacon X at 0 s is
   * accepted, X at 30 s rejected, X at 60 s accepted, since 60000 >= 60000.
   */
  static class BeaconScanFilter {

    private static final Duration DEDUP_WINDOW = Duration.ofMillis(60000);

    private final Clock2 clock;

    private BeaconScanEvent lastBeaconScan;

    public BeaconScanFilter(Clock2 clock) {
      this.clock = clock;
    }

    private boolean isWindowExpired() {
      long millisElapsedSinceLastScan = clock.now().toEpochMilli() - lastBeaconScan.getTimestamp().toEpochMilli();
      return millisElapsedSinceLastScan >= DEDUP_WINDOW.toMillis();
    }

    /**
     * acceptScan passes the new scan as left, whose beacon it has already checked for null; a
     * reference scan with no beacon never equals it, so the new scan counts as different.
     */
    private boolean isSameBeacon(BeaconScanEvent left, BeaconScanEvent right) {
      Beacon leftBeacon = left.getFirstBeacon();
      Beacon rightBeacon = right.getFirstBeacon();
      if ((leftBeacon == null) && (rightBeacon != null)) {
        return false;
      }
      return leftBeacon.equals(rightBeacon);
    }

    public synchronized boolean acceptScan(BeaconScanEvent beaconScan) {
      if (lastBeaconScan == null) {
        lastBeaconScan = beaconScan;
        return true;
      }
      // After the very first scan, a scan with no beacon is never accepted.
      if (beaconScan.getFirstBeacon() == null) {
        return false;
      }
      if (isSameBeacon(beaconScan, lastBeaconScan)) {
        if (isWindowExpired()) {
          lastBeaconScan = beaconScan;
          return true;
        }
        // Ignore beacon scan
      } else {
        lastBeaconScan = beaconScan;
        return true;
      }
      return false;
    }
  }
}
