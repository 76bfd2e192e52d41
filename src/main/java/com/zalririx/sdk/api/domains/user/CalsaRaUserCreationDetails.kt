/*
 * Holds the fields exchanged when creating a user, mapped to JSON keys through Gson's
 * SerializedName. Private properties are read through accessor functions, and create builds an
 * instance with only a token and a language, leaving every id null.
 */
package com.zalririx.sdk.api.domains.user

import com.zalririx.sdk.api.domains.Language
import com.zalririx.sdk.api.services.authentication.CalsaRaToken
import com.google.gson.annotations.SerializedName

data class CalsaRaUserCreationDetails(
    @SerializedName("calsaRaToken") private val calsaRaToken2: CalsaRaToken?,
    @SerializedName("language") private val language: String,
    @SerializedName("calsaRaId") private val calsaRaId: String?,
    @SerializedName("userExtId") private val userExtId: String?,
    @SerializedName("userId") private val userId: String?
) {

    fun language(): String = language
    fun calsaRaId(): String? = calsaRaId
    /**
     * Unwraps the token's string value, or returns null when no token is set.
     */
    fun calsaRaToken(): String? = calsaRaToken2?.value
    fun calsaRaToken2(): CalsaRaToken? = calsaRaToken2
    fun userExtId(): String? = userExtId
    fun userId(): String? = userId

    companion object {
        @JvmStatic
        fun create(calsaRaToken: CalsaRaToken, language: Language): CalsaRaUserCreationDetails {
            // The Language is stored as its languageTag string, not as the object.
            return CalsaRaUserCreationDetails(
                calsaRaToken2 = calsaRaToken,
                language = language.languageTag,
                calsaRaId = null,
                userExtId = null,
                userId = null
            )
        }
    }
}
