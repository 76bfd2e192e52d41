/*
 * Holds the beacon UUIDs for station lookup; the list may be null.
 */
package com.zalririx.sdk.internal.domains

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class StationLookupConfiguration(
  @SerializedName("beaconUuids")
  val beaconUuids: List<UUID>?,
)
