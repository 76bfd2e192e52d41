/*
 * Pass kinds for Gson, each constant bound by SerializedName to a camelCase JSON name.
 */
package com.zalririx.sdk.api.domains.pass

import com.google.gson.annotations.SerializedName

enum class PassType {
    @SerializedName("zones")
    ZONES,

    @SerializedName("tariff")
    TARIFF,

    @SerializedName("zvvNightSupplement")
    ZVV_NIGHT_SUPPLEMENT,

    @SerializedName("vvvCard")
    VVV_CARD,

    @SerializedName("halfFare")
    HALF_FARE,

    @SerializedName("generic")
    GENERIC,

    /**
     * The JSON name here differs from the constant's own name.
     */
    @SerializedName("calsaRa")
    SWISS_PASS
}
