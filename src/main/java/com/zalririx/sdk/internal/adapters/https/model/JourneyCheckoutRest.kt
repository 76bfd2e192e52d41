package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.journey.v3.JourneyCheckout
import com.zalririx.sdk.api.domains.journey.v3.JourneyCheckoutReason

/**
 * Rest model of [JourneyCheckout].
 */
@Keep
data class JourneyCheckoutRest(
    @Keep
    override val reason: JourneyCheckoutReason,
    @Keep
    override val timestamp: Instant,
    @Keep
    override val trackerClosedAt: Instant?
): JourneyCheckout
