package app.tracking3;

import com.zalririx.sdk.internal.domains.events.CloseEvent;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;

/**
 * Callback contract for tracking events, close events and session updates.
 */
public interface EventSink {

  boolean isRunning();

  void onTrackingEvent(TrackingEvent event);

  void onClose(CloseEvent event);

  void onSessionUpdate(com.zalririx.sdk.internal.services.tracking.a_2 activeSession);
}
