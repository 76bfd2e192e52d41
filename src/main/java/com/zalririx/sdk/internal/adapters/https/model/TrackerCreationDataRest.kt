/*
 * Holds the values for creating a tracker; every field is fixed except externalData.
 */
package com.zalririx.sdk.internal.adapters.https.model

import com.zalririx.sdk.api.services.tracking.domain.CommunityId

/**
 * S is declared out, so an instance built with a subtype of S can be used where a supertype is
 * expected.
 */
data class TrackerCreationDataRest<out S>(
    val checkInStationId: String,
    val checkInStationName: String,
    val proposedStationId: String,
    val communityId: CommunityId,
    val travelOptions: TravelOptions,
    val checkInStationSource: S,
    val drateRioEnabled: Boolean,
    var externalData: Map<String, String>?,
    val trackingToken: String,
)
