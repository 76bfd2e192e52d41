/*
 * Lets the manager read idle reasons when logging a TRACKING_IDLE transition.
 */
package app.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import java.util.EnumSet;

public interface HasTrackingIdleReasons {
    EnumSet<JourneyTracking.TrackingIdleReason> getReasons();
}
