/*
 * Supported provider kinds, each read and written by Gson under its lowercase name.
 */
package com.zalririx.sdk.api.domains.user.payment

import com.google.gson.annotations.SerializedName

enum class PaymentProviderType {
    @SerializedName("adyen")
    ADYEN,

    @SerializedName("datatrans")
    DATATRANS
}
