package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

/**
 * Type information for base passes and corresponding specialized classes
 */
public enum PassType {
    @SerializedName("zones")
    ZONES,
    @SerializedName("tariff")
    TARIFF,
    @SerializedName("zvvNightSupplement")
    ZVV_NIGHT_SUPPLEMENT,
    @SerializedName("vvvCard")
    VVV_CARD,

    @SerializedName("generic")
    GENERIC,

    /**
     * UNKNOWN has no serialized name, so no JSON string maps to it; it is returned by the
     * Unimplemented classes.
     */
    UNKNOWN
}
