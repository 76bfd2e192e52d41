package app.bravazo

import bravazo.signInAndAcceptCheckInTerms
import bravazo.useCheckInStandIns
import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zalririx.sdk.internal.services.tracking.TrackingServiceImpl
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.startup.InitializationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import app.auth.AssetFeatureLoader
import app.auth.ContentLogger
import app.auth.GsonProvider
import app.auth.TaskExecutor
import app.calsara.FakeAndroidKeyStore
import app.commuting2.AuthManager
import app.http.adapters.InfoHttpAdapterImpl
import app.bravazo.journey.JourneyDetailsContentFragment
import app.bravazo.journey.TripSummaryFragment
import app.journey.JourneyState
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import calsara.awaitOnMain
import calsara.onMain
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import androidx.recyclerview.widget.RecyclerView
import bravazo.ticket.BravaZoTicketFragment
import elvifen.ValidTicketListFragment
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbPaymentMethodsStackView
import com.zalririx.sdk.api.domains.Coordinates
import com.zalririx.sdk.api.domains.Feature
import com.zalririx.sdk.api.domains.FeatureCollection
import com.zalririx.sdk.api.domains.Polygon
import com.zalririx.standin.ZalririxServerStandIn
import di.providers.SdkComponentHolder
import logging.LogSinkImpl
import app.db.tables.TravelersDbTable
import app.pass.TicketType
import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import navigation.Section
import paymentmethodselection.PaymentMethodSelectionDialog
import paymentmethodselection.PaymentMethodSelectionState
import paymentmethodselection.PaymentMethodSelectionViewModel
import app.data.MobservRepository
import app.payment.selection.PaymentMethodSelectionItem
import app.preferences.PaymentPrefs
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodConfirmDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodRequestDto
import mobserv.useMobserv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.google.android.material.tabs.TabLayout
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import position.FakePositionProvider
import retrofit2.Retrofit
import servertime.ServerClock
import signin.SignInStub
import solvatix.ScreenDriver
import solvatix.touch
import mobserv.allFragments

/** From the start: check-in tab, the SDK locates the user at Bern from fed positions, first class is chosen on its tabs, the slider checks in, sign-out is refused during the ride, the live ticket shows Bern, the slider checks out and the trip summary shows the price from the stand-in; a second ride is checked in and out with its price.
 * And the card stack: with two saved cards it opens the payment method selection, the card picked there shows on the stack and is the one the check-in pays with. */
