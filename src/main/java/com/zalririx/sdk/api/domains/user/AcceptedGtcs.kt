package com.zalririx.sdk.api.domains.user

import com.zalririx.sdk.api.domains.Instant
import if_.c_2

/**
 * The private constructor means outside code must go through create; the c_2 names set the
 * serialized keys.
 */
data class AcceptedGtcs private constructor(
        @c_2("acceptedAt") val acceptedAt: Instant,
        @c_2("version") val version: String,
        @c_2("md5") val md5: String
) {
    /**
     * These Java-style accessors give the same values as the properties.
     */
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
