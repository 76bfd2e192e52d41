/*
 * Drives the check-in onboarding end to end in a MainActivity under Robolectric, and separately
 * checks the permissions view model on its own. The long test starts three local servers and hands
 * them to useCheckInStandIns. It also sets the preferences, all before the activity is built. It
 * then moves stage by stage: each stage waits with awaitOrFail until its fragment has a view, acts
 * on it, and only then goes on. State outlives the activity in objects reached through get(app),
 * so the test signs out, resets the selected tab and stops the servers at its end.
 */
package bravazo.onboarding

import bravazo.useCheckInStandIns
import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.bravazo.BravaZoFragment
import app.calsara.FakeAndroidKeyStore
import app.commuting2.AuthManager
import app.pass.TicketType
import app.preferences.AppPreferences
import app.preferences.PaymentPrefs
import app.preferences.UserAccountStore
import calsara.awaitOnMain
import calsara.onMain
import calsara.playBrowser
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox
import com.zalririx.standin.ZalririxServerStandIn
import mobserv.MobservStub
import navigation.Section
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import signin.SignInStub
import solvatix.ScreenDriver
import solvatix.touch
import mobserv.allFragments
import mobserv.awaitOrFail

/** From the start: check-in tab -> intro, sign-in, terms, permissions (granted), travel card. */
@RunWith(RobolectricTestRunner::class)
// Own sandbox: the sign-in, the check-in manager and the SDK of this test stay out of other test classes.
@Config(instrumentedPackages = ["bravazo.onboarding"])
class BravaZoOnboardingTest {

