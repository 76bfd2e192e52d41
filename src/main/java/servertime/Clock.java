/*
 * Supplies the current Instant; implementations decide where it comes from.
 */
package servertime;

import com.zalririx.sdk.api.domains.Instant;

public interface Clock {
    Instant currentInstant();
}
