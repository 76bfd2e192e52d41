/*
 * Declares a sink that accepts tracking events, reports whether a close event is pending, closes
 * with a close event and takes a tracker controller.
 */
package app.tracking3;

import com.zalririx.sdk.internal.domains.events.CloseEvent;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;

public interface EventSink {

  boolean isCloseEventPending2();

  void pushEvent(TrackingEvent event);

  void close(CloseEvent event);

  void setTrackerProcessor(com.zalririx.sdk.internal.services.tracking.TrackerController trackerProcessor);
}
