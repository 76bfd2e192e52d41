/*
 * Hosts TicketingSettingsFragment in a bare FragmentActivity and drives its two switches, reading
 * the outcome from UserAccountStore and from a freshly opened second instance. The quick-buy part
 * flips whatever value the store holds at the start, so it passes for either starting value. The
 * biometric part makes Robolectric's BiometricManager refuse authentication before the toggle. It
 * then expects the switch and the store to stay off and an ErrorDialog with a fixed request code
 * to appear.
 */
package ticketing.settings

import android.hardware.biometrics.BiometricManager
import androidx.fragment.app.FragmentActivity
import app.cylatix.PickDepDestViewModelTest
import app.preferences.UserAccountStore
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Rules of the ticketing settings (reached from the profile tab in ProfileTabTest): a stored quick-buy is shown again; biometrics without an enrolled finger are refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class TicketingSettingsFragmentTest {

    /**
     * Builds a new activity on each call. The theme is set on the created activity before setup()
     * runs its lifecycle, so the views inflated during creation use it.
     */
    private fun open(): FragmentActivity {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        // commitNow adds the fragment synchronously, so its switches can be found as soon as
        // open() returns.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TicketingSettingsFragment.newInstance()).commitNow()
        return activity
    }

    @Test
    fun quickBuyIsStoredAndBiometricsNeedAnEnrolledFinger() {
        val store = UserAccountStore.get(RuntimeEnvironment.getApplication())
        // Records the starting value so the assertions can expect its opposite whatever the store
        // held before.
        val quickBuy = store.isQuickBuyAllowed()
        val activity = open()
        activity.findViewById<SbbSwitch>(R.id.quickbuySwitch).toggle()
        assertEquals(!quickBuy, store.isQuickBuyAllowed())
        // A second, new screen must show the toggled value, which proves the value was read back
        // from the store and not only kept by the first switch.
        assertEquals(!quickBuy, open().findViewById<SbbSwitch>(R.id.quickbuySwitch).isChecked)

        // no finger enrolled on this device
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val biometric = activity.findViewById<SbbSwitch>(R.id.biometricAuthSwitch)
        biometric.toggle()
        // Runs the work posted to the main looper, such as showing the error dialog, before the
        // checks.
        ShadowLooper.idleMainLooper()
        assertFalse(biometric.isChecked)
        assertFalse(store.isFingerprintAllowed())
        // An unchecked cast: when no dialog carries this tag, the test fails here with a cast
        // exception, not with an assertion message.
        val error = activity.supportFragmentManager.findFragmentByTag(ErrorDialog.TAG) as ErrorDialog
        assertEquals("REQUEST_KEY_BIOMETRICS_NOT_SET_UP", error.requestCode)
    }
}
