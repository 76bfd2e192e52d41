/*
 * Validates a subject token by exchanging it over HTTP for an access token. The listener hears
 * onValidating first. The exchange callback then either saves the token with its expiry and calls
 * onSuccess, or passes the error to onFailure.
 */
package app.auth.session

import app.auth.BaseTokenStorage
import app.http.adapters.OidcTokenService
import auth.oidc.Audience
import com.zalririx.sdk.api.http.OpenIdConnectAuthorizationStyle
import com.zalririx.sdk.api.oidc.ClientId
import com.zalririx.sdk.api.oidc.SubjectToken
import com.zalririx.sdk.api.oidc.TokenExpiry
import com.zalririx.sdk.api.oidc.TokenValidationListener
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters

internal class StsTokenValidator(
    private val sdkParameters: ZalririxSdkParameters,
    private val tokenStorage: BaseTokenStorage<OpenIdConnectAccessToken>,
    private val zalririxStsHttpAdapter: OidcTokenService,
) : OpenIdConnectAuthenticator {
    override fun validate(
        subjectToken: SubjectToken,
        deviceId: String,
        listener: TokenValidationListener,
    ) {
        listener.onValidating(subjectToken)
        // The audience is built from the app domain value in the SDK parameters. The identity
        // provider hint is taken from the subject token itself.
        zalririxStsHttpAdapter.exchangeSubjectToken(
            subjectToken,
            Audience("https://aud.zalririx.com/${sdkParameters.appDomain.value}"),
            subjectToken.idPHint,
            deviceId,
            clientId,
        ) { tokenResult ->
            when (tokenResult) {
                is OidcTokenService.TokenResult.TokenSuccess -> {
                    // Saving comes before onSuccess, so a listener that reads storage on success
                    // sees the new token.
                    tokenStorage.save(tokenResult.token, tokenResult.token.expiresAt)
                    listener.onSuccess(TokenExpiry(tokenResult.token.expiresAt))
                }
                is OidcTokenService.TokenResult.TokenFailure -> {
                    // failure message is built but not logged
                    "validateToken failure: ${tokenResult.error.description}"
                    listener.onFailure(tokenResult.error)
                }
            }
        }
    }

    /**
     * Computed on each access. The cast throws ClassCastException when the configured
     * authorization style is not an OpenIdConnectAuthorizationStyle.
     */
    private val clientId: ClientId
        get() = (sdkParameters.authorizationStyle as OpenIdConnectAuthorizationStyle).clientId

    companion object
}
