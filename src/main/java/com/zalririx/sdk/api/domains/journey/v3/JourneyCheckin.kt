/*
 * Exposes the journey's check-in moment as a non-null Instant.
 */
package com.zalririx.sdk.api.domains.journey.v3

import com.zalririx.sdk.api.domains.Instant

/** When the user checked in. */
interface JourneyCheckin {
    val timestamp: Instant
}
