/*
 * States of a payment method, each read and written by Gson as a lowercase string.
 */
package com.zalririx.sdk.api.domains.user.payment

import com.google.gson.annotations.SerializedName

enum class PaymentMethodStatus {
    @SerializedName("pending")
    PENDING,

    @SerializedName("authorized")
    AUTHORIZED,

    @SerializedName("refused")
    REFUSED
}
