package app.settings

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.binding.AllBindingsInflateTest
import app.preferences.AppPreferences
import ch.sbb.mobile.android.vnext.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// Job 28: the dark-mode choice is stored and the screen shows it again on the next visit.
@RunWith(RobolectricTestRunner::class)
@Config(application = AllBindingsInflateTest.App::class)
class OtherSettingsFragmentTest {

    private fun open(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OtherSettingsFragment.newInstance()).commitNow()
        return activity
    }

    @Test
    fun darkModeIsStoredAndShownAgain() {
        val prefs = AppPreferences.get(RuntimeEnvironment.getApplication())
        open().findViewById<RadioButton>(R.id.radioButtonDark).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs.getNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        val again = open()
        assertEquals(R.id.radioButtonDark, again.findViewById<RadioGroup>(R.id.darkModeGroup).checkedRadioButtonId)

        // back to following the system
        again.findViewById<RadioButton>(R.id.radioButtonSystem).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, prefs.getNightMode())
    }
}
