/*
 * Shared helpers for tests that run the app against the backend stub. withBackend wraps start,
 * wiring and stop around a test, and useMobserv does the wiring by writing the address into two
 * preference stores. waitFor and awaitOrFail pump the main looper until a condition holds, and
 * allFragments flattens a fragment tree. The repository has to be initialised after useMobserv,
 * since it reads the address when it starts.
 */
package mobserv

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import app.data.MobservRepository
import app.preferences.AppConfigStore
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs [test] with the app's repository pointed at a backend stand-in (its receiver; as the developer settings do); stops it after. */
fun withBackend(test: MobservStub.(Application) -> Unit) {
    val server = MobservStub.start()
    try {
        val app = RuntimeEnvironment.getApplication()
        useMobserv(app, server.url())
        MobservRepository.init(app) // one repository per process: it reads the address again
        // The stub is the receiver, so the test block reaches its routes and log directly.
        server.test(app)
    } finally {
        // Stopped in finally, so a failing test does not leave the stub running for the next one.
        server.stop()
    }
}

/**
 * Sets the backend's address as the developer settings do (MOBSERV_BASEURL). The app's settings store is one per process
 * and keeps the preferences of the first start it met, so the address goes there too.
 */
fun useMobserv(app: Context, url: String) {
    // The private prefs field of the store singleton is read by reflection; renaming that field
    // makes this throw.
    val kept = AppConfigStore::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(AppConfigStore.get(app))
    // commit() writes synchronously, so a repository initialised right after sees the address.
    listOf(PreferenceManager.getDefaultSharedPreferences(app), kept as SharedPreferences)
        .forEach { it.edit().putString("MOBSERV_BASEURL", url).commit() }
}

/** Runs the main looper until [check] holds, for about five seconds at most. */
fun waitFor(check: () -> Boolean) {
    // Returns quietly after 100 rounds of 50 ms, leaving any failure to the caller's next
    // assertion.
    repeat(100) {
        // Runs the tasks queued on the main looper; the real sleep after a failed check gives
        // background threads time to post more.
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(50)
    }
}

/** Runs the main looper until [check] holds; fails the test when it does not within about ten seconds. */
fun awaitOrFail(check: () -> Boolean) {
    // 400 rounds of 25 ms; one last check after the loop decides whether the test fails.
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(25)
    }
    assertTrue("condition not met", check())
}

/** The fragments of [manager] and all those nested in them. */
fun allFragments(manager: FragmentManager): List<Fragment> =
    manager.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }
