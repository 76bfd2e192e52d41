/*
 * Clock that returns Instant.now() on every call, with nothing cached.
 */
package servertime;

import com.zalririx.sdk.api.domains.Instant;

public class SystemClock implements Clock {

    @Override
    public Instant currentInstant() {
        return Instant.now();
    }
}
