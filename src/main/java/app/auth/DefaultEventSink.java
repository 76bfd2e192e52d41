/*
 * A singleton Clock2 whose now() returns Instant.now().
 */
package app.auth;

import com.zalririx.sdk.api.domains.Instant;

public enum DefaultEventSink implements Clock2 {
    INSTANCE;

    public static Clock2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Instant now() {
        return Instant.now();
    }
}
