package com.zalririx.sdk.internal.domains

import if_.c_2
import java.util.UUID

/**
 * Beacon UUIDs used for station lookup. A null list means the payload had no key.
 */
internal data class StationLookupConfiguration(
  @c_2("beaconUuids")
  val beaconUuids: List<UUID>?,
)
