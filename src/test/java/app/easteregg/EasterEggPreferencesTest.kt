/*
 * Checks that the easter-egg high score starts at 0 and only rises.
 */
package app.easteregg

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EasterEggPreferencesTest {

    @Test
    fun aLowerScoreNeverReplacesTheHighScore() {
        val prefs = EasterEggPreferences.get(RuntimeEnvironment.getApplication())
        assertEquals(0, prefs.getHighScore())
        prefs.saveHighScore(42)
        // Saving 42 and then 7 leaves 42, because a lower score does not overwrite the stored one.
        prefs.saveHighScore(7)
        assertEquals(42, prefs.getHighScore())
    }
}
