/*
 * Describes the route a public-transport leg runs on by its agency, its GTFS type and its names,
 * exposed through RouteInfo.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.journey.v3.RouteInfo

/**
 * agencyId, gtfsType and name must be present, while agencyName, extendedGtfsType and shortName
 * may be null.
 */
@Keep
internal data class RouteInfoRest(
    @field:Keep override val agencyId: String,
    @field:Keep override val agencyName: String?,
    @field:Keep override val extendedGtfsType: String?,
    @field:Keep override val gtfsType: String,
    @field:Keep override val name: String,
    @field:Keep override val shortName: String?,
) : RouteInfo
