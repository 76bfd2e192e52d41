/*
 * Gson model of the STS token response, mapping snake_case JSON keys to fields. @Keep stops
 * shrinking from stripping what Gson's reflection needs.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OpenIdConnectAccessTokenRest(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("expires_in") val expiresIn: Long,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("scope") val scope: String,
    @SerializedName("token_type") val type: String,
)
