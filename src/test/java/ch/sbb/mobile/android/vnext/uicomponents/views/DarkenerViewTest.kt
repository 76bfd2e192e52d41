/*
 * Calls show, hide and show on a DarkenerView back to back, without letting any animation run in
 * between, then reads the visibility.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.app.Application
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

// The dark veil under a picker: a fade-in must win over the fade-out it cuts off.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DarkenerViewTest {

    @Test
    fun theDarkenerShownWhileItFadesOutStaysShown() {
        val darkener = DarkenerView(RuntimeEnvironment.getApplication())
        darkener.showAnimated()
        darkener.hideAnimated()
        darkener.showAnimated()
        // Advances the main looper by one second of simulated time and runs what falls due, so the
        // visibility is read after the queued animation work.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, darkener.visibility)
    }
}
