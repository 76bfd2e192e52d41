/*
 * agencyId, gtfsType and name are always present, while agencyName, extendedGtfsType and shortName
 * may be null.
 */
package com.zalririx.sdk.api.domains.journey.v3

/** The route of a public-transport leg with its operator and GTFS type. */
interface RouteInfo {
    val agencyId: String
    val agencyName: String?
    val extendedGtfsType: String?
    val gtfsType: String
    val name: String
    val shortName: String?
}
