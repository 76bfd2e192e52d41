package app.tracking3;

import android.app.Notification;

import tracking.data.CheckInWithPositionsParams;
import tracking.data.TrackerData;
import listeners.TrackerDataListener;

import com.zalririx.sdk.internal.domains.events.TrackingEvent;

/**
 * Receives trip data, tracking events, status, error listeners and the service notification.
 */
public interface ResolvableHandler {

  void stop();

  void setCurrentTrip(TrackerData currentTrip);

  void onTrackingEvent(TrackingEvent event);

  void setStatus(CheckInWithPositionsParams params);

  void setError(TrackerDataListener listener);

  void updateTrip(TrackerData trip, boolean sync);

  void setServiceNotification(Notification notification);
}
