/*
 * Tests the other-settings screen in two setups: hosted alone in an AppCompatActivity, and reached
 * from the profile tab of MainActivity under the manifest's application. Choices are made by
 * touching the text on screen through ScreenDriver. They are read back from AppPreferences,
 * AppCompatDelegate and the radio groups of a fresh screen. The MainActivity tests change
 * process-wide preferences and reset them at the end; the cockpit test does this in a finally
 * block so a failed assertion still restores them.
 */
package app.settings

import android.content.SharedPreferences
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.binding.AllBindingsInflateTest
import app.calsara.FakeAndroidKeyStore
import app.preferences.AppPreferences
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.SbbApplication
import ch.sbb.mobile.android.vnext.common.model.Language
import ch.sbb.mobile.android.vnext.main.MainActivity
import navigation.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import solvatix.ScreenDriver
import solvatix.touch

// The dark-mode choice is stored and the screen shows it again on the next visit; a language
// choice is stored and the activity is recreated for it; with the cockpit feature off no cockpit setting is shown.
@RunWith(RobolectricTestRunner::class)
@Config(application = AllBindingsInflateTest.App::class)
class OtherSettingsFragmentTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    private fun open(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The theme is set before the fragment is added, so its views inflate with the app theme.
        activity.setTheme(R.style.AppTheme)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OtherSettingsFragment.newInstance()).commitNow()
        return activity
    }

    /** Taps the choice that shows [word], so that the test fails if the word is lost. */
    private fun tapWord(activity: AppCompatActivity, word: Int) = touch(ScreenDriver(activity.window.decorView).waitFor(activity.getString(word)))

    @Test
    fun darkModeIsStoredAndShownAgain() {
        val prefs = AppPreferences.get(RuntimeEnvironment.getApplication())
        tapWord(open(), R.string.profile_other_settings_dark)
        // Lets the posted night-mode change run before it is read.
        ShadowLooper.idleMainLooper()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs.getNightMode())
        // The choice is applied app-wide through AppCompatDelegate as well as stored.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        val again = open()
        // A newly opened screen reads the stored mode and checks the dark button.
        assertEquals(R.id.radioButtonDark, again.findViewById<RadioGroup>(R.id.darkModeGroup).checkedRadioButtonId)

        // back to following the system
        tapWord(again, R.string.profile_other_settings_system)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, prefs.getNightMode())
    }

    @Test
    // The app as the manifest names it, in its own sandbox: the tab and language choices of this launch stay out of other tests.
    @Config(application = SbbApplication::class, instrumentedPackages = ["app.settings"])
    fun aLanguageChoiceFromTheProfileTabIsStoredAndRecreatesTheScreen() {
        val prefs = AppPreferences.get(RuntimeEnvironment.getApplication())
        // The profile tab is selected and the boarding flags are set, so MainActivity starts on
        // the profile tab where the other settings entry is found.
        prefs.apply { setBoardingFlags(true, true); setSelectedFancyTab(Section.PROFILE) }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val first = controller.get()
        ShadowLooper.idleMainLooper()
        first.findViewById<View>(R.id.otherSettings).performClick()
        ShadowLooper.idleMainLooper()
        tapWord(first, R.string.profile_other_settings_language_french)
        ShadowLooper.idleMainLooper()

        assertEquals(Language.FR, prefs.getLanguage())
        // the activity is made anew (new locale) and shows the settings again with the choice
        val second = controller.get()
        assertNotSame(first, second)
        assertEquals(R.id.languageFrench, second.findViewById<RadioGroup>(R.id.languageGroup).checkedRadioButtonId)
        // The language is cleared so later tests in the process start without one.
        prefs.setLanguage(null)
        controller.pause().stop().destroy()
    }

    @Test
    @Config(application = SbbApplication::class, instrumentedPackages = ["app.settings"])
    fun withTheCockpitFeatureOffTheSettingsShowNoCockpitSetting() {
        val prefs = AppPreferences.get(RuntimeEnvironment.getApplication())
        // the feature flag has no setter: it is written into the store of the preferences object (one per process)
        val stored = AppPreferences::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(prefs) as SharedPreferences
        // commit writes synchronously, so the flag is in place before the activity is built.
        stored.edit().putBoolean("KEY_COCKPIT_FEATURE_ENABLED", false).commit()
        prefs.apply { setBoardingFlags(true, true); setSelectedFancyTab(Section.PROFILE) }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            ShadowLooper.idleMainLooper()
            controller.get().findViewById<View>(R.id.otherSettings).performClick()
            val screen = ScreenDriver(controller.get().window.decorView)
            // Waiting for the dark choice shows the settings are on screen before the cockpit text
            // is looked for.
            screen.waitFor(controller.get().getString(R.string.profile_other_settings_dark))
            // The collected screen texts are the failure message.
            assertFalse(screen.texts().toString(), controller.get().getString(R.string.profile_cockpit_enabled) in screen.texts())
        } finally {
            stored.edit().remove("KEY_COCKPIT_FEATURE_ENABLED").commit()
            prefs.apply { setBoardingFlags(false, false); setSelectedFancyTab(Section.PLAN) }
            controller.pause().stop().destroy()
        }
    }
}
