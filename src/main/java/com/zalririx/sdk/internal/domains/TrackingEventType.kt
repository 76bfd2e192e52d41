/*
 * Names the kinds of tracking event. Gson writes and reads the camelCase string in each
 * SerializedName, not the constant name. Renaming a constant leaves the JSON unchanged, but
 * editing a SerializedName value changes what is sent and which stored values still parse.
 */
package com.zalririx.sdk.internal.domains

import com.google.gson.annotations.SerializedName

enum class TrackingEventType {
  @SerializedName("position") POSITION,
  @SerializedName("activity") ACTIVITY,
  @SerializedName("warning") WARNING,
  @SerializedName("checkout") CHECKOUT,
  @SerializedName("closed") CLOSED,
  @SerializedName("ticketClosed") TICKET_CLOSED,
  @SerializedName("ticketOpened") TICKET_OPENED,
  @SerializedName("wifiScan") WIFI_SCAN,
  @SerializedName("syncFailure") SYNC_FAILURE,
  @SerializedName("power") POWER,
  @SerializedName("connectivity") CONNECTIVITY,
  @SerializedName("heartbeat") HEARTBEAT,
  @SerializedName("lifeCycle") LIFE_CYCLE,
  @SerializedName("clockInfo") CLOCK_INFO,
  @SerializedName("beaconScan") BEACON_SCAN,
  @SerializedName("data") DATA,
  @SerializedName("rawMotion") RAW_MOTION
}
