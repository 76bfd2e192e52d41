package com.cyletec.ui.sbb

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.CheckBox
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.cyletec.auth.AxonError
import com.cyletec.auth.api.api.ApiCallback
import com.cyletec.auth.api.api.ConfigurationApi
import com.cyletec.auth.dagger.AuthModule
import com.cyletec.vibe.VibeSdk
import com.cyletec.standin.CockpitServerStandIn
import com.cyletec.model.domain.profile.Community
import com.cyletec.ui.sbb.cockpit.community.CommunityDetailActivity
import com.cyletec.ui.sbb.cockpit.community.CommunityListActivity
import com.cyletec.ui.sbb.cockpit.onboarding.TermsAndConditionsActivity
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.cyletec.ui.sbb.configuration.TravelCockpitConfiguration
import com.cyletec.ui.sbb.data.constants.Constants
import com.cyletec.ui.sbb.data.model.Voucher
import com.cyletec.ui.sbb.data.source.JourneySource
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.concurrent.thread
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import rx.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import app.calsara.FakeAndroidKeyStore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The cockpit screens the current app does not reach, opened through the SBB entry point
 * against the cockpit servers' stand-in: the communities (only the older TravelCockpitActivity opened
 * them) and the terms (the SDK's onboarding shows them only for a user id that the host hands in);
 * and the vouchers of the cockpit's journey source.
 */
@RunWith(RobolectricTestRunner::class)
// Own sandbox: the SDK keeps the first Application it met and its servers; the app's cockpit module gives it its key at start.
@Config(instrumentedPackages = ["com.cyletec.ui.sbb"])
class TravelCockpitScreensTest {

    /**
     * The fake key store is installed once for the whole class, before any test builds SDK objects
     * that need a key store.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    private lateinit var server: CockpitServerStandIn
    /**
     * Robolectric gives each test its own Application, so this is read at each use rather than
     * kept.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = CockpitServerStandIn.shared()
        // commit writes synchronously, so the URL is already stored when SBB.initialise runs on
        // the next line.
        app.getSharedPreferences(ConfigurationApi.SETTINGS_FILE, Context.MODE_PRIVATE).edit()
            .putString(ConfigurationApi.CONFIG_URL_KEY, server.url()).commit()
        SBB.initialise(app, TravelCockpitConfiguration(null))
    }

    /**
     * Polls for at most 10 seconds, idling the main looper every 20 ms so that posted callbacks
     * can make the condition true. It does not fail on timeout; the caller's assertions do. The
     * final idle runs anything posted after the last check.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the id the server assigns, or text starting "error:" when registration fails, or
     * null if neither callback arrives within waitFor's 10 seconds, in which case the caller's !!
     * throws.
     */
    private fun register(): String? {
        var vid: String? = null
        VibeSdk.getAuth().register(object : ApiCallback<String> {
            override fun success(t: String) { vid = t }
            override fun error(error: AxonError) { vid = "error: " + error.message }
        })
        waitFor { vid != null }
        return vid
    }

    @Test
    fun cockpitListsCommunitiesAndShowsItsTerms() {
        assertTrue(register()!!.isNotEmpty())
        val activity = Robolectric.buildActivity(CommunityListActivity::class.java).setup().get()
        // The list is filled asynchronously, so the test waits until the adapter reports rows
        // before counting them.
        val communities = activity.findViewById<RecyclerView>(com.cyletec.ui.R.id.recycler_view)
        waitFor { (communities.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, communities.adapter!!.itemCount)

        // showTermsAndConditions only starts an intent; Robolectric does not launch it, so the
        // started intent is taken and the terms activity is built from it by hand.
        SBB.getInstance().showTermsAndConditions(activity)
        val terms = Robolectric.buildActivity(TermsAndConditionsActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        val page = terms.findViewById<WebView>(com.cyletec.ui.R.id.web_view)
        waitFor { shadowOf(page).lastLoadedUrl != null }
        // The page URL is the server base, then the terms version "1.0", then the language "en".
        assertEquals(server.url() + "terms/1.0/en.html", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun termsThatFailToLoadShowAnErrorDialog() {
        assertTrue(register()!!.isNotEmpty())
        val terms = Robolectric.buildActivity(TermsAndConditionsActivity::class.java).setup().get()
        val page = terms.findViewById<WebView>(com.cyletec.ui.R.id.web_view)
        waitFor { shadowOf(page).lastLoadedUrl != null }

        // Makes the WebView client report a failed load of the page it last loaded, as a device
        // without a network would.
        shadowOf(page).webViewClient.onReceivedError(page, -2, "offline", shadowOf(page).lastLoadedUrl)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AlertDialog && dialog.isShowing)
    }

    @Test
    fun termsWithoutTheAskedVersionCloseTheScreen() {
        assertTrue(register()!!.isNotEmpty())
        // Changes the first version in the stored configuration to "2.0" and stores it back, so
        // the terms screen asks for a version the configuration no longer lists and finishes at
        // once during setup.
        val store = AuthModule.provideAuthenticationStore()
        val config = store.config
        config.data.terms.versions[0] = "2.0"
        store.setConfig(config)

        val terms = Robolectric.buildActivity(TermsAndConditionsActivity::class.java).setup().get()

        assertTrue(terms.isFinishing)
    }

    @Test
    fun communityLeftBeforeItsListArrivesDoesNotCrash() {
        assertTrue(register()!!.isNotEmpty())
        // an error in a main-thread callback reaches the thread's handler, which ends the app
        val crashes = mutableListOf<Throwable>()
        // Errors thrown in main-thread callbacks would otherwise escape the test; here they are
        // collected and compared to an empty list at the end.
        Thread.currentThread().uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // The detail screen is created and destroyed at once, so its request for the community
            // list is still waiting when the screen is gone.
            Robolectric.buildActivity(CommunityDetailActivity::class.java,
                Intent(app, CommunityDetailActivity::class.java).putExtra("extra_community_id", "sbb-valora"))
                .create().destroy()
            var later: List<Community>? = null
            VibeSdk.getProfile().requestSubscriptions(object : ApiCallback<List<Community>> {
                override fun success(t: List<Community>) { later = t }
                override fun error(error: AxonError) { later = emptyList() }
            })
            waitFor { later != null }
            assertEquals(2, later!!.size)
        } finally {
            // The handler is reset in finally so that later tests on this thread do not collect
            // into this list.
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun communitiesLeftWhileASubscriptionFailsDoNotCrash() {
        assertTrue(register()!!.isNotEmpty())
        val crashes = mutableListOf<Throwable>()
        Thread.currentThread().uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val screen = Robolectric.buildActivity(CommunityListActivity::class.java).setup()
            val communities = screen.get().findViewById<RecyclerView>(com.cyletec.ui.R.id.recycler_view)
            // Waits until the first community row is bound, so its checkbox exists.
            waitFor { communities.findViewHolderForAdapterPosition(0) != null }
            // the device is offline, so the subscription fails; the user leaves before its answer
            shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            communities.findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<CheckBox>(com.cyletec.ui.R.id.cb_opt).performClick()
            // The screen runs through pause, stop and destroy before the failed subscription has
            // answered.
            screen.pause().stop().destroy()
            // The log line from ApiCallbackAdapter shows that the failure has been handled, so any
            // crash from the destroyed screen would have happened by now.
            waitFor { ShadowLog.getLogsForTag("ApiCallbackAdapter").any { it.msg == "Api call error" } }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun vouchersThatTakeTooLongReportTheirErrorOnTheMainThread() {
        assertTrue(register()!!.isNotEmpty())
        // the ten seconds pass on the timeout's own timer thread, before the server's answer is handled
        val clock = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { clock }
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        try {
            var failure: AxonError? = null
            var onMainThread = false
            JourneySource(app).getVouchers(object : ApiCallback<List<Voucher>> {
                override fun success(t: List<Voucher>) {}
                override fun error(error: AxonError) {
                    failure = error
                    onMainThread = Looper.myLooper() == Looper.getMainLooper()
                }
            })
            // Advancing by the subscription timeout on another thread fires the timeout off the
            // main thread; join waits for it, and the check that follows sees whether the error
            // was still delivered on the main looper.
            thread { clock.advanceTimeBy(Constants.DEFAULT_SUBSCRIPTION_TIMEOUT_IN_SECOND.toLong(), TimeUnit.SECONDS) }.join()
            waitFor { failure != null }
            assertTrue(failure!!.cause is TimeoutException)
            assertTrue(onMainThread)
        } finally {
            // Resetting the hooks puts RxJava's default schedulers back for the other tests.
            RxJavaHooks.reset()
        }
    }
}
