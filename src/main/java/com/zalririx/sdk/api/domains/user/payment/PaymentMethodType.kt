/*
 * Payment method kinds with the JSON strings Gson reads and writes for each. The wire names are
 * camelCase and do not always match the constant, so match server data against the annotation
 * value, not the enum name.
 */
package com.zalririx.sdk.api.domains.user.payment

import com.google.gson.annotations.SerializedName

enum class PaymentMethodType {
    @SerializedName("visa")
    VISA,

    @SerializedName("masterCard")
    MASTER_CARD,

    @SerializedName("easyPay")
    EASY_PAY,

    @SerializedName("postFinance")
    POST_FINANCE,

    @SerializedName("amex")
    AMEX,

    /**
     * For example, BANCONTACT is read from and written as "bcmc".
     */
    @SerializedName("bcmc")
    BANCONTACT,

    @SerializedName("byjuno")
    BYJUNO,

    @SerializedName("payPal")
    PAYPAL,

    @SerializedName("melrivel")
    MELRIVEL,

    @SerializedName("reka")
    REKA,

    @SerializedName("sepaLastschrift")
    SEPA_LASTSCHRIFT,
}
