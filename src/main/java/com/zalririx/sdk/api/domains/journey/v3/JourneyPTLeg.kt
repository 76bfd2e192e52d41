/*
 * Adds a non-null RouteInfo and a list of TimedStation entries to JourneyLeg.
 */
package com.zalririx.sdk.api.domains.journey.v3

/** A public-transport leg: the route and the stations passed with their times. */
interface JourneyPTLeg : JourneyLeg {
    val routeInfo: RouteInfo
    val stations: List<TimedStation>
}
