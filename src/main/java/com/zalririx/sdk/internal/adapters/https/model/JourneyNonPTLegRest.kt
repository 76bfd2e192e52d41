/*
 * Describes a journey leg without public transport by its start and end instants and its transport
 * kind, and exposes these through JourneyNonPTLeg.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.journey.v3.JourneyNonPTLeg
import com.zalririx.sdk.api.domains.journey.v3.NonPTTransportType

@Keep
internal data class JourneyNonPTLegRest(
    @field:Keep override val startTime: Instant,
    @field:Keep override val endTime: Instant,
    @field:Keep override val transportType: NonPTTransportType,
) : JourneyLegRest(), JourneyNonPTLeg {

    companion object {
        const val TYPE: String = "NonPT"
    }

    /**
     * Always returns TYPE, so every instance reports "NonPT", which sets it apart from
     * JourneyPTLegRest, which reports "PT".
     */
    override val type: String
        get() = TYPE
}
