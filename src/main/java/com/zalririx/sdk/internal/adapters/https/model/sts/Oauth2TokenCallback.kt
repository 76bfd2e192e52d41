/*
 * Turns token responses into TokenResult values for the caller's lambda. StsHttpCallback splits
 * success from error first, and errors pass through OpenIdConnectAuthError.fromRest.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import app.http.adapters.OidcTokenService
import app.http.adapters.OidcTokenService.TokenResult.TokenFailure
import app.http.adapters.OidcTokenService.TokenResult.TokenSuccess

internal class Oauth2TokenCallback(private val result: (OidcTokenService.TokenResult) -> Unit) :
    StsHttpCallback<OpenIdConnectAccessTokenRest>() {

    override fun onFailure(errorResponse: OpenIdConnectAuthErrorRest) {
        result(TokenFailure(error = OpenIdConnectAuthError.fromRest(errorResponse)))
    }

    override fun onSuccess(response: OpenIdConnectAccessTokenRest) {
        // Instant.now() is read when the callback runs, so expiry counts from receipt: expires_in
        // 3600 gives now plus one hour.
        result(
            TokenSuccess(
                token = OpenIdConnectAccessToken.fromRest(
                    response,
                    Instant.now()
                )
            )
        )
    }
}
