/*
 * Holds a tracker as one value: its id, owner, community, check-in and check-out times, station,
 * tickets and options.
 */
package com.zalririx.sdk.internal.adapters.https.model

import tracking.data.BeaconScanning
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.api.services.tracking.domain.Ticket
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerClientOption

/**
 * userId, both times, clientOptions, beaconScanning and externalData may be null, and
 * beaconScanning defaults to null when omitted. Equality compares every field, and the tickets
 * list only matches in the same order.
 */
data class TrackerDataRest(
    val id: String,
    val userId: String?,
    val communityId: CommunityId,
    val checkedInAt: Instant?,
    val checkedOutAt: Instant?,
    val checkInStationId: String,
    val checkInStationName: String,
    val tickets: List<Ticket>,
    val clientOptions: Set<TrackerClientOption>?,
    val beaconScanning: BeaconScanning? = null,
    val owned: Boolean,
    val externalData: Map<String, String>?,
)
