package paymentmethod.list

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import androidx.work.impl.WorkManagerImpl
import app.calsara.FakeAndroidKeyStore
import app.calsara.OAuthManager
import app.commuting2.AuthManager
import app.data.MobservRepository
import app.preferences.AppPreferences
import ch.datatrans.payment.api.TransactionRegistry
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import ch.sbb.mobile.android.vnext.main.MainActivity
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import navigation.Section
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

// Job 19 from the start: Profile -> payment methods -> add PostFinance: the payment stand-in declines
// the registration (an error is shown, nothing is saved); set to pay, the method is confirmed and
// listed; tapping it and confirming the question deletes it again.
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsFromProfileTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val backend = MobservStub.start()
    private lateinit var main: ActivityController<MainActivity>

    /** WorkManager is one per process: the signed-in start schedules the travel-card updates on it. */
    private val workManager = WorkManagerImpl::class.java.declaredFields
        .filter { it.type == WorkManagerImpl::class.java }.onEach { it.isAccessible = true }
    private val workManagerBefore = workManager.map { it.get(null) }

    @After
    fun stop() {
        if (::main.isInitialized) main.pause().stop().destroy()
        TransactionRegistry.paidTransactionId = null
        AppPreferences.get(app).setSelectedFancyTab(Section.PLAN)
        OAuthManager.setSubject(null)
        OAuthManager.clearStore()
        resetAuth()
        workManager.forEachIndexed { i, field -> field.set(null, workManagerBefore[i]) }
        backend.stop()
    }

    /** AuthManager is one per process and reads the sign-in once: it starts again from the token store. */
    private fun resetAuth() = AuthManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    private fun windows(): List<View> = listOf(main.get().window.decorView) +
        ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.contains(text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun FragmentManager.shows(tag: String): Boolean =
        findFragmentByTag(tag) != null || fragments.any { it.childFragmentManager.shows(tag) }

    private fun <T> await(what: String, get: () -> T?): T {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            get()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("$what not reached: " + windows().map(::texts) + backend.log)
    }

    private fun tap(text: String) {
        var view = await(text) { windows().firstNotNullOfOrNull { find(it, text) } }
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    private fun saved() = runBlocking { MobservRepository.get(app).getUserPaymentMethods2() }.paymentMethods

    @Test
    fun aDeclinedRegistrationSavesNothingAPaidOneIsListedAndThenDeleted() {
        OAuthManager.initialize(app, "pay-test")
        OAuthManager.setSubject("user-1")
        resetAuth()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MOBSERV_BASEURL", backend.url()).commit()
        MobservRepository.init(app)
        AppPreferences.get(app).setBoardingFlags(true, true)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.PROFILE)
        await("profile") { main.get().findViewById<View>(R.id.paymentMethods) }.performClick()
        // the add button waits for the allowed methods, loaded with the (empty) list
        await("empty list") { main.get().findViewById<View>(R.id.emptyView)?.takeIf(View::isShown) }
        main.get().findViewById<View>(R.id.addPaymentMethodButton).performClick()

        tap("Guest payment PostFinance")
        await("registration error") { main.get().supportFragmentManager.shows(ErrorDialog.TAG).takeIf { it } }
        assertTrue(saved().isEmpty())
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }

        TransactionRegistry.paidTransactionId = "tx-reg"
        tap("Guest payment PostFinance")
        tap("PFC pm-2")
        await("question") { windows().firstNotNullOfOrNull { it.findViewById<View>(R.id.positive)?.takeIf(View::isShown) } }.performClick()
        await("deleted") { backend.log.firstOrNull { it.startsWith("DELETE") } }
        assertEquals(listOf("POST /api/v4/user/payment-methods/pm-2/confirm"), backend.log.filter { "confirm" in it })
        await("empty list") { saved().takeIf { it.isEmpty() } }
    }
}
