package app.station;

import com.zalririx.sdk.api.domains.Duration;

interface StationConstants {

    /**
     * Station results older than 15000 ms (15 s) count as stale and are neither shown nor
     * refreshed as current.
     */
    Duration FRESHNESS_LIMIT = Duration.ofMillis(15000);

}
