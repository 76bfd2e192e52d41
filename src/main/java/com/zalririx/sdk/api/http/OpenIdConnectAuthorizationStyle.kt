package com.zalririx.sdk.api.http

import com.zalririx.sdk.api.oidc.ClientId

import com.google.gson.annotations.SerializedName

import java.net.URL

/**
 * OIDC token exchange authorization style.
 * Use if you provide the SDK with a subject token from your OIDC identity server.
 * The SDK will use this token to provide an access token for its communication with the backend.
 *
 * @property clientId your client id within the OIDC identity server
 * @property stsUrl the URL where the `sts` service is running.
 * @property type the identifier of this authorization style
 */
data class OpenIdConnectAuthorizationStyle constructor(
    @SerializedName("clientId")
    val clientId: ClientId,
    @SerializedName("stsUrl")
    val stsUrl: URL = URL("https://sts.ticketing.example/oauth2/"),
    @SerializedName("type")
    override val type: String = "oidc"
) : AuthorizationStyle
