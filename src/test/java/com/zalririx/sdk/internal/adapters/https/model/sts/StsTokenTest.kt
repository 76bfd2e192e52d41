/*
 * Requests tokens from the server's STS endpoint through OidcHttpApi and turns each Retrofit
 * response into a TokenSuccess or TokenFailure with Oauth2TokenResponse.responseToResult. A
 * failure carries an OpenIdConnectAuthError whose type comes from the body's error code, and which
 * also says whether it forces a logout. The last test builds OpenIdConnectAccessToken values
 * directly to check expiry and refresh timing. Both depend on the time the token was received.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import android.app.Application
import app.auth.GsonProvider
import app.http.adapters.OidcTokenService.OidcHttpApi
import app.http.adapters.OidcTokenService.TokenResult.TokenFailure
import app.http.adapters.OidcTokenService.TokenResult.TokenSuccess
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import com.zalririx.standin.ZalririxServerStandIn
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Tokens from the STS: issue, refresh (each refresh token works once), expiry and refresh threshold. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StsTokenTest {

    private val server = ZalririxServerStandIn()
    private val api = Retrofit.Builder().baseUrl(server.stsUrl())
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.createGson())).build().create(OidcHttpApi::class.java)

    @After
    fun stop() = server.stop()

    /**
     * Sends a refresh_token grant for client-1. responseToResult does the classifying, so callers
     * only cast the result.
     */
    private fun refresh(refreshToken: String) =
        Oauth2TokenResponse.responseToResult(api.requestToken("refresh_token", "client-1", refreshToken).execute())

    @Test
    fun refreshTokenIsRotatedAndAUsedOneIsRefused() {
        // A password grant with fixed arguments. The first access token issued is at-1, and
        // value() puts the "Bearer" type in front of it.
        val issued = Oauth2TokenResponse.responseToResult(
            api.requestPasswordToken("password", "subject", "", "aud", "openid", "jwt", "hint", "device-1", "client-1", "tenant-1").execute()
        ) as TokenSuccess
        assertEquals("Bearer at-1", issued.token.value())

        val refreshed = refresh(issued.token.refreshToken) as TokenSuccess
        assertEquals("Bearer at-2", refreshed.token.value())

        // The first refresh token was already used once, so it is refused; the error maps to
        // INVALID_GRANT, which is expected to force a logout.
        val reused = refresh(issued.token.refreshToken) as TokenFailure
        assertEquals(OpenIdConnectAuthError.Type.INVALID_GRANT, reused.error.type)
        assertTrue(reused.error.isCausingLogout)
    }

    @Test
    fun anUnlistedErrorCodeIsAnUnknownError() {
        // Response.error builds a 400 without any network call. An error code the mapping does not
        // list becomes UNKNOWN_ERROR, which does not force a logout.
        val failure = Oauth2TokenResponse.responseToResult(
            Response.error(400, """{"error":"temporarily_unavailable","error_description":"try later"}""".toResponseBody())
        ) as TokenFailure
        assertEquals(OpenIdConnectAuthError.Type.UNKNOWN_ERROR, failure.error.type)
        assertFalse(failure.error.isCausingLogout)
    }

    @Test
    fun anEmptyErrorBodyIsAFailure() {
        // An empty body has no error code to read, yet it still yields a TokenFailure rather than
        // an exception.
        val failure = Oauth2TokenResponse.responseToResult(Response.error(503, "".toResponseBody())) as TokenFailure
        assertEquals(OpenIdConnectAuthError.Type.UNKNOWN_ERROR, failure.error.type)
        assertFalse(failure.error.isCausingLogout)
    }

    @Test
    fun tokenIsRefreshedFiveMinutesBeforeItExpires() {
        // expiresIn is in seconds, counted from receivedAt.
        fun token(expiresIn: Long, receivedAt: Instant) =
            OpenIdConnectAccessToken.fromRest(OpenIdConnectAccessTokenRest("a", expiresIn, "r", "openid", "Bearer"), receivedAt)

        val fresh = token(3600, Instant.now())
        assertFalse(fresh.shouldRefresh())
        assertFalse(fresh.hasExpired())
        // 299 s left is under the five-minute threshold of 300 s, so a refresh is due although the
        // token is still valid.
        val closeToExpiry = token(299, Instant.now())
        assertTrue(closeToExpiry.shouldRefresh())
        assertFalse(closeToExpiry.hasExpired())
        // Received 3601 s ago with a 3600 s lifetime, this token ran out one second ago.
        assertTrue(token(3600, Instant.ofEpochMilli(System.currentTimeMillis() - 3_601_000)).hasExpired())
    }
}
