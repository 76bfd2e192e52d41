package com.zalririx.sdk.internal.adapters.https.model.sts

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import app.auth.GsonProvider
import app.http.adapters.OidcTokenService.TokenResult
import app.http.adapters.OidcTokenService.TokenResult.TokenFailure
import retrofit2.Response

/**
 * Synchronous counterpart of StsHttpCallback: turns a finished Retrofit response into a
 * TokenResult instead of invoking callbacks.
 */
@Suppress("TooGenericExceptionCaught")
internal object Oauth2TokenResponse {

    /**
     * Converts an HTTP [response] to a [TokenResult].
     */
    fun responseToResult(response: Response<OpenIdConnectAccessTokenRest>): TokenResult =
        if (response.isSuccessful) {
            // A successful response is assumed to carry a body; an empty one throws here.
            val tokenRest = response.body()!!
            val token =
                OpenIdConnectAccessToken.fromRest(
                    tokenRest,
                    Instant.now()
                )
            TokenResult.TokenSuccess(token)
        } else {
            // A missing or empty error body parses to null; that and any parse failure fall back
            // to an error built from the exception and status code.
            val gson = GsonProvider.createGson()
            val errorBody =
                try {
                    gson.fromJson(
                        response
                            .errorBody()
                            ?.string(),
                        OpenIdConnectAuthErrorRest::class.java
                    ) ?: throw IllegalStateException("Empty error body")
                } catch (e: Exception) {
                    OpenIdConnectAuthErrorRest.of(e, response.code())
                }
            TokenFailure(error = OpenIdConnectAuthError.fromRest(errorBody))
        }
}
