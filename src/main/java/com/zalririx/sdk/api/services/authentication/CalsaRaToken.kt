/*
 * Wraps a CalsaRa token string that Gson serializes under the calsaRaToken key; because the
 * constructor is private, instances come from create, and init validates each value.
 */
package com.zalririx.sdk.api.services.authentication

import app.auth.StringValidator
import com.google.gson.annotations.SerializedName

/**
 * Token used to authenticate with CalsaRa
 */
data class CalsaRaToken private constructor(@SerializedName("calsaRaToken") val value: String) {
    companion object {
        @JvmStatic
        fun create(value: String) = CalsaRaToken(value)
    }

    init {
        StringValidator.validate(value)
    }

    fun value(): String = value
}
