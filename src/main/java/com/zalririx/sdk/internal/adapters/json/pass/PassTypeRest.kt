/*
 * Pass type strings accepted in a pass's "type" field; each SerializedName gives the JSON
 * spelling, e.g. "calsaRa" for SWISS_PASS.
 */
package com.zalririx.sdk.internal.adapters.json.pass

import com.google.gson.annotations.SerializedName

internal enum class PassTypeRest {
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

    @SerializedName("calsaRa")
    SWISS_PASS,
}
