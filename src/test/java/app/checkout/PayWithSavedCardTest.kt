package app.checkout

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
import app.db.tables.TicketsDbTable
import app.db.tables.TravelersDbTable
import app.pass.TicketType
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import ch.datatrans.payment.api.TransactionRegistry
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodConfirmDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodRequestDto
import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import ch.sbb.mobile.android.vnext.main.MainActivity
import elvifen.TicketCarouselFragment
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import navigation.Section
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

// Job 18 from the start: a signed-in user with a saved card (its alias kept by the backend) buys the
// Shop tab's day pass and confirms; the backend asks for the card's 3-D Secure authentication, so the
// payment step starts with the mobile token. The payment stand-in declines: the app shows its payment
// error and books nothing. Set to pay, the booked ticket is shown on the Tickets tab.
@RunWith(RobolectricTestRunner::class)
class PayWithSavedCardTest {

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

    @Before
    fun signIn() {
        OAuthManager.initialize(app, "pay-test")
        OAuthManager.setSubject("user-1")
        resetAuth()
    }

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

    /** The day pass from the Shop tab, bought and confirmed with the saved card. */
    private fun buyDayPass() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.SHOP_AND_SERVICES)
        tap("Day pass")
        await("offer") { windows().firstNotNullOfOrNull { find(it, "Product 1") } }
        val buy = main.get().findViewById<View>(R.id.buyButton)
        await("buy enabled") { buy.takeIf { it.isEnabled } }.performClick()
        val confirm = await("confirmation") { windows().firstNotNullOfOrNull { it.findViewById<View>(R.id.confirmPurchaseButton)?.takeIf(View::isEnabled) } }
        confirm.performClick()
    }

    @Test
    fun theDeclinedCardShowsThePaymentErrorAndAPaidOneTheTicket() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MOBSERV_BASEURL", backend.url()).commit()
        MobservRepository.init(app)
        AppPreferences.get(app).setBoardingFlags(true, true)
        val account = UserAccountStore.get(app)
        account.setDefaultTravelCardType(TicketType.NONE)
        account.setQuickBuyAllowed(false)
        runBlocking { TravelersDbTable(app).storeOne(TravelerModel(null, "Muster", "Anna", "01.02.1990", TicketType.NONE, true)) }
        // the card registered earlier: the backend keeps its alias, the app its id as the default
        val repository = MobservRepository.get(app)
        val card = runBlocking {
            val init = repository.postUserPaymentMethods2(PaymentMethodRequestDto("VIS"), "private")
            repository.postUserPaymentMethodsConfirm2(PaymentMethodConfirmDto("tx-0", init.processId), init.identifier, "private")
        }.paymentMethods.single()
        account.setDefaultPaymentMethod(PaymentMethodInfo.fromDto(card))

        buyDayPass()
        await("payment error") { main.get().supportFragmentManager.shows(ErrorDialog.TAG).takeIf { it } }
        // the error names the provider's decline
        await("decline code") { windows().firstNotNullOfOrNull { find(it, "DTR-8000") } }
        assertTrue(backend.log.any { it.contains("initialize-and-pre-book") })
        assertTrue(backend.log.none { it.contains("charge-book-and-print") })
        main.pause().stop().destroy()

        TransactionRegistry.paidTransactionId = "tx-paid"
        buyDayPass()
        await("ticket shown") { main.get().supportFragmentManager.shows(TicketCarouselFragment.logTag).takeIf { it } }
        assertTrue(backend.log.any { it.contains("charge-book-and-print") })
        assertTrue(runBlocking { TicketsDbTable(app).queryAll() }.isNotEmpty())
    }
}
