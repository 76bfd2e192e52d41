package com.zalririx.sdk.internal.domains

import com.google.gson.annotations.SerializedName

/**
 * One access point of a Wi-Fi scan, as sent in a WifiScanEvent.
 */
data class WifiScan(
    @SerializedName("bssid") val bssid: String,
    @SerializedName("rssi") val rssi: Int
)
