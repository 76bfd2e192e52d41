/*
 * Drives RefreshableTokenLoader against a local token server, where a stored token that has
 * already expired must be exchanged through its refresh token before getValidToken returns it.
 * Retrofit and the loader's STS adapter both point at the server's STS URL. Tokens live in a
 * shared-preferences file named oidc, which the assertions read back. When the server refuses the
 * refresh, the loader still returns the old token, but the storage ends up empty.
 */
package auth.oidc

import android.app.Application
import android.content.Context
import app.api.StsHttpAdapter
import app.auth.GsonProvider
import app.auth.OidcTokenStorage
import app.auth.session.SemaphoreTokenRefreshLock
import app.http.adapters.OidcTokenService.OidcHttpApi
import app.tracking3.SharedPreferencesProvider
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.http.OpenIdConnectAuthorizationStyle
import com.zalririx.sdk.api.oidc.ClientId
import com.zalririx.sdk.internal.adapters.https.model.sts.Oauth2TokenResponse
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessTokenRest
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.standin.ZalririxServerStandIn
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The token loader refreshes an expired token at the STS before handing it out, and logs out when the STS refuses. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RefreshableTokenLoaderTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own server, which stop() ends.
     */
    private val server = ZalririxServerStandIn()
    private val retrofit = Retrofit.Builder().baseUrl(server.stsUrl())
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.createGson())).build()
    /**
     * Token storage backed by the application's private preferences, which the assertions read
     * directly.
     */
    private val storage = OidcTokenStorage(object : SharedPreferencesProvider {
        override fun getPreferences() =
            RuntimeEnvironment.getApplication().getSharedPreferences("oidc", Context.MODE_PRIVATE)
    })
    private val parameters = ZalririxSdkParameters(
        AppDomain.of("test"), AppName.of("test"), server.baseUrl(),
        authorizationStyle = OpenIdConnectAuthorizationStyle(ClientId("client-1"), URL(server.stsUrl()))
    )

    @After
    fun stop() = server.stop()

    /**
     * Issued at epoch 0, so the loader sees it as expired at any current time and has to refresh
     * it.
     */
    private fun expired(refreshToken: String) = OpenIdConnectAccessToken.fromRest(
        OpenIdConnectAccessTokenRest("old", 0, refreshToken, "openid", "Bearer"), Instant.ofEpochMilli(0)
    )

    /**
     * A new loader per call, sharing the storage above and guarding the refresh with a semaphore
     * lock.
     */
    private fun loader() = RefreshableTokenLoader(storage, StsHttpAdapter(retrofit), parameters, SemaphoreTokenRefreshLock())

    @Test
    fun expiredTokenIsRefreshedAndStored() {
        // A password grant made directly on the server yields a refresh token the server knows.
        // The cast fails the test if the grant did not succeed.
        val issued = Oauth2TokenResponse.responseToResult(
            retrofit.create(OidcHttpApi::class.java)
                .requestPasswordToken("password", "subject", "", "aud", "openid", "jwt", "hint", "device-1", "client-1", "tenant-1").execute()
        ) as app.http.adapters.OidcTokenService.TokenResult.TokenSuccess
        // Only the refresh token of the issued response is kept, and the stored access token is
        // the expired one.
        storage.save(expired(issued.token.refreshToken), Instant.ofEpochMilli(0))

        val token = loader().getValidToken()

        // The returned token and the one now in storage carry the same new value, so the refresh
        // result was saved, not only returned.
        assertEquals("Bearer at-2", token.value())
        assertEquals("Bearer at-2", storage.getToken()?.value())
    }

    @Test
    fun refusedRefreshLogsOut() {
        // A refresh token the server never issued, so the refresh is refused.
        val old = expired("unknown-refresh-token")
        storage.save(old, Instant.ofEpochMilli(0))

        val token = loader().getValidToken()

        // The old token is still handed out, yet the storage was cleared, which is how the logout
        // shows.
        assertEquals(old.value(), token.value())
        assertNull(storage.getToken())
    }
}
