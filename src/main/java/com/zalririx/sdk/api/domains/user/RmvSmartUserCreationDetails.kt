/*
 * Carries the details for creating a user from an RmvSmartToken, with Gson keys set by
 * SerializedName on the private fields. Accessor functions expose each field, and rmvSmartToken()
 * unwraps the token object to its first component, giving null when no token is held.
 */
package com.zalririx.sdk.api.domains.user

import com.zalririx.sdk.api.domains.Language
import com.zalririx.sdk.api.services.authentication.RmvSmartToken
import com.google.gson.annotations.SerializedName

data class RmvSmartUserCreationDetails(
    @SerializedName("rmvSmartToken") private val rmvSmartToken2: RmvSmartToken?,
    @SerializedName("language") private val language: String,
    @SerializedName("rmvSmartCustomerId") private val rmvSmartCustomerId: String?,
    @SerializedName("userExtId") private val userExtId: String?,
    @SerializedName("userId") private val userId: String?,
) {
    fun rmvSmartToken(): String? {
        return rmvSmartToken2()?.component1()
    }

    fun rmvSmartToken2(): RmvSmartToken? {
        return rmvSmartToken2
    }

    @SerializedName("language")
    fun language(): String {
        return language
    }

    @SerializedName("rmvSmartCustomerId")
    fun rmvSmartCustomerId(): String? {
        return rmvSmartCustomerId
    }

    @SerializedName("userExtId")
    fun userExtId(): String? {
        return userExtId
    }

    @SerializedName("userId")
    fun userId(): String? {
        return userId
    }

    companion object {
        /**
         * Fills in only the token and the language tag; the customer, external and user ids stay
         * null.
         */
        @JvmStatic
        fun create(rmvSmartToken: RmvSmartToken, language: Language): RmvSmartUserCreationDetails {
            return RmvSmartUserCreationDetails(rmvSmartToken, language.languageTag, null, null, null)
        }
    }
}
