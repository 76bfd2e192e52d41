/*
 * Models the client compatibility level reported by the server and turns it into a tracking
 * not-ready reason.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.google.gson.annotations.SerializedName

enum class CompatibilityRest {
    @SerializedName("latest")
    LATEST,

    @SerializedName("old")
    OLD,

    @SerializedName("unsupported")
    UNSUPPORTED,

    /**
     * UNKNOWN and ERROR have no serialized name, so Gson matches them only by their constant
     * names.
     */
    UNKNOWN,
    ERROR;

    /**
     * Only UNSUPPORTED yields EXPIRED_CLIENT; every other level, OLD included, gives null.
     */
    fun toNotReadyReason(): JourneyTracking.NotReadyReason? {
        return when (this) {
            UNSUPPORTED -> JourneyTracking.NotReadyReason.EXPIRED_CLIENT
            else -> null
        }
    }
}
