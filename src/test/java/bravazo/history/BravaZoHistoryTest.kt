package bravazo.history

import bravazo.signInAndAcceptCheckInTerms
import bravazo.useCheckInStandIns
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.bravazo.BravaZoFragment
import app.bravazo.journey.JourneyDetailsContentFragment
import app.bravazo.report.ReportProblemDialog
import app.bravazo.vouchers.BravaZoVouchersDialog
import app.calsara.FakeAndroidKeyStore
import app.commuting2.AuthManager
import app.db.tables.TravelersDbTable
import app.pass.TicketType
import app.preferences.AppPreferences
import calsara.awaitOnMain
import calsara.onMain
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import com.google.android.material.tabs.TabLayout
import com.zalririx.standin.ZalririxServerStandIn
import elvifen.TicketsAndTravelcardsFragment
import elvifen.ExpiredTicketListFragment
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import navigation.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import signin.SignInStub
import solvatix.touch
import mobserv.allFragments
import mobserv.awaitOrFail

/** From the start: tickets tab -> check-in history -> a past trip with its price; a problem reported; the vouchers. */
@RunWith(RobolectricTestRunner::class)
// Own sandbox: the sign-in, the check-in manager and the SDK of this test stay out of other test classes.
@Config(instrumentedPackages = ["bravazo.history"])
class BravaZoHistoryTest {

    /**
     * The fake key store is installed once for the whole class, before the test runs.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * Returns the first fragment of type T that allFragments yields for the activity's fragment
     * manager, or null if there is none.
     */
    private inline fun <reified T : Fragment> FragmentActivity.find(): T? = allFragments(supportFragmentManager).filterIsInstance<T>().firstOrNull()

    private fun RecyclerView.tap(position: Int) {
        // The list is laid out at 1080 by 1920 so that a holder exists for the position; !! fails
        // if the row was not laid out.
        measure(1080, 1920); layout(0, 0, 1080, 1920)
        val row = findViewHolderForAdapterPosition(position)!!.itemView
        // a trip row takes its taps on its card
        (row.findViewById<View>(R.id.main) ?: row).performClick()
    }

