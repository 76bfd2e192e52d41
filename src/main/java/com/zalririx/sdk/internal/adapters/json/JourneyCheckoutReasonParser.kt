/*
 * Maps JSON strings for a journey's checkout reason to JourneyCheckoutReason.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.journey.v3.JourneyCheckoutReason

internal object JourneyCheckoutReasonParser : (String?) -> JourneyCheckoutReason {
    /**
     * Matching is exact and case-sensitive; null or any other string gives UNKNOWN rather than an
     * error.
     */
    override fun invoke(str: String?) = when (str) {
        "trackingIdle" -> JourneyCheckoutReason.TRACKING_IDLE
        "backendAutoClose" -> JourneyCheckoutReason.BACKEND_AUTO_CLOSE
        "drateRio" -> JourneyCheckoutReason.BE_OUT
        "userAction" -> JourneyCheckoutReason.USER_ACTION
        else -> JourneyCheckoutReason.UNKNOWN
    }
}