@RunWith(RobolectricTestRunner::class)
// Own sandbox: the sign-in, the check-in manager and the SDK of this test stay out of other test classes.
@Config(instrumentedPackages = ["app.bravazo"])
class BravaZoFragmentTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (check()) return
            Thread.sleep(25)
        }
        assertTrue(what + ": " + requests() + BravaZoManager.get(RuntimeEnvironment.getApplication()).journeyState.value, check())
    }

    private var requests: () -> String = { "" }

    private inline fun <reified T : Fragment> MainActivity.find(): T? = allFragments(supportFragmentManager).filterIsInstance<T>().firstOrNull()

    /** The test locations the SDK's position monitor replays, one a second: a walk along Bern station. */
    private class Walk(private val points: List<Coordinates>) : AssetFeatureLoader(RuntimeEnvironment.getApplication(), GsonProvider.createGson()) {
        override fun load(path: String): FeatureCollection = object : FeatureCollection() {
            override fun features(): List<Feature> = listOf(object : Feature() { override fun geometry() = Polygon(listOf(points)) })
        }
    }

    private fun post(url: String, body: String) = (URL(url).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(body.toByteArray()) }
        inputStream.bufferedReader().readText()
    }

    private lateinit var app: Application
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var signInServer: SignInStub
    private lateinit var backend: MobservStub
    private lateinit var server: ZalririxServerStandIn

    /**
     * From the start: MainActivity on the check-in tab, signed in and the check-in terms accepted; the account holds saved
     * cards of the [cards]' types (registered and confirmed, their ids returned) and its traveler entry; [beforeStart] runs
     * before the activity opens. Positions at Bern station reach the SDK; its tracking service is bound as the system binds it.
     */
    private fun start(vararg cards: String, beforeStart: (List<String>) -> Unit = {}): List<String> {
        app = RuntimeEnvironment.getApplication()
        // WorkManager runs work (the SDK's upload) only in the app's main process, which Robolectric leaves unnamed.
        // WorkManager, which the application set up before the name, is set up again for the named process.
        ShadowApplication.setProcessName(app.packageName)
        WorkManagerImpl::class.java.declaredFields.filter { it.type == WorkManagerImpl::class.java }.forEach { it.isAccessible = true; it.set(null, null) }
        WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).setDefaultProcessName(app.packageName).build())
        // the device's network is validated, as WorkManager's network constraint asks
        val network = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        signInServer = SignInStub.start()
        backend = MobservStub.start()
        server = ZalririxServerStandIn()
        server.putStation("8507000", "Bern", 7.439, 46.949)
        server.putStation("8503000", "Zürich HB", 8.540, 47.378)
        server.putTariff("T-CH-half-fare", "Half fare", 9_000, 5_200) // the tariff of the half-fare pass the app makes from the traveler's card
        server.paymentMethodStatus = "authorized" // the card is accepted
        requests = { server.requests.toString() + backend.log }
        useCheckInStandIns(app, signInServer, server, backend)
        // the account: its saved cards (registered and confirmed), its traveler entry
        val ids = cards.mapIndexed { i, type ->
            Regex("pm-\\d+").find(post(backend.url() + "api/v4/user/payment-methods", """{"datatransPaymentMethodType":"$type"}"""))!!.value
                .also { post(backend.url() + "api/v4/user/payment-methods/$it/confirm", """{"datatransTransactionId":"tx-${i + 1}"}""") }
        }
        runBlocking { TravelersDbTable(app).storeOne(TravelerModel(null, "Muster", "Anna", "1990-05-01", TicketType.HALBTAX, true)) }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACTIVITY_RECOGNITION)
        AppPreferences.get(app).apply { setBoardingFlags(true, true); setSelectedFancyTab(Section.BRAVAZO) }
        beforeStart(ids)
        // the manifest's startup provider, which the platform runs at the process start: the process lifecycle
        Robolectric.setupContentProvider(InitializationProvider::class.java, app.packageName + ".androidx-startup")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // signed in and the check-in terms accepted: the SDK is built against its stand-in
        signInAndAcceptCheckInTerms(app, controller.get())

        // positions at Bern station reach the SDK's position monitor
        val sdk = SdkComponentHolder.getOrCreateComponent(app)
        val log = LogSinkImpl(ContentLogger(app, TaskExecutor()))
        val clock = ServerClock(InfoHttpAdapterImpl(app, Retrofit.Builder().baseUrl(server.baseUrl()).build(), sdk.parameters()), log)
        val walk = (0 until 60).map { Coordinates.of(46.949 + it % 10 / 10_000.0, 7.439 + it % 10 / 10_000.0) }
        sdk.positionMonitor().enableFakePositionProvider(
            FakePositionProvider(clock, log, Walk(walk), app, PreferenceManager.getDefaultSharedPreferences(app)),
        )
        // the SDK's tracking service, as the system binds it
        val service = Robolectric.buildService(TrackingServiceImpl::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TrackingServiceImpl::class.java),
            service.onBind(Intent(app, TrackingServiceImpl::class.java)))
        return ids
    }

    /** The slider: its circle dragged to the end of the track (check-in) or back to its start (check-out). */
    private fun slide(checkIn: Boolean) {
        val shown = controller.get().find<BravaZoFragment>()!!.requireView()
        val circle = shown.findViewById<View>(R.id.circleView)
        val x = (shown.findViewById<View>(R.id.track).width.toFloat() + 1) * if (checkIn) 1 else -1
        val t = SystemClock.uptimeMillis()
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 1f, 0))
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 1f, 0))
    }

    /** Signed out, the activity closed, the start's tab as before, the stand-ins stopped. */
    private fun finish() {
        onMain { AuthManager.get(app).logout(app) }.awaitOnMain()
        controller.pause().stop().destroy()
        AppPreferences.get(app).setSelectedFancyTab(Section.PLAN)
        server.stop()
        backend.stop()
        signInServer.stop()
    }

    @Test
    fun locatedAtBernCheckedInLiveTicketAndCheckedOutWithTheSlider() {
        start("VIS")
        val activity = controller.get()

        waitFor("tab") { activity.find<BravaZoFragment>()?.view != null }
        val tab = activity.find<BravaZoFragment>()!!.requireView()
        waitFor("ready at Bern") { tab.findViewById<TextView>(R.id.fromLabel).text.contains("Bern") }
        // no ride yet: no travel time
        assertFalse(tab.findViewById<View>(R.id.travelTime).isShown)

        // first class, chosen on the class tabs
        tab.findViewById<TabLayout>(R.id.travelClassTabLayout).getTabAt(1)!!.view.performClick()
        assertEquals(app.getString(R.string.erste), tab.findViewById<TextView>(R.id.classText).text.toString())

        slide(true)
        // the first ride's hint; its button starts the ride
        waitFor("first ride hint") { activity.find<ErrorDialog>()?.view != null }
        activity.find<ErrorDialog>()!!.requireView().findViewById<View>(R.id.positive).performClick()
        // the SDK opens a tracker at Bern on its server and tracks: the tab shows the ride
        waitFor("tracking") { BravaZoManager.get(app).journeyState.value is JourneyState.TrackingState }
        assertTrue(server.requests.contains("POST /v3/users/me/trackers"))
        waitFor("ride shown") { tab.findViewById<View>(R.id.travelTime).isShown }

        // sign-out is refused while the trip is tracked: the profile's logout button leaves the user signed in
        activity.findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.PROFILE)
        fun logoutButton() = allFragments(activity.supportFragmentManager).firstNotNullOfOrNull { it.view?.findViewById<View>(R.id.logoutButton)?.takeIf(View::isShown) }
        waitFor("logout button") { logoutButton() != null }
        logoutButton()!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(AuthManager.LoginState.AUTHORIZED, AuthManager.get(app).authStateFlow.value)
        assertTrue(logoutButton() != null)

        // the live ticket, from the tickets tab's valid tickets
        activity.findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.TICKETS_AND_TRAVELCARDS)
        fun valid() = activity.find<ValidTicketListFragment>()?.view?.findViewById<RecyclerView>(R.id.ticketsAndAbosRecyclerView)?.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        waitFor("check-in ticket row") { valid()?.findViewById<View>(R.id.bravazo_type) != null }
        valid()!!.findViewById<View>(R.id.bravazo_type).performClick()
        waitFor("live ticket") { activity.find<BravaZoTicketFragment>()?.view?.findViewById<TextView>(R.id.ticketDepartureStation)?.text.toString() == "Bern" }

        // back on the check-in tab, the slider checks out: the SDK closes the tracker, the trip summary opens
        activity.findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.BRAVAZO)
        waitFor("tab again") { activity.find<BravaZoFragment>()?.view?.isShown == true }
        slide(false)
        waitFor("closing") { BravaZoManager.get(app).journeyState.value is JourneyState.ClosingState }
        waitFor("trip summary") { activity.find<TripSummaryFragment>() != null }
        // the SDK uploads the ride; the stand-in prices it in the class checked in (first) from the half-fare pass's tariff; the summary shows it
        fun price() = activity.find<JourneyDetailsContentFragment>()?.view?.findViewById<TextView>(R.id.journeyPrice)?.text?.toString()
        waitFor("price") { price() == "90.00" }
        // the traveler: the signed-in account, as the check-in gave its profile to the SDK
        waitFor("traveler") { activity.find<JourneyDetailsContentFragment>()!!.requireView().findViewById<TextView>(R.id.travelerName).text.toString() == "Anna Muster" }

        // a second ride: the summary closed, the tab is ready at Bern again; checked in and out, its summary shows its price
        activity.find<TripSummaryFragment>()!!.dismiss()
        waitFor("summary closed") { activity.find<TripSummaryFragment>() == null }
        waitFor("ready again") { BravaZoManager.get(app).journeyState.value is JourneyState.ReadyState }
        slide(true)
        waitFor("tracking again") { BravaZoManager.get(app).journeyState.value is JourneyState.TrackingState }
        // the slider checks out once the tab shows the ride, as the user sees it
        waitFor("ride shown again") { activity.find<BravaZoFragment>()?.view?.findViewById<View>(R.id.travelTime)?.isShown == true }
        slide(false)
        waitFor("second trip summary") { activity.find<TripSummaryFragment>() != null }
        waitFor("second price") { price() == "90.00" }
        assertEquals(2, Regex("POST /v3/users/me/trackers").findAll(server.requests.toString()).count())

        finish()
    }

    @Test
    // Own sandbox again (the method's package joins the class's): the SDK and the check-in manager are made anew against this test's stand-ins.
    @Config(instrumentedPackages = ["paymentmethodselection"])
    fun theCardStackOpensTheSavedCardsAndThePickedCardIsCheckedInWith() {
        // two saved cards, the Visa the account's default: the tab preselects it for the check-in
        val (visa, mastercard) = start("VIS", "ECA") { UserAccountStore.get(app).setDefaultPaymentMethod(PaymentMethodInfo.B2C(it[0], "VIS")) }
        val activity = controller.get()
        fun stack() = activity.find<BravaZoFragment>()!!.requireView().findViewById<SbbPaymentMethodsStackView>(R.id.creditCardStack)
        fun shows(card: Int, name: Int) {
            assertEquals(app.getString(R.string.accessibility_payment_method_stack_selected, app.getString(name)), stack().contentDescription)
            assertEquals(card, shadowOf(stack().findViewById<ImageView>(R.id.topCreditCard).drawable).createdFromResId)
        }
        waitFor("ready at Bern") { activity.find<BravaZoFragment>()?.view?.findViewById<TextView>(R.id.fromLabel)?.text?.contains("Bern") == true }
        shows(R.drawable.ic_payment_visa, R.string.guestlogin_creditcard_info_visa)

        // the stack, tapped: the selection sheet lists the saved cards once it has opened to its full height
        touch(stack())
        fun rows() = activity.find<PaymentMethodSelectionDialog>()?.view?.findViewById<RecyclerView>(R.id.paymentMethodsRecyclerView)
        waitFor("the saved cards listed") { (rows()?.adapter?.itemCount ?: 0) == 3 } // the two cards and the add button
        val screen = ScreenDriver(activity.window.decorView)
        val other = screen.waitFor("ECA $mastercard") // a row shows its card's main line
        // the sheet reads its title, and the add button under the cards its word
        screen.waitFor(app.getString(R.string.bravazo_choose_payment_method))
        screen.waitFor(app.getString(R.string.label_add_payment_method_add))
        // each row names its card; the Visa's says it is the one selected
        assertEquals(listOf("${app.getString(R.string.guestlogin_creditcard_info_visa)}: VIS $visa ${app.getString(R.string.accessibility_label_currently_selected)}",
            "${app.getString(R.string.guestlogin_creditcard_info_mastercard)}: ECA $mastercard"), rows()!!.children.mapNotNull { it.contentDescription?.toString() }.toList())
        touch(other)
        waitFor("selection closed") { activity.find<PaymentMethodSelectionDialog>() == null }
        // the stack shows the Mastercard: its picture and its name
        shows(R.drawable.ic_payment_mastercard, R.string.guestlogin_creditcard_info_mastercard)

        // the slider checks in (the first ride's hint confirmed): the SDK tracks, its payment profile holds the Mastercard
        slide(true)
        waitFor("first ride hint") { activity.find<ErrorDialog>()?.view != null }
        touch(activity.find<ErrorDialog>()!!.requireView().findViewById(R.id.positive))
        waitFor("tracking") { BravaZoManager.get(app).journeyState.value is JourneyState.TrackingState }
        assertTrue(server.requests.contains("POST /v3/users/me/trackers"))
        val profile = URL(server.baseUrl() + "v1/users/me/paymentProfile").readText()
        assertTrue(profile, profile.contains("alias-$mastercard") && !profile.contains("alias-$visa"))
        // checked out again, as the user ends the ride
        waitFor("ride shown") { activity.find<BravaZoFragment>()?.view?.findViewById<View>(R.id.travelTime)?.isShown == true }
        slide(false)
        waitFor("trip summary") { activity.find<TripSummaryFragment>() != null }
        finish()
    }

    @Test
    fun aCardPickedInTheSelectionIsHandedToTheListAsANewSelection() {
        app = RuntimeEnvironment.getApplication()
        val backend = MobservStub.start()
        try {
            useMobserv(app, backend.url())
            MobservRepository.init(app)
            val repository = MobservRepository.get(app)
            val cards = listOf("VIS", "ECA").map { type ->
                runBlocking {
                    val init = repository.postUserPaymentMethods(PaymentMethodRequestDto(type), "private")
                    repository.postUserPaymentMethodsConfirm(PaymentMethodConfirmDto("tx-$type", init.processId), init.identifier, "private")
                }
            }.last().paymentMethods
            PaymentPrefs.get(app).paymentMethod = cards[0] // the Visa, chosen for the check-in before
            val vm = PaymentMethodSelectionViewModel(repository, UserAccountStore.get(app), PaymentPrefs.get(app), true)
            mobserv.waitFor { vm.stateFlow.value is PaymentMethodSelectionState.Success }
            val shown = (vm.stateFlow.value as PaymentMethodSelectionState.Success).paymentMethods

            vm.selectPaymentMethod(cards[1])
            // a new state marks the Mastercard; the rows the list shows until it gets that state are left as they were
            val now = (vm.stateFlow.value as PaymentMethodSelectionState.Success).paymentMethods
            assertEquals(listOf(false, true), now.filterIsInstance<PaymentMethodSelectionItem>().map { it.isSelected })
            assertEquals(listOf(true, false), shown.filterIsInstance<PaymentMethodSelectionItem>().map { it.isSelected })
        } finally {
            PaymentPrefs.get(app).paymentMethod = null // the preferences object is one per process
            backend.stop()
        }
    }
}