    /**
     * Sends the JSON body and returns the HTTP response code; reading responseCode is what
     * completes the request.
     */
    private fun post(url: String, body: String) = (URL(url).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(body.toByteArray()) }
        responseCode
    }

    @Test
    fun pastTripWithItsPriceAProblemReportAndTheVouchers() {
        val app = RuntimeEnvironment.getApplication()
        val signInServer = SignInStub.start()
        val server = ZalririxServerStandIn()
        server.putStation("8507000", "Bern", 7.439, 46.949)
        server.putStation("8503000", "Zürich HB", 8.540, 47.378)
        // The details screen is later expected to show 52.00, the last amount here read as
        // hundredths.
        server.putTariff("tariff-2", "Point to point", 9_000, 5_200)
        // read the sign-in server again, as after the developer settings changed it
        useCheckInStandIns(app, signInServer, server)
        // a trip Bern - Zürich as the SDK uploaded it while travelling, on a 2nd class pass
        val end = System.currentTimeMillis() - 3_600_000
        // The pass is second class on tariff-2, the tariff put above.
        post(server.baseUrl() + "v1/users/me/passes", """{"tariffId":"tariff-2","classLevel":"SECOND"}""")
        // Check-in at 8507000, the station put above as Bern. Later paths and the report's
        // journeyId use the id tracker-1.
        post(server.baseUrl() + "v3/users/me/trackers", """{"checkInStationId":"8507000"}""")
        // Two positions: one 3_360_000 ms (56 minutes) before the end, near the Bern station put
        // above, and one at the end, near Zürich HB.
        post(server.baseUrl() + "v2/users/me/trackers/tracker-1/eventBatches",
            """[{"type":"position","timestamp":${end - 3_360_000},"position":{"coordinates":[7.44,46.95]}},""" +
                """{"type":"position","timestamp":$end,"position":{"coordinates":[8.54,47.38]}}]""")
        // Check-out at the same time as the last position.
        post(server.baseUrl() + "v1/users/me/trackers/tracker-1/userCheckoutEvents", """{"timestamp":$end}""")
        // the user's own traveler entry, as the profile's personal data keeps it
        runBlocking { TravelersDbTable(app).storeOne(TravelerModel(null, "Muster", "Anna", "1990-05-01", TicketType.HALBTAX, true)) }
        // The voucher expires 30 days after the trip's end. The 30L keeps the product
        // 2_592_000_000 from overflowing Int.
        server.putVoucher("user-1", "voucher-1", 2_000, 1_250, end + 30L * 86_400_000)

        // Set before the activity is built, so it opens straight on the tickets tab.
        AppPreferences.get(app).apply { setBoardingFlags(true, true); setSelectedFancyTab(Section.TICKETS_AND_TRAVELCARDS) }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // signed in (the profile tab's login), then the check-in terms accepted as their screen does
        signInAndAcceptCheckInTerms(app, activity)

        // tickets tab, expired page: the check-in history entry, then the trip
        val tickets = activity.find<TicketsAndTravelcardsFragment>()!!
        (tickets.requireView().findViewById<SbbTabLayout>(R.id.tabsLayout).getChildAt(0) as TabLayout).getTabAt(1)!!.select()
        // A lambda, so the fragment and list are looked up again on every call rather than held.
        val expired = { activity.find<ExpiredTicketListFragment>()!!.requireView().findViewById<RecyclerView>(R.id.ticketRecyclerView) }
        awaitOrFail { (expired().adapter?.itemCount ?: 0) > 0 }
        expired().tap(0)
        // More than one item is needed because the first is a day header.
        awaitOrFail { activity.find<BravaZoHistoryFragment>()?.view?.findViewById<RecyclerView>(R.id.historyRecyclerView)?.adapter?.itemCount ?: 0 > 1 }
        // a day header, then the trip
        activity.find<BravaZoHistoryFragment>()!!.requireView().findViewById<RecyclerView>(R.id.historyRecyclerView).tap(1)

        // Looked up on every call, because the details fragment may not exist yet.
        fun details() = activity.find<JourneyDetailsContentFragment>()?.view
        // The price text is filled only once it is calculated, so this wait comes before the
        // station asserts.
        awaitOrFail { details()?.findViewById<TextView>(R.id.journeyInvoicedPrice)?.text?.isNotEmpty() == true }
        assertEquals("Bern", details()!!.findViewById<TextView>(R.id.checkinStation).text.toString())
        assertEquals("Zürich HB", details()!!.findViewById<TextView>(R.id.checkoutStation).text.toString())
        assertEquals("52.00", details()!!.findViewById<TextView>(R.id.journeyInvoicedPrice).text.toString())
        // the price is calculated: its "calculating" indicator is gone
        assertFalse(details()!!.findViewById<View>(R.id.priceCalculatingIndicator).isShown)

        // report a problem with this trip
        touch(details()!!.findViewById(R.id.reportProblem))
        awaitOrFail { activity.find<ReportProblemDialog>()?.view != null }
        val report = activity.find<ReportProblemDialog>()!!.requireView()
        report.findViewById<SbbTextInputLayout>(R.id.userEmail).text = "anna@example.org"
        report.findViewById<SbbTextInputLayout>(R.id.problemDescription).text = "Checked out in Zürich, charged too much"
        touch(report.findViewById(R.id.problemReason))
        awaitOrFail { activity.find<ListDialog>()?.view != null }
        // The first reason in the list is picked, and it is expected to match the subject checked
        // below.
        activity.find<ListDialog>()!!.requireView().findViewById<ViewGroup>(R.id.listItemContainer).getChildAt(0).performClick()
        // Send becomes enabled only after email, description and reason are all set.
        awaitOrFail { report.findViewById<View>(R.id.sendButton).isEnabled }
        touch(report.findViewById(R.id.sendButton))
        awaitOrFail { server.supportRequests().isNotEmpty() }
        // single() fails unless exactly one support request reached the server.
        val sent = server.supportRequests().single()
        // The journey id is the tracker id with a "journey-" prefix.
        assertEquals("journey-tracker-1", sent.get("journeyId").asString)
        assertEquals("user-1", sent.get("userId").asString)
        assertEquals(app.getString(R.string.bravazo_section_wrong_trip_or_price), sent.get("subject").asString)

        // check-in tab: the voucher balance
        activity.findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.BRAVAZO)
        awaitOrFail { activity.find<BravaZoFragment>()?.view != null }
        activity.find<BravaZoFragment>()!!.requireView().findViewById<View>(R.id.bravazoVouchers).performClick()
        fun vouchers() = activity.find<BravaZoVouchersDialog>()?.view
        awaitOrFail { vouchers()?.findViewById<TextView>(R.id.voucherBalance)?.text?.isNotEmpty() == true }
        // The voucher's 1_250 is shown as CHF 12.50.
        assertEquals("CHF 12.50", vouchers()!!.findViewById<TextView>(R.id.voucherBalance).text.toString())

        // Logs out on the main thread and waits for it before the activity is destroyed and the
        // servers are stopped.
        onMain { AuthManager.get(app).logout(app) }.awaitOnMain()
        controller.pause().stop().destroy()
        server.stop()
        signInServer.stop()
    }
}
