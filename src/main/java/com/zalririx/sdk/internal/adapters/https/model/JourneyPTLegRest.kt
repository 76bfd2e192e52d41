/*
 * Describes a public-transport journey leg by its route details plus a list of timed stations, and
 * exposes these through JourneyPTLeg.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.journey.v3.JourneyPTLeg

@Keep
internal data class JourneyPTLegRest(
    @field:Keep override val routeInfo: RouteInfoRest,
    @field:Keep override val stations: List<TimedStationRest>,
) : JourneyLegRest(), JourneyPTLeg {

    companion object {
        const val TYPE: String = "PT"
    }

    /**
     * Reports the fixed kind "PT" for every instance, in contrast to "NonPT" on
     * JourneyNonPTLegRest.
     */
    override val type: String
        get() = TYPE
}
