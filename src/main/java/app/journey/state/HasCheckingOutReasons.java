/*
 * Lets the manager read checkout reasons from a state without knowing its class.
 */
package app.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import java.util.EnumSet;

public interface HasCheckingOutReasons {
    EnumSet<JourneyTracking.CheckingOutReason> getReasons();
}
