/*
 * Option flags read from or written to JSON by their Gson names; each logging level has its own
 * flag, such as "loggingEnabled:DEBUG".
 */
package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

public enum ClientOptions {
    @SerializedName("gmapsEnabled")
    G_MAPS_ENABLED,
    @SerializedName("gmapsOnly")
    G_MAPS_ONLY,
    @SerializedName("gmapsNoWifi")
    G_MAPS_NO_WIFI,
    @SerializedName("gmapsNoCell")
    G_MAPS_NO_CELL,
    @SerializedName("journeyFeedback")
    JOURNEY_FEEDBACK,
    @SerializedName("nsDev")
    NS_DEV,
    @SerializedName("autocheckoutDisabled")
    AUTO_CHECKOUT_DISABLED,
    @SerializedName("checkoutLocRequired")
    CHECKOUT_LOC_REQUIRED,
    @SerializedName("logViewEnabled")
    LOG_VIEW_ENABLED,
    @SerializedName("loggingEnabled:DEBUG")
    LOGGING_ENABLED_DEBUG,
    @SerializedName("loggingEnabled:INFO")
    LOGGING_ENABLED_INFO,
    @SerializedName("loggingEnabled:WARN")
    LOGGING_ENABLED_WARN,
    @SerializedName("loggingEnabled:ERROR")
    LOGGING_ENABLED_ERROR,
    @SerializedName("testLocations")
    TEST_LOCATIONS,
    @SerializedName("rawMotion")
    RAW_MOTION,
    /**
     * Has no serialized name, so under Gson's default enum handling it maps to the literal name
     * UNKNOWN.
     */
    UNKNOWN
}
