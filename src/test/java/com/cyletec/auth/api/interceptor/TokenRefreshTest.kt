/*
 * Builds the SDK's request path by hand against a shared CockpitServerStandIn. A Retrofit instance
 * feeds the configuration and token APIs, and an OkHttp client carries
 * AuthenticatedRequestInterceptor with the store and token API. Each outcome is read both from the
 * status code and from the server's request log, whose lines name method, path and status. Two
 * further tests use a proxy that refuses every authentication call and a socket that never
 * answers.
 */
package com.cyletec.auth.api.interceptor

import android.app.Application
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyletec.auth.AuthError
import com.cyletec.auth.api.ConfigHelper
import com.cyletec.auth.api.api.AuthenticationApi
import com.cyletec.auth.api.api.AuthenticationApiInterface
import com.cyletec.auth.api.api.ConfigurationApi
import com.cyletec.auth.api.api.ConfigurationApiInterface
import com.cyletec.auth.api.api.TokenApi
import com.cyletec.auth.configuration.AuthConfiguration
import com.cyletec.auth.dagger.AuthModule
import com.cyletec.auth.persistence.AuthenticationStore
import com.cyletec.auth.util.ApplicationInformation
import com.cyletec.auth.util.Connectivity
import com.cyletec.common.event.SdkEventLocalBroadcaster
import com.cyletec.standin.CockpitServerStandIn
import io.reactivex.Single
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The SDK's token rules: a refused access token is renewed once with the device's JWT and the call retried. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenRefreshTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: CockpitServerStandIn
    private lateinit var store: AuthenticationStore
    private lateinit var client: OkHttpClient

    @Before
    fun setUp() {
        // One server is shared across tests, so its log is cleared before each measured call.
        server = CockpitServerStandIn.shared()
        AuthModule.initWith(app, "standin-key")
        store = AuthenticationStore(app)
        val retrofit = Retrofit.Builder().baseUrl(server.url()).addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        val configHelper = ConfigHelper(ConfigurationApi(store, retrofit.create(ConfigurationApiInterface::class.java)),
            AuthConfiguration("standin-key"), store)
        val tokenApi = TokenApi(retrofit.create(AuthenticationApiInterface::class.java), store,
            SdkEventLocalBroadcaster(LocalBroadcastManager.getInstance(app)))
        // The interceptor gets the same store the tests write tokens into, so those tokens are the
        // ones it sends and renews.
        client = OkHttpClient.Builder().addInterceptor(AuthenticatedRequestInterceptor(app, ApplicationInformation(app),
            "1", 1, "UTC", configHelper, store, tokenApi)).build()
    }

    private fun registeredJwt(): String {
        // The register endpoint hands out a JWT the server knows, unlike the made-up one in the
        // second test.
        val connection = URL(server.url() + "v1/oauth/register").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        val body = connection.inputStream.bufferedReader().readText()
        // Takes the string value of the jwt field: a body {"jwt":"abc"} gives abc, and without a
        // match the !! fails the test.
        return Regex("\"jwt\":\"([^\"]+)\"").find(body)!!.groupValues[1]
    }

    private fun communitiesStatus(): Int {
        server.log.clear()
        return client.newCall(Request.Builder().url(server.url() + "v1/communities/").build()).execute().use { it.code }
    }

    @Test
    fun staleTokenIsRenewedOnceAndTheCallRetried() {
        store.setJwt(registeredJwt())
        store.setAccessToken("stale")

        assertEquals(200, communitiesStatus())
        // Configuration fetches are filtered out, leaving only the call, the renewal and the
        // retry.
        assertEquals(listOf("GET /v1/communities/ 401", "POST /v1/oauth/token 200", "GET /v1/communities/ 200"),
            server.log.filter { !it.startsWith("GET /config/") })
        // The renewal wrote a new access token into the store.
        assert(store.accessToken != "stale")
    }

    @Test
    fun unknownDeviceKeepsTheRefusalAfterOneRetry() {
        store.setJwt("jwt-unknown")
        store.setAccessToken("stale")

        assertEquals(401, communitiesStatus())
        // The renewal is refused and the call is retried only once, giving three entries and a
        // final 401.
        assertEquals(listOf("GET /v1/communities/ 401", "POST /v1/oauth/token 401", "GET /v1/communities/ 401"),
            server.log.filter { !it.startsWith("GET /config/") })
        // A refused renewal leaves the stale token in place.
        assertEquals("stale", store.accessToken)
    }

    @Test
    fun refusedSignInAndSignUpEachReportTheirOwnFailure() {
        // Every method of the proxy answers with a 401 response, whatever it was asked.
        val refusing = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthenticationApiInterface::class.java)) { _, _, _ ->
            Single.just(retrofit2.Response.error<Any>(401, "".toResponseBody()))
        } as AuthenticationApiInterface
        val api = AuthenticationApi(refusing, store, null)

        // test() subscribes a TestObserver, and the first error's message names the failure type.
        assertEquals(AuthError.Type.loginFailed.asString(), api.existingUserLogin("user", "signature", "device").test().errors()[0].message)
        assertEquals(AuthError.Type.registrationFailed.asString(), api.newUserLogin("user", "signature", "device").test().errors()[0].message)
    }

    @Test
    fun aTimedOutCallAnswersWithAnErrorStatus() {
        // Port 0 picks a free port. The socket listens but never accepts or answers, so a request
        // there waits until the 200 ms read timeout.
        ServerSocket(0).use { silent ->
            val caching = CachingInterceptor(Connectivity(app))
            // The same CachingInterceptor is added both as an application interceptor and as a
            // network interceptor.
            val timingOut = OkHttpClient.Builder().addInterceptor(caching).addNetworkInterceptor(caching)
                .readTimeout(200, TimeUnit.MILLISECONDS).build()

            val status = timingOut.newCall(Request.Builder().url("http://127.0.0.1:${silent.localPort}/v1/communities/").build())
                .execute().use { it.code }
            // The timeout reaches the caller as a 500 response rather than an exception.
            assertEquals(500, status)
        }
    }
}