    companion object {
        /**
         * Runs once before either test, so the key store is in place before anything in the class
         * creates the activity or the app's stores.
         */
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * Searches every fragment that allFragments reaches from the activity's fragment manager and
     * returns the first of type T. It returns null while none is attached, which is what the
     * awaitOrFail polls rely on.
     */
    private inline fun <reified T : Fragment> MainActivity.find(): T? = allFragments(supportFragmentManager).filterIsInstance<T>().firstOrNull()

    @Test
    fun introSignInTermsPermissionsAndTravelCardFromTheCheckInTab() {
        val app = RuntimeEnvironment.getApplication()
        val signInServer = SignInStub.start()
        val backend = MobservStub.start()
        val server = ZalririxServerStandIn()
        useCheckInStandIns(app, signInServer, server, backend)
        // The section is chosen before setup(), so the activity opens on the check-in tab whose
        // fragment the first wait looks for.
        AppPreferences.get(app).apply { setBoardingFlags(true, true); setSelectedFancyTab(Section.BRAVAZO) }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // the onboarding's buttons are tapped on their words, as a user finds them, with a finger where they are drawn
        // once the sheet has settled (its scroll view catches a tap while it still scrolls)
        val screen = ScreenDriver(activity.window.decorView)
        // Takes a string resource id: waitFor finds the view showing that text, then idleFor
        // advances the main looper's clock by 500 ms before the touch.
        fun tap(word: Int) = screen.waitFor(app.getString(word)).let { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); touch(it) }

        // check-in tab, signed out: the welcome with its onboarding button
        awaitOrFail { activity.find<BravaZoFragment>()?.view != null }
        val tab = activity.find<BravaZoFragment>()!!.requireView()
        assertTrue(tab.findViewById<TextView>(R.id.onboardingTitle).run { isShown && text == app.getString(R.string.bravazo_onboarding_title) })
        tab.findViewById<View>(R.id.onboardingButton).performClick()
        // Returns null until the onboarding sheet's fragment has a view, so it serves inside
        // awaitOrFail as well as for direct clicks.
        fun <T : View> sheet(id: Int): T? = activity.find<BravaZoOnboardingFragment>()?.view?.findViewById(id)

        // two intro pages, then the sign-in (no sign-in id yet)
        awaitOrFail { sheet<View>(R.id.pager) != null }
        sheet<View>(R.id.continueButton)!!.performClick()
        // Runs the work posted by the first click, so the second click comes only after it.
        shadowOf(Looper.getMainLooper()).idle()
        sheet<View>(R.id.continueButton)!!.performClick()
        awaitOrFail { activity.find<BravaZoOnboardingLoginFragment>()?.view != null }
        tap(R.string.bravazo_onboarding_sign_in_button_title)
        playBrowser(activity)

        // the terms, once signed in
        awaitOrFail { activity.find<BravaZoOnboardingAgbFragment>()?.view != null }
        val terms = activity.find<BravaZoOnboardingAgbFragment>()!!.requireView()
        // The id is already stored by the time the terms page has appeared.
        assertTrue(UserAccountStore.get(app).hasCalsaRaId())
        tap(R.string.bravazo_agb_accept)
        assertTrue(terms.findViewById<SbbCheckbox>(R.id.termsCheckbox).isChecked)
        tap(R.string.bravazo_agb_submit)

        // permissions: asked by their buttons, granted through the shadows
        awaitOrFail { activity.find<BravaZoOnboardingPermissionsFragment>()?.view != null }
        val permissions = activity.find<BravaZoOnboardingPermissionsFragment>()!!.requireView()
        // The continue button starts disabled and is expected enabled only after both grant rounds
        // below.
        assertFalse(permissions.findViewById<View>(R.id.continueButton).isEnabled)
        // the system's answers: location, then activity recognition with location all the time
        val grants = mapOf(R.string.bravazo_onboarding_location_permissions_subtitle to arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            R.string.bravazo_onboarding_motion_fitness_permissions_subtitle to arrayOf(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        // mapOf keeps insertion order, so location is asked for and answered before activity
        // recognition.
        for ((button, granted) in grants) {
            tap(button)
            // Read right after the tap: the request code and permission names the fragment asked
            // for, which are echoed back below.
            val asked = shadowOf(activity).lastRequestedPermission
            // the system's dialog covers the activity while it asks
            controller.pause()
            // Granting through the shadow changes what a permission check reports; the callback
            // below then gives the same answer to the activity.
            shadowOf(app).grantPermissions(*granted)
            controller.resume()
            // There is one PERMISSION_GRANTED per requested name, so the result array matches the
            // request in length. For example, it has two entries when two permissions were
            // requested.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            shadowOf(Looper.getMainLooper()).idle()
        }
        awaitOrFail { permissions.findViewById<View>(R.id.continueButton).isEnabled }
        tap(R.string.continue_button)

        // the travel card; the sheet closes and the tab shows the check-in controls
        awaitOrFail { activity.find<BravaZoOnboardingTravelCardFragment>()?.view != null }
        val card = activity.find<BravaZoOnboardingTravelCardFragment>()!!.requireView()
        screen.waitFor(app.getString(R.string.label_ga_second)).performClick()
        card.findViewById<View>(R.id.continueButton).performClick()
        awaitOrFail { activity.find<TermsDialogFragment>() == null }
        awaitOrFail { !tab.findViewById<View>(R.id.onboardingWelcome).isShown }
        // The outcome is read from the payment preferences, the account store, the tab's view and
        // the check-in manager's session state.
        assertTrue(PaymentPrefs.get(app).isAgbAccepted)
        assertEquals(TicketType.GA_SECOND, UserAccountStore.get(app).getDefaultTravelCardType())
        assertTrue(tab.findViewById<View>(R.id.sliderBoxBottomSheet).isShown)
        assertTrue(BravaZoManager.get(app).sessionStateFlow.value.agbAccepted)

        // Sign-out runs on the main thread and is awaited before the activity is torn down.
        onMain { AuthManager.get(app).logout(app) }.awaitOnMain()
        controller.pause().stop().destroy()
        // Restores the section changed at the start, since preferences outlive the activity.
        AppPreferences.get(app).setSelectedFancyTab(Section.PLAN)
        server.stop()
        backend.stop()
        signInServer.stop()
    }

    @Test
    fun grantedActivityRecognitionMarksTheActivitySectionGranted() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val viewModel = BravaZoOnboardingPermissionsViewModel()
        // Reads the permission state from the application alone, with no fragment or activity; the
        // shadow grant above has to come first.
        viewModel.refreshPermissionState(app)
        assertTrue(viewModel.activityPermissionGranted.value)
    }
}
