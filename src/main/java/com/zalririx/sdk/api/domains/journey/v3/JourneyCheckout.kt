/*
 * Reason and timestamp are non-null Kotlin types, so every checkout carries both.
 */
package com.zalririx.sdk.api.domains.journey.v3

import com.zalririx.sdk.api.domains.Instant

/** When and why the journey ended; trackerClosedAt is null while the tracker is open. */
interface JourneyCheckout {
    val reason: JourneyCheckoutReason
    val timestamp: Instant
    val trackerClosedAt: Instant?
}
