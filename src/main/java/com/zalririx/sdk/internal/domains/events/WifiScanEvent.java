/*
 * Builds the tracking event that carries one batch of Wi-Fi scan results under the JSON key
 * "wifis", always with the app source and the Wi-Fi scan type.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.internal.domains.WifiScan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import servertime.ServerTime;

/**
 * Wifi Scan
 */
public class WifiScanEvent extends TrackingEvent {

    /**
     * WifiScanEvent type constant.
     */
    private static final TrackingEventType wifiScanType = TrackingEventType.WIFI_SCAN;

    @SerializedName("wifis")
    private final List<WifiScan> wifis;

    /**
     * The list is kept as passed, with no null or empty check.
     */
    public WifiScanEvent(final ServerTime serverTime, final List<WifiScan> wifis) {
        // serverTime must not be null, because the base constructor reads its source.
        super(wifiScanType, TrackingEventSource.APP, serverTime);
        this.wifis = wifis;
    }
}
