package ch.sbb.spc

import com.google.gson.annotations.SerializedName

/**
 * The token answer of the sign-in server as stored by the token store; timestampMillis is the
 * time the token was received, expires_in counts from it.
 */
data class Token(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("id_token") val idToken: String? = null,
    @SerializedName("token_type") val tokenType: String? = null,
    @SerializedName("scope") val scope: String? = null,
    @SerializedName("expires_in") val expiresInSeconds: Long? = null,
    @SerializedName("timestamp") val timestampMillis: Long? = null,
)
