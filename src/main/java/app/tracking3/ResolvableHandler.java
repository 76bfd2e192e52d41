/*
 * Declares tracker lifecycle operations: restoring the active tracker, resuming or creating one,
 * forwarding events to it, checking a trip out with a sync flag, and setting a data listener and
 * the service notification.
 */
package app.tracking3;

import android.app.Notification;

import tracking.data.CheckInWithPositionsParams;
import tracking.data.TrackerData;
import listeners.TrackerDataListener;

import com.zalririx.sdk.internal.domains.events.TrackingEvent;

public interface ResolvableHandler {

  void restoreActiveTracker();

  void resumeTracker(TrackerData currentTrip);

  void forwardEvent(TrackingEvent event);

  void createTracker(CheckInWithPositionsParams params);

  void setTrackerDataListener(TrackerDataListener listener);

  void checkout(TrackerData trip, boolean sync);

  void setServiceNotification(Notification notification);
}
