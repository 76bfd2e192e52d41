/*
 * Writes two cookies through CookieJarWrapper into a PersistentCookieStore, then reads them back
 * through a second store built on the same application, which stands for a restart.
 */
package app.network.cookies

import android.app.Application
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The backend client's cookie jar (MobservRepository enables it): cookies it keeps must come back
// after a restart as the server set them.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersistentCookieStoreTest {

    @Test
    fun aRestartLoadsTheKeptCookieWithItsExpiryAndPathAndNotTheSessionOne() {
        val app = RuntimeEnvironment.getApplication()
        val url = "http://127.0.0.1/api/connections".toHttpUrl()
        // The cookie with Max-Age is persistent, and the one without Max-Age or Expires is a
        // session cookie.
        CookieJarWrapper(PersistentCookieStore(app)).saveFromResponse(url, listOf(
            Cookie.parse(url, "kept=1; Max-Age=3600; Path=/api")!!,
            Cookie.parse(url, "session=2; Path=/api")!!,
        ))

        val cookies = PersistentCookieStore(app).cookies
        assertEquals(listOf("kept"), cookies.map { it.name })
        assertEquals("/api", cookies[0].path)
        // The range allows up to 100 seconds to pass between parsing and reading back.
        assertTrue(cookies[0].maxAge in 3500..3600)
    }
}
