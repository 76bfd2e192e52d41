package connectiondetail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.calsara.FakeAndroidKeyStore
import ch.sbb.mobile.android.vnext.main.MainActivity
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import mobserv.waitFor
import mobserv.withBackend
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 3, connection details, from the start: MainActivity's connection-detail intent opens the screen in
// the plan tab; it shows the connection the backend stand-in makes from the context (stations, times)
// and offers the ticket (sections and platforms: ConnectionDetailViewModelTest).
// The tests through MainActivity share a sandbox of their own: the start initialises WorkManager and
// applies the stored night mode, which a test with the plain sandbox would meet.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.mapbox.mapboxsdk", "ch.sbb.mobile.android.vnext.main"])
class ConnectionDetailFragmentTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(fragments: List<Fragment>): ConnectionDetailFragment? =
        fragments.firstNotNullOfOrNull { it as? ConnectionDetailFragment ?: find(it.childFragmentManager.fragments) }

    @Test
    fun theConnectionDetailIntentShowsTheConnection() = withBackend { app ->
        val departure = LocalDateTime.now().plusDays(1).withHour(9).withMinute(5).withSecond(0).withNano(0)
        val context = "Bern|Zürich HB|" + DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm").format(departure) + "|2"
        val intent = Intent(app, MainActivity::class.java)
            .setAction("ch.sbb.mobile.android.preview_CONNECTION_DETAIL")
            .putExtra(MainActivity.EXTRA_RECONSTRUCTION_CONTEXT, context)
        Robolectric.buildActivity(MainActivity::class.java, intent).use { started ->
            val activity: FragmentActivity = started.setup().get()
            fun shown() = find(activity.supportFragmentManager.fragments)?.view?.let(::texts).orEmpty()
            waitFor { "10:34" in shown() }
            val shown = shown()
            assertTrue(shown.toString(), "Bern – Zürich HB" in shown)
            assertTrue(shown.toString(), listOf("09:05", "10:34").all { it in shown })
            assertTrue(shown.toString(), "Buy ticket" in shown)
        }
    }
}
