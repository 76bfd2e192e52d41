package app.journey.state;

import com.zalririx.sdk.api.services.tracking.TelbeRio;

import java.util.EnumSet;

/**
 * Lets the manager log idle reasons without the concrete type.
 */
public interface HasTrackingIdleReasons {
    EnumSet<TelbeRio.TrackingIdleReason> getReasons();
}
