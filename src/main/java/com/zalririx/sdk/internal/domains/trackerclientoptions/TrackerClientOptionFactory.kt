/*
 * Turns a single option string into a typed TrackerClientOption by testing it against each
 * OptionName string in turn and delegating value parsing to the matching class. Valued options are
 * matched by prefix and parse their own text, returning null on bad input, while value-less ones
 * are built directly. Unrecognized strings return null.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

internal object TrackerClientOptionFactory {

    fun fromString(trackerClientOptionString: String): TrackerClientOption? {
        // No current option name is a prefix of another, so branch order does not change the
        // result; adding such a name would make the earlier branch win.
        return if (trackerClientOptionString.startsWith(TrackerClientOption.OptionName.SYNC_INTERVAL.toString())) {
            SyncIntervalTrackerClientOption.fromString(trackerClientOptionString)
        } else if (
            trackerClientOptionString.startsWith(
                TrackerClientOption.OptionName.BACKGROUND_HIGH_ACCURACY_STRATEGY.toString()
            )
        ) {
            BackgroundHighAccuracyTrackerClientOption.fromString(trackerClientOptionString)
        } else if (trackerClientOptionString == TrackerClientOption.OptionName.CHECKOUT_WARNING_IGNORED.toString()) {
            CheckoutWarningIgnoredTrackerClientOption()
        } else if (
            trackerClientOptionString == TrackerClientOption.OptionName.ADVANCED_ANALYTICS_DISABLED.toString()
        ) {
            AdvancedAnalyticsDisabledTrackerClientOption()
        } else if (
            trackerClientOptionString.startsWith(TrackerClientOption.OptionName.TRACKER_CLOSE_STRATEGY.toString())
        ) {
            TrackerCloseStrategyClientOption.fromString(trackerClientOptionString)
        } else if (
            trackerClientOptionString.startsWith(TrackerClientOption.OptionName.WIFI_SCAN_INTERVAL.toString())
        ) {
            WifiScanIntervalClientOption.fromString(trackerClientOptionString)
        } else if (
            trackerClientOptionString.startsWith(TrackerClientOption.OptionName.CHECKOUT_WARNING_INTERVAL.toString())
        ) {
            CheckoutWarningIntervalClientOption.fromString(trackerClientOptionString)
        } else if (
            trackerClientOptionString.startsWith(TrackerClientOption.OptionName.HEARTBEAT_INTERVAL.toString())
        ) {
            HeartbeatIntervalClientOption.fromString(trackerClientOptionString)
        } else if (trackerClientOptionString == TrackerClientOption.OptionName.RAW_MOTION.toString()) {
            RawMotionTrackerClientOption()
        } else if (
            trackerClientOptionString.startsWith(TrackerClientOption.OptionName.TRACKING_IDLE_TIMER.toString())
        ) {
            TrackingIdleTimerClientOption.fromString(trackerClientOptionString)
        } else if (
            trackerClientOptionString.startsWith(TrackerClientOption.OptionName.BE_OUT_ENABLED.toString())
        ) {
            // Prefix match without parsing, so drateRioEnabled followed by any text still produces
            // the option.
            BeOutEnabledClientOption()
        } else if (
            trackerClientOptionString.startsWith(TrackerClientOption.OptionName.BE_OUT_POLLING_INTERVAL.toString())
        ) {
            BeOutPollingIntervalTrackerClientOption.fromString(trackerClientOptionString)
        } else {
            null
        }
    }
}
