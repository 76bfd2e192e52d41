/*
 * Lets the manager read and compare the not-ready reasons of the current state.
 */
package app.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import java.util.EnumSet;

public interface HasNotReadyReasons {
    EnumSet<JourneyTracking.NotReadyReason> getReasons();
}
