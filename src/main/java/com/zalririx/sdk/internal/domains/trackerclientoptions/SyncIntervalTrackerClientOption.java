/*
 * Holds a sync interval as a tracker client option, read from and written back as a "NAME:number"
 * string, and supplies a 30-second default.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions;

import com.zalririx.sdk.api.domains.Duration;

import java.util.concurrent.TimeUnit;

public class SyncIntervalTrackerClientOption extends TrackerClientOption {

    /**
     * TimeUnit turns 30 seconds into 30000 milliseconds.
     */
    public static Duration DEFAULT_SYNC_INTERVAL = Duration.ofMillis(TimeUnit.SECONDS.toMillis(30));

    private final Integer syncInterval;

    public SyncIntervalTrackerClientOption(Integer syncInterval) {
        super(OptionName.SYNC_INTERVAL);
        this.syncInterval = syncInterval;
    }

    public static SyncIntervalTrackerClientOption fromString(String string) {
        // For example, "SYNC_INTERVAL:45" splits into two parts and parses to 45. The text before
        // the colon is not checked here.
        final String[] parts = string.split(":", 2);
        if (parts.length != 2) {
            return null;
        }

        final String name = parts[1];
        try {
            // parseInt throws NumberFormatException on empty text, on spaces or on values outside
            // int range, and each of these becomes null.
            final Integer interval = Integer.parseInt(name);
            return new SyncIntervalTrackerClientOption(interval);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    public Integer getSyncInterval() {
        return syncInterval;
    }

    @Override
    public String toString() {
        return getOptionName().toString() + ":" + syncInterval;
    }

}
