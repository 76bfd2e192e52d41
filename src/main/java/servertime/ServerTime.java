/*
 * Pairs an Instant with the OffsetType naming its source; both fields are public and mutable.
 */
package servertime;

import com.zalririx.sdk.api.domains.Instant;

public class ServerTime {
    public OffsetType source;
    public Instant instant;

    public ServerTime(OffsetType source, Instant instant) {
        this.source = source;
        this.instant = instant;
    }

}
