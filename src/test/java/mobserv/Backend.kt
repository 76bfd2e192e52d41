package mobserv

import android.app.Application
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import app.data.MobservRepository
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs [test] with the app's repository pointed at a backend stand-in (its receiver; as the developer settings do); stops it after. */
fun withBackend(test: MobservStub.(Application) -> Unit) {
    val server = MobservStub.start()
    try {
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MOBSERV_BASEURL", server.url()).commit()
        MobservRepository.init(app) // one repository per process: it reads the address again
        server.test(app)
    } finally {
        server.stop()
    }
}

/** Runs the main looper until [check] holds, for about five seconds at most. */
fun waitFor(check: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(50)
    }
}

/** Runs the main looper until [check] holds; fails the test when it does not within about ten seconds. */
fun awaitOrFail(check: () -> Boolean) {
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
