/*
 * Adapts a Retrofit callback for token revocation to the service's RevokeResult lambda: STS error
 * bodies become RevokeFailure via OpenIdConnectAuthError.fromRest, and a successful raw
 * ResponseBody is passed on unparsed as RevokeSuccess.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import app.http.adapters.OidcTokenService
import app.http.adapters.OidcTokenService.RevokeResult.RevokeFailure
import app.http.adapters.OidcTokenService.RevokeResult.RevokeSuccess
import okhttp3.ResponseBody

internal class Oauth2RevokeCallback(private val result: (OidcTokenService.RevokeResult) -> Unit) :
    StsHttpCallback<ResponseBody>() {

    override fun onFailure(errorResponse: OpenIdConnectAuthErrorRest) {
        result(RevokeFailure(error = OpenIdConnectAuthError.fromRest(errorResponse)))
    }

    override fun onSuccess(response: ResponseBody) {
        result(RevokeSuccess(response))
    }
}
