package app.auth;

import com.zalririx.sdk.api.domains.Instant;

/**
 * Provides access to the current time.
 */
public interface Clock2 {
    /**
     * Implementations return the current instant; DefaultEventSink delegates to Instant.now().
     */
    Instant now();
}
