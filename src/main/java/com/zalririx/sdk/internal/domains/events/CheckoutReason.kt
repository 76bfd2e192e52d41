/*
 * Checkout reasons; Gson maps each constant to its SerializedName string, so renaming a Kotlin
 * constant leaves the JSON unchanged.
 */
package com.zalririx.sdk.internal.domains.events

import com.google.gson.annotations.SerializedName

enum class CheckoutReason {

    @SerializedName("backendAutoClose")
    BACKEND_AUTO_CLOSE,

    @SerializedName("drateRio")
    BE_OUT,

    @SerializedName("trackingIdle")
    TRACKING_IDLE,

    @SerializedName("userAction")
    USER_ACTION,

    @SerializedName("closedElsewhere")
    CLOSED_ELSEWHERE,
}
