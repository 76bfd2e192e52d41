package elvifen

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.calsara.FakeAndroidKeyStore
import app.db.tables.TicketsDbTable
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.commuting2.AuthManager
import app.db.tables.TravelersDbTable
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import calsara.CalsaRaManager
import calsara.playBrowser
import ch.sbb.mobile.android.vnext.common.dto.AccountTicketsDto
import ch.sbb.mobile.android.vnext.R
import app.traveler.EditMideTixFragment
import ch.sbb.mobile.android.vnext.common.dialog.ListDialogFragment
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import zalrevex.ZalreVexContentFragment
import ch.sbb.mobile.android.vnext.main.MainActivity
import kotlinx.coroutines.runBlocking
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import signin.SignInStub

/** From the start, signed in from the tickets tab: job 20 (the account's ticket is listed and opens in the carousel) and job 23 (a fare-network pass is added). */
@RunWith(RobolectricTestRunner::class)
class TicketsTabTest {

    companion object {
        private const val ACCOUNT = "/api/v4/user/tickets/account"
        private const val PROFILE = "/api/v4/user/profile"

        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private val signInServer = SignInStub.start()

    private fun idleUntil(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("condition not met", condition())
    }

    private fun allFragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

    private fun View.findText(text: String): View? = when {
        this is TextView && this.text.toString() == text && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
        else -> null
    }

    private fun View.clickableParent(): View = if (hasOnClickListeners()) this else (parent as View).clickableParent()

    @After
    fun tearDown() {
        runBlocking { AuthManager[app].logout(app) }
        UserAccountStore.get(app).clear()
        signInServer.stop()
        val travelers = TravelersDbTable(app)
        runBlocking { travelers.queryAll(false).forEach { travelers.delete(it.id!!) } }
        SharedBackend.server.store.keys.removeAll(listOf(ACCOUNT, PROFILE))
        runBlocking { TicketsDbTable(app).deleteOldTicketsAndSaveNew(AccountTicketsDto(emptyList()), "guest") }
        AppPreferences.get(app).apply { setSelectedFancyTab(Section.PLAN); setBoardingFlags(false, false) }
        controller.pause().stop().destroy()
    }

    private lateinit var activity: MainActivity
    private val list get() = allFragments(activity.supportFragmentManager).filterIsInstance<ValidTicketListFragment>().firstOrNull()?.view

    private inline fun <reified T : Fragment> shown(): View? = allFragments(activity.supportFragmentManager).filterIsInstance<T>().lastOrNull()?.view

    /** Opens the tickets tab and signs in from its header (the account holder's profile is at the backend). */
    private fun signInFromTheTab() {
        AuthManager[app].reset(app) // a sign-in another test left in the process-wide state
        SharedBackend.use(app).store[PROFILE] = """{"userId":"4711","firstName":"Anna","lastName":"Muster","dateOfBirth":"01.02.1990"}"""
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CalsaRaManager.LOGIN_HOST_KEY, signInServer.url()).commit()
        CalsaRaManager.getInstance(app).initClients(app)
        AppPreferences.get(app).setBoardingFlags(true, true)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.TICKETS_AND_TRAVELCARDS)
        idleUntil { list?.findViewById<View>(R.id.setupButton)?.isShown == true }
        list!!.findViewById<View>(R.id.setupButton).performClick()
        playBrowser(activity)
        idleUntil { AuthManager[app].authStateFlow.value == AuthManager.LoginState.AUTHORIZED }
        // pulled down: the list asks the backend for the account's tickets and reads the travel cards again
        val swipe = list!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun anAccountTicketIsListedAndOpensWithItsBarcode() {
        SharedBackend.use(app).store[ACCOUNT] = """[{"ticketId":"T-7","dossierId":"D-7","validFrom":"2026-12-14 08-00",
            "validUntil":"2099-12-14 23-59","title":"Olten - Basel","content":"<b>1st class</b> return","isScreenticket":true,
            "b2b":false,"qrCodeContent":"TICKET-T-7-CONTROL"}]"""
        signInFromTheTab()
        idleUntil { list?.findText("Olten - Basel") != null }
        list!!.findText("Olten - Basel")!!.clickableParent().performClick()

        idleUntil { shown<TicketCarouselFragment>()?.findViewById<ImageView>(R.id.ticketBarcode)?.drawable != null }
        assertEquals("1st class return", shown<TicketCarouselFragment>()!!.findViewById<TextView>(R.id.ticketContent).text.toString())
    }

    @Test
    fun aFareNetworkPassAddedInTheTabIsListed() {
        signInFromTheTab()
        idleUntil { list?.findViewById<View>(R.id.addTravelerButton)?.isShown == true }
        list!!.findViewById<View>(R.id.addTravelerButton).performClick()
        idleUntil { shown<ZalreVexContentFragment>()?.findViewById<View>(R.id.add_fare_network_travelcard_button)?.isShown == true }
        shown<ZalreVexContentFragment>()!!.findViewById<View>(R.id.add_fare_network_travelcard_button).performClick()

        // the fare-network editor: a network from the backend, its zones and class
        idleUntil { shown<EditMideTixFragment>()?.findViewById<View>(R.id.travelCardSaveButton)?.isShown == true }
        val editor = shown<EditMideTixFragment>()!!
        editor.findViewById<View>(R.id.chooseMideTixDropDownPicker).findViewById<View>(R.id.foregroundView).performClick()
        idleUntil { shown<ListDialogFragment>()?.findText("Network Bern") != null }
        shown<ListDialogFragment>()!!.findText("Network Bern")!!.clickableParent().performClick()
        idleUntil { editor.findText("Network Bern") != null }
        editor.findViewById<View>(R.id.radioButtonSingleZones).performClick()
        editor.findViewById<SbbTextInputLayout>(R.id.travelCardZoneInput).text = "5"
        idleUntil { editor.findViewById<View>(R.id.travelCardSaveButton).isEnabled }
        editor.findViewById<View>(R.id.travelCardSaveButton).performClick()

        // back on the traveler's cards: saved, the list shows the pass
        idleUntil { shown<ZalreVexContentFragment>()?.findText("Network Bern") != null }
        shown<ZalreVexContentFragment>()!!.findViewById<View>(R.id.saveButton).performClick()
        idleUntil { shown<ZalreVexContentFragment>() == null && list?.findText("Network Bern") != null }
        assertEquals("Network Bern", runBlocking { TravelersDbTable(app).queryLoggedIn() }.mideTixTravelCards.single().displayName)
    }
}
