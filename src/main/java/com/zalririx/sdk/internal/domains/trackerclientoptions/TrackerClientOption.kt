/*
 * Base for tracker client options; each carries an OptionName whose string the factory matches.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

abstract class TrackerClientOption(val optionName: OptionName) {

    /**
     * toString returns the wire name, which the factory compares against and subclass toString
     * methods emit.
     */
    enum class OptionName(private val optionName: String) {
        BACKGROUND_HIGH_ACCURACY_STRATEGY("highAccuracyStrategy"),
        SYNC_INTERVAL("syncInterval"),

        CHECKOUT_WARNING_IGNORED("checkoutWrngIgnored"),
        TRACKER_CLOSE_STRATEGY("trackerCloseStrategy"),
        WIFI_SCAN_INTERVAL("wifiScanInterval"),
        CHECKOUT_WARNING_INTERVAL("checkoutWarningInterval"),
        HEARTBEAT_INTERVAL("heartbeatInterval"),
        RAW_MOTION("rawMotion"),
        TRACKING_IDLE_TIMER("trackingIdleTimer"),
        BE_OUT_ENABLED("drateRioEnabled"),
        BE_OUT_POLLING_INTERVAL("drateRioPollingInterval"),

        ADVANCED_ANALYTICS_DISABLED("advancedAnalyticsDisabled");

        override fun toString(): String {
            return optionName
        }
    }

    /**
     * Value-less options serialize to the bare name; the interval subclasses override this to add
     * :millis.
     */
    override fun toString(): String {
        return optionName.toString()
    }
}
