/*
 * Lists the reasons a journey checkout can carry, including UNKNOWN.
 */
package com.zalririx.sdk.api.domains.journey.v3

enum class JourneyCheckoutReason {
    BE_OUT,
    TRACKING_IDLE,
    USER_ACTION,
    BACKEND_AUTO_CLOSE,
    UNKNOWN
}
