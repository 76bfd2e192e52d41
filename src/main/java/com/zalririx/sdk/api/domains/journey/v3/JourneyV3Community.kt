/*
 * Exposes the community's non-null String id and name.
 */
package com.zalririx.sdk.api.domains.journey.v3

/** The fare community a journey ran in. */
interface JourneyV3Community {
    val id: String
    val name: String
}
