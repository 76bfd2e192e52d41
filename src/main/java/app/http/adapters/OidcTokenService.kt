/*
 * Declares the OpenID Connect token contract: sealed result types, the form-encoded Retrofit
 * endpoints for token and revoke, and the refresh, exchange and revoke operations. Only the
 * synchronous refresh returns its result; the other operations report through a callback.
 */
package app.http.adapters

import auth.oidc.Audience
import com.zalririx.sdk.api.oidc.ClientId
import com.zalririx.sdk.api.oidc.IdPHint
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import com.zalririx.sdk.api.oidc.SubjectToken
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessTokenRest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OidcTokenService {
    /**
     * Every outcome is either a success holding the token or a failure holding an
     * OpenIdConnectAuthError, so a when over it needs only these two branches.
     */
    sealed class TokenResult {
        class TokenSuccess(val token: OpenIdConnectAccessToken) : TokenResult()
        class TokenFailure(val error: OpenIdConnectAuthError) : TokenResult()
    }
    interface OidcHttpApi {
        /**
         * The grant type comes from the caller; both token methods post to the same token path and
         * differ only in their form fields.
         */
        @POST("token")
        @FormUrlEncoded
        fun requestToken(
            @Field("grant_type") grandType: String,
            @Field("client_id") clientId: String,
            @Field("refresh_token") refreshToken: String,
        ): Call<OpenIdConnectAccessTokenRest>

        /**
         * Every one of the ten fields is a non-null String, so each of them is always sent in the
         * form.
         */
        @POST("token")
        @FormUrlEncoded
        fun requestPasswordToken(
            @Field("grant_type") grandType: String,
            @Field("username") username: String,
            @Field("password") password: String,
            @Field("audience") audience: String,
            @Field("scope") scope: String,
            @Field("subject_token_type") subjectTokenType: String,
            @Field("h_idp_hint") iDPHint: String,
            @Field("device_id") deviceId: String,
            @Field("client_id") clientId: String,
            @Field("tenant_id") tenantId: String,
        ): Call<OpenIdConnectAccessTokenRest>

        /**
         * The refresh token goes in the form field named token, and the raw body is returned
         * without parsing.
         */
        @POST("revoke")
        @FormUrlEncoded
        fun revoke(
            @Field("client_id") clientId: String,
            @Field("token") refreshToken: String,
        ): Call<ResponseBody>
    }

    /**
     * Blocks until the token endpoint answers, unlike refreshAccessTokenAsync, which takes the
     * same inputs and reports through the callback.
     */
    fun refreshAccessToken(refreshToken: String, clientId: ClientId): TokenResult

    fun exchangeSubjectToken(
        subjectToken: SubjectToken,
        audience: Audience,
        idPHint: IdPHint,
        deviceId: String,
        clientId: ClientId,
        callback: (TokenResult) -> Unit
    )

    fun refreshAccessTokenAsync(refreshToken: String, clientId: ClientId, callback: (TokenResult) -> Unit)

    sealed class RevokeResult {
        // The body is private, so callers can tell that the revoke succeeded but cannot read the
        // response.
        class RevokeSuccess(private val body: ResponseBody) : RevokeResult()
        class RevokeFailure(val error: OpenIdConnectAuthError) : RevokeResult()
    }

    // Revokes the given refresh token; the outcome is passed to the callback.
    fun revokeTokenAsync(refreshToken: String, clientId: ClientId, callback: (RevokeResult) -> Unit)
}
