/*
 * Runs the virtual travel card's register, fetch and deregister round against two local stub
 * servers under Robolectric. setUp points the sign-in and card clients at the stubs through
 * default shared preferences, resets the process-wide WorkManager and installs the fake key store;
 * tearDown stops both stubs. The card test signs in first. Each manager call runs on the main
 * thread through onMain and is awaited with awaitOnMain. The card server's registration state is
 * checked after activate and again after deactivate.
 */
package app.calsara

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.preference.PreferenceManager
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import calsara.CalsaRaManager
import calsara.awaitOnMain
import calsara.onMain
import calsara.signIn
import ch.sbb.spc.CalsaRaMobileClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import signin.SignInStub
import travelcard.TravelCardStub

/** Register the device's virtual travel card, fetch its security element, show it, deregister. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MobileTaskManagerTest {

    /**
     * Both stubs are assigned anew in setUp, so each test gets its own pair of servers.
     */
    private lateinit var signInServer: SignInStub
    private lateinit var cardServer: TravelCardStub
    /**
     * A getter, so it always returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        signInServer = SignInStub.start()
        cardServer = TravelCardStub.start()
        // The hosts are written with commit(), which is synchronous, so they are stored before
        // initClients in the test reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(CalsaRaManager.LOGIN_HOST_KEY, signInServer.url())
            .putString(CalsaRaMobileClient.MOBILE_HOST_KEY, cardServer.url()).commit()
        // WorkManager is one per process: a signed-in start earlier in the run may have set it up
        WorkManagerImpl::class.java.declaredFields.filter { it.type == WorkManagerImpl::class.java }
            .forEach { it.isAccessible = true; it.set(null, null) }
        // WorkManager.initialize refuses a second initialization in one process, so the reflective
        // reset above must come first.
        WorkManager.initialize(app, Configuration.Builder().build())
        FakeAndroidKeyStore.install()
    }

    @After
    fun tearDown() {
        signInServer.stop()
        cardServer.stop()
    }

    @Test
    fun activatedCardShowsTheHolderAndIsDeregisteredOnDeactivate() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java)
        // The clients are initialized and the activity attached before controller.setup() runs its
        // lifecycle.
        val calsaRa = CalsaRaManager.getInstance(app).also { it.initClients(app); it.attachActivity(controller.get()) }
        val activity = controller.setup().get()
        signIn(calsaRa, activity).awaitOnMain()
        val manager = CalsaRaMobileManager.instance

        // without accepted terms nothing is registered
        manager.setTermsAccepted(false)
        // With terms not accepted, activate is expected to return error code 50000 instead of 0.
        assertEquals(50000, onMain { manager.activate(MobileTaskManager.settings, "token") }.awaitOnMain().errorCode)

        manager.setTermsAccepted(true)
        assertEquals(0, onMain { MobileTaskManager.activate() }.awaitOnMain().errorCode)
        // The double !! fails the test at once if activation left no card id.
        val cardId = manager.getVirtualCardId()!!.id!!
        assertTrue(cardServer.isRegistered(cardId))

        // what the daily updater does: fetch the security element with a fresh token
        val token = onMain { MobileTaskManager.calsaRaLoginClient.requestToken() }.awaitOnMain().accessToken!!
        assertEquals(0, onMain { manager.updateSecurityElement(MobileTaskManager.settings, token) }.awaitOnMain().errorCode)
        val card = CustomerDataSource().toCustomerData(manager.getStoredSecurityElement())
        assertEquals(true, card.calsaRaAvailable)
        assertEquals("Anna", card.securityElement?.customer?.firstname)
        assertNotNull(card.qrBitmap)
        assertNotNull(card.barcodeBitmap)
        assertFalse(manager.isSecurityElementUpdateNeeded())

        assertEquals(0, onMain { MobileTaskManager.deactivate() }.awaitOnMain().errorCode)
        assertFalse(cardServer.isRegistered(cardId))
        // takeIf maps an empty id to null, so either a missing id or an empty one counts as
        // deregistered.
        assertEquals(null, manager.getVirtualCardId()?.id?.takeIf { it.isNotEmpty() })
    }

    @Test
    fun settingsLoadAsNullBeforeAnyWereSaved() {
        // A fresh sandbox has no saved settings, so loadSettings must return null rather than
        // defaults.
        assertNull(SettingsStore.loadSettings(app))
    }
}
