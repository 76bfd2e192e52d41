/*
 * Loads and saves the SDK's server settings through ZalririxConfig, whose API URL is overridden by
 * the ZALRIRIX_SDK_API_URL entry in the default shared preferences. The first test checks the
 * default URL and then points the preference at a local server. It then saves, reloads and makes a
 * real HTTP request to the loaded URL. The second test checks that save rejects an Activity
 * context.
 */
package com.zalririx.sdk.internal.domains

import android.app.Activity
import android.app.Application
import android.preference.PreferenceManager
import com.zalririx.standin.ZalririxServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** The SDK's server settings: its API URL comes from the ZALRIRIX_SDK_API_URL preference. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZalririxConfigTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = ZalririxServerStandIn()

    @After
    fun stop() = server.stop()

    @Test
    fun apiUrlPreferencePointsTheSdkAtTheStandIn() {
        assertEquals("https://api.ticketing.example/", ZalririxConfig().load(app).zalririxServerUrl)
        // commit writes synchronously, so the preference is in place before the load below reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("ZALRIRIX_SDK_API_URL", server.baseUrl()).commit()

        // save returns the config, so load can be chained; the loaded URL is the one from the
        // preference.
        val config = ZalririxConfig().save(app, AppDomain.of("transit"), "Transit").load(app)

        assertEquals(server.baseUrl(), config.zalririxServerUrl)
        assertEquals("transit", config.appDomain.value)
        // A request to the loaded URL reaches the local server, which answers 404 because no user
        // exists yet.
        val info = URL(config.zalririxServerUrl + "v1/users/me").openConnection() as HttpURLConnection
        assertEquals(404, info.responseCode)
    }

    @Test
    fun savingFromAnActivityIsRefused() {
        // get() returns the Activity without moving it through its life cycle; it is enough to
        // serve as the context passed to save.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertThrows(IllegalArgumentException::class.java) {
            ZalririxConfig().save(activity, AppDomain.of("transit"), "Transit")
        }
    }
}
