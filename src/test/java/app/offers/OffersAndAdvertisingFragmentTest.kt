package app.offers

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import app.cylatix.PickCylaTixViewModelTest
import calsara.CalsaRaManager
import calsara.awaitOnMain
import calsara.onMain
import calsara.signIn
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch
import com.google.firebase.FirebaseApp
import elvifen.SharedBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import signin.SignInStub

/** Job 29: the offers consent is read from and changed at the backend; in-app advertising is a local choice. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PickCylaTixViewModelTest.App::class)
class OffersAndAdvertisingFragmentTest {

    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue("condition not met", condition())
    }

    @Test
    fun consentIsSentToTheBackendAndAdvertisingStoredLocally() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        val server = SharedBackend.use(app)
        // signed in at the sign-in stand-in: the backend calls carry the user's token
        val signInServer = SignInStub.start()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CalsaRaManager.LOGIN_HOST_KEY, signInServer.url()).commit()
        val manager = CalsaRaManager.getInstance(app).also { it.initClients(app) }
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        manager.attachActivity(controller.get())
        val activity = controller.setup().get()
        val userId = signIn(manager, activity).awaitOnMain().getUserId()!!
        val account = UserAccountStore.get(app)
        account.saveCalsaRaLogin(userId, "anna@example.org", null, null)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OffersAndAdvertisingFragment.createFragment()).commitNow()

        val offers = activity.findViewById<SbbSwitch>(R.id.emailOrPostalOffersSwitch)
        idleUntil { offers.isEnabled }
        assertFalse(offers.isChecked)
        offers.toggle()
        idleUntil { account.isOffersEnabled }
        assertEquals("true", server.store["/api/v4/user/consent#marketing"])
        assertTrue(offers.isChecked && offers.isEnabled)

        val ads = activity.findViewById<SbbSwitch>(R.id.inAppAdvertisingSwitch)
        val before = AppPreferences[app].isAdvertisementEnabled
        ads.toggle()
        assertEquals(!before, AppPreferences[app].isAdvertisementEnabled)
        onMain { manager.logout() }.awaitOnMain()
        account.clear()
        signInServer.stop()
    }
}
