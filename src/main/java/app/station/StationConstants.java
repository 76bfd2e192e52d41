package app.station;

import com.zalririx.sdk.api.domains.Duration;

interface StationConstants {

    /**
     * Station results older than 15000 ms (15 s) count as stale and are neither shown nor
     * refreshed as current.
     */
    Duration FRESHNESS_LIMIT = Duration.ofMillis(15000);

    /**
     * A new lookup for a position is not sent while the last result is still fresh.
     */
    Duration MIN_REQUEST_INTERVAL = FRESHNESS_LIMIT;

}
