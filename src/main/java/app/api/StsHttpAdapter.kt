/*
 * Implements the OIDC token service over a Retrofit API, covering token refresh, exchanging a
 * subject token for tokens, and revoking a refresh token. The blocking refresh runs the call on
 * the caller's thread and turns every thrown error into a token failure. The other three enqueue
 * the call, and the callback hands the result to the supplied lambda.
 */
package app.api

import android.util.Log
import app.http.adapters.OidcTokenService
import auth.oidc.Audience
import com.zalririx.sdk.api.oidc.ClientId
import com.zalririx.sdk.api.oidc.IdPHint
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import com.zalririx.sdk.api.oidc.SubjectToken
import com.zalririx.sdk.internal.adapters.https.model.sts.Oauth2RevokeCallback
import com.zalririx.sdk.internal.adapters.https.model.sts.Oauth2TokenCallback
import com.zalririx.sdk.internal.adapters.https.model.sts.Oauth2TokenResponse
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAuthErrorRest
import retrofit2.Retrofit

class StsHttpAdapter(zalririxSts: Retrofit) : OidcTokenService {
    private val api: OidcTokenService.OidcHttpApi =
        zalririxSts.create(OidcTokenService.OidcHttpApi::class.java)

    override fun refreshAccessToken(refreshToken: String, clientId: ClientId): OidcTokenService.TokenResult {
        val call = api.requestToken(
            "refresh_token",
            clientId.value,
            refreshToken
        )
        // execute blocks the current thread, so callers need a thread that may block. Any
        // throwable, including I/O and conversion errors, ends in a TokenFailure carrying status
        // -1 instead of propagating.
        return try {
            call
                .execute()
                .let(Oauth2TokenResponse::responseToResult)
        } catch (t: Throwable) {
            Log.e("ZalririxStsHttpAdapter", "error refreshing token: ${t.message}", t)
            OidcTokenService.TokenResult.TokenFailure(
                OpenIdConnectAuthError.fromRest(
                    OpenIdConnectAuthErrorRest.of(
                        t,
                        -1
                    )
                )
            )
        }
    }

    override fun exchangeSubjectToken(
        subjectToken: SubjectToken,
        audience: Audience,
        iDPHint: IdPHint,
        deviceId: String,
        clientId: ClientId,
        result: (OidcTokenService.TokenResult) -> Unit,
    ) {
        // The subject token travels in the username field of a password grant, with a fixed client
        // id and scope. The passed clientId is sent as the tenant id, not as the client id.
        api.requestPasswordToken(
            grandType = "password",
            clientId = "openid-connect-user-android",
            password = "",
            username = subjectToken.token,
            audience = audience.value,
            scope = "offline_access role:user",
            subjectTokenType = subjectToken.tokenType.rawValue,
            iDPHint = iDPHint.value,
            deviceId = deviceId,
            tenantId = clientId.value
        )
            .enqueue(Oauth2TokenCallback(result))
    }

    /**
     * Sends the same refresh request as refreshAccessToken, but enqueues it, so the result reaches
     * the lambda through the callback instead of being returned.
     */
    override fun refreshAccessTokenAsync(refreshToken: String, clientId: ClientId, result: (OidcTokenService.TokenResult) -> Unit) {
        api
            .requestToken(
                "refresh_token",
                clientId.value,
                refreshToken)
            .enqueue(Oauth2TokenCallback(result))
    }

    override fun revokeTokenAsync(refreshToken: String, clientId: ClientId, result: (OidcTokenService.RevokeResult) -> Unit) {
        api
            .revoke(
                clientId.value,
                refreshToken)
            .enqueue(Oauth2RevokeCallback(result))
    }

    companion object

}
