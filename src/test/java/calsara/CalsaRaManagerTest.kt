/*
 * Exercises CalsaRaManager against a sign-in server: login through an activity, user info, logout,
 * the refresh rule near expiry and a refused refresh. Each test starts a server and points the
 * login host at it. It then clears the manager singleton by reflection and builds a new manager
 * with fresh clients. Calls into the manager run on the main thread through onMain and are awaited
 * with awaitOnMain. Failures are kept with runCatching and checked by their error codes.
 */
package calsara

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.preference.PreferenceManager
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaInvalidTokenException
import ch.sbb.spc.CustomTabActivity
import ch.sbb.spc.OAuthActivity
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import signin.SignInStub

/** Log in / log out and the token rules, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalsaRaManagerTest {

    private lateinit var server: SignInStub
    private lateinit var manager: CalsaRaManager
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = SignInStub.start()
        // The host is committed before the manager is built, so its clients use this test's
        // server.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(CalsaRaManager.LOGIN_HOST_KEY, server.url()).commit()
        // a new manager as at a start: an activity that an earlier test class left started still
        // collects the old one's events, and one it never took would keep this test's event out
        CalsaRaManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        manager = CalsaRaManager.getInstance(app).also { it.initClients(app) }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun logInThenLogOut() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java)
        // Attached while the activity is only built, before setup() creates it.
        manager.attachActivity(controller.get())
        val activity = controller.setup().get()

        val result = signIn(manager, activity).awaitOnMain()
        // A successful login reports error code 0 and the server's user id.
        assertEquals(0, result.errorCode)
        assertEquals("4711", result.getUserId())
        assertEquals("Anna", onMain { manager.getUserInfo() }.awaitOnMain().userInfo!!.firstName)

        assertEquals(0, onMain { manager.logout() }.awaitOnMain().errorCode)
        // After logout a token request fails, and runCatching keeps the exception so its code can
        // be checked.
        val afterLogout = onMain { runCatching { manager.requestToken() } }.awaitOnMain()
        assertEquals(30001, (afterLogout.exceptionOrNull() as CalsaRaInvalidTokenException).errorCode)
    }

    @Test
    fun tokenIsRefreshedOnlyNearItsExpiry() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java)
        manager.attachActivity(controller.get())
        signIn(manager, controller.setup().get()).awaitOnMain()
        // the code exchange stores its receive time, so the token is used without a refresh
        val first = onMain { manager.requestToken() }.awaitOnMain()
        // One token call so far, the code exchange at sign-in.
        assertEquals(1, server.tokenCalls)
        // The second request returns the same token without contacting the server.
        assertEquals(first, onMain { manager.requestToken() }.awaitOnMain())
        assertEquals(1, server.tokenCalls)

        // a lifetime inside the 30 s margin counts as expired at once: every use refreshes
        onMain { manager.logout() }.awaitOnMain()
        // A 20 s lifetime is below the 30 s margin.
        server.setExpiresIn(20)
        signIn(manager, controller.get()).awaitOnMain()
        val short = onMain { manager.requestToken() }.awaitOnMain()
        // 3 calls: 1 from the first sign-in, 1 from this sign-in's code exchange and 1 refresh for
        // this request.
        assertEquals(3, server.tokenCalls)
        assertTrue(short != onMain { manager.requestToken() }.awaitOnMain())
        // Each further request refreshes again, here the 4th call, and gets a different token.
        assertEquals(4, server.tokenCalls)
    }

    @Test
    fun refusedRefreshEndsTheSession() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java)
        manager.attachActivity(controller.get())
        server.setExpiresIn(20) // inside the 30 s margin: the first use refreshes
        signIn(manager, controller.setup().get()).awaitOnMain()
        // The server now refuses every grant, so the refresh on first use fails.
        server.revokeAll()
        // Collection starts before the failing request, so the event it emits is caught.
        val event = onMain { manager.invalidTokenFlow.first() }
        val failed = onMain { runCatching { manager.requestToken() } }.awaitOnMain()
        assertEquals(30003, (failed.exceptionOrNull() as CalsaRaInvalidTokenException).errorCode)
        // the screen gets the event in a task of its own on the main thread
        assertEquals(30003, event.awaitOnMain().errorCode)
        // the refused grant dropped the stored tokens
        val again = onMain { runCatching { manager.requestToken() } }.awaitOnMain()
        assertEquals(30001, (again.exceptionOrNull() as CalsaRaInvalidTokenException).errorCode)
    }
}
