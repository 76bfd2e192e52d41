/*
 * Records an accepted version together with its acceptance time and md5 value, serialized by Gson
 * under the keys acceptedAt, version and md5. The constructor is private, so callers build
 * instances through the static create, and the accessor functions give Java callers method-style
 * getters next to the properties.
 */
package com.zalririx.sdk.api.domains.user

import com.zalririx.sdk.api.domains.Instant
import com.google.gson.annotations.SerializedName

data class AcceptedGtcs private constructor(
        @SerializedName("acceptedAt") val acceptedAt: Instant,
        @SerializedName("version") val version: String,
        @SerializedName("md5") val md5: String
) {
    fun acceptedAt(): Instant {
        return acceptedAt
    }

    fun version(): String {
        return version
    }

    fun md5(): String {
        return md5
    }

    companion object {

        @JvmStatic
        fun create(acceptedAt: Instant, version: String, md5: String): AcceptedGtcs {
            return AcceptedGtcs(acceptedAt, version, md5)
        }
    }
}
