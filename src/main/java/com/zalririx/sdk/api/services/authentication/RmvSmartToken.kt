package com.zalririx.sdk.api.services.authentication

import com.google.gson.annotations.SerializedName
import app.auth.StringValidator

/**
 * Token used to authenticate with RMV Smart
 */
data class RmvSmartToken private constructor(@SerializedName("rmvSmartToken") val value: String) {
    companion object {
        /**
         * The constructor is private, so create is the only way to build a token and every token
         * passes the init check.
         */
        @JvmStatic
        fun create(value: String) = RmvSmartToken(value)
    }

    init {
        // Throws IllegalArgumentException when the value is blank.
        StringValidator.validate(value)
    }

    fun value(): String = value
}
