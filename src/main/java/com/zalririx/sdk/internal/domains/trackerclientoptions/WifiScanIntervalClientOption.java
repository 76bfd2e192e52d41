/*
 * Holds a Wi-Fi scan interval as a tracker client option, parsed from and written to a
 * "NAME:number" string, with a default of zero.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions;

import com.zalririx.sdk.api.domains.Duration;

import java.util.concurrent.TimeUnit;

public class WifiScanIntervalClientOption extends TrackerClientOption {

    /**
     * Zero seconds converts to 0 milliseconds, so the default interval has zero length.
     */
    public static Duration DEFAULT_SCAN_INTERVAL = Duration.ofMillis(TimeUnit.SECONDS.toMillis(0));

    private final Integer scanInterval;

    public WifiScanIntervalClientOption(Integer scanInterval) {
        super(OptionName.WIFI_SCAN_INTERVAL);
        this.scanInterval = scanInterval;
    }

    public static WifiScanIntervalClientOption fromString(String string) {
        // For example, "WIFI_SCAN_INTERVAL:10" gives 10, while "WIFI_SCAN_INTERVAL" alone has one
        // part and returns null.
        final String[] parts = string.split(":", 2);
        if (parts.length != 2) {
            return null;
        }

        final String name = parts[1];
        try {
            // Non-numeric or out-of-range text such as "1.5" throws NumberFormatException and is
            // turned into null.
            final Integer interval = Integer.parseInt(name);
            return new WifiScanIntervalClientOption(interval);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    public Integer getScanInterval() {
        return scanInterval;
    }

    @Override
    public String toString() {
        return getOptionName().toString() + ":" + scanInterval;
    }

}
