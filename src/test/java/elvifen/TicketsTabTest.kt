/*
 * Drives `MainActivity` under Robolectric through the tickets tab against in-process stubs.
 * `SharedBackend`'s store serves answers and records requests by API path, `SignInStub` completes
 * the browser sign-in, and `TravelCardStub` serves the virtual card. Each test first puts its
 * backend answers in the store, then calls `signInFromTheTab`. The other helpers find views by
 * their visible text and click the nearest clickable ancestor. Auth, the account store, database
 * rows, preferences and store keys are process-wide and outlive a test, so `tearDown` clears them
 * and destroys the activity after every test.
 */
package elvifen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.calsara.CalsaRaMobileManager
import app.calsara.FakeAndroidKeyStore
import app.db.tables.TicketsDbTable
import androidx.preference.PreferenceManager
import androidx.core.content.FileProvider
import androidx.work.WorkManager
import app.commuting2.AuthManager
import app.db.tables.TravelersDbTable
import app.common.types.RefundState
import app.refund.RefundFormDialog
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import calsara.CalsaRaManager
import calsara.playBrowser
import ch.sbb.mobile.android.vnext.R
import app.traveler.EditFareNetworkFragment
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialogFragment
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import zalrevex.TravelerDetailContentFragment
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.spc.CalsaRaMobileClient
import kotlinx.coroutines.runBlocking
import navigation.Section
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import selvodor.TicketSelectionDialog
import esav.EsavDialog
import signin.SignInStub
import solvatix.touch
import travelcard.TravelCardStub
import java.io.File
import java.time.Duration
import mobserv.allFragments
import mobserv.awaitOrFail

/** From the start, signed in from the tickets tab: the account's ticket is listed (without a pull-down) and opens in the carousel; its refund request (a saver ticket's refund at once); the virtual card; a fare-network pass is added. */
@RunWith(RobolectricTestRunner::class)
class TicketsTabTest {

    /**
     * Paths the stub store keys its answers and recorded requests by; `REFUND` is the
     * refund-request path of ticket T-7 in dossier D-7.
     */
    companion object {
        private const val ACCOUNT = "/api/v4/user/tickets/account"
        private const val REFUND = "/api/v4/commerce/refund/orders/D-7/tickets/T-7/refund-request"
        /**
         * The account's only ticket. It ends in 2099, so it stays in the valid list. Its content
         * holds HTML tags, which the carousel shows as plain text.
         */
        private const val TICKET = """[{"ticketId":"T-7","dossierId":"D-7","validFrom":"2026-12-14 08-00",
            "validUntil":"2099-12-14 23-59","title":"Olten - Basel","content":"<b>1st class</b> return","isScreenticket":true,
            "b2b":false,"qrCodeContent":"TICKET-T-7-CONTROL"}]"""

        /**
         * Installed once for the class, before any activity is built.
         */
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * Read anew on each access, so it is always the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set only by `signInFromTheTab`; `tearDown` uses it unconditionally, so every test must sign
     * in through that helper.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * JUnit makes a new instance per test, so each test gets a fresh sign-in stub, which
     * `tearDown` stops.
     */
    private val signInServer = SignInStub.start()
    /**
     * Only the virtual-card test starts one; it stays null otherwise, hence the safe call in
     * `tearDown`.
     */
    private var travelCards: TravelCardStub? = null

    /**
     * Depth-first search for the first shown `TextView` whose text equals the given text exactly.
     * Hidden matches are skipped, so text on a page that is not showing is not found. Returns null
     * when nothing matches.
     */
    private fun View.findText(text: String): View? = when {
        this is TextView && this.text.toString() == text && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
        else -> null
    }

    /**
     * A label is usually inside a row that owns the click listener, so this climbs parents until a
     * view has one.
     */
    private fun View.clickableParent(): View = if (hasOnClickListeners()) this else (parent as View).clickableParent()

    @After
    fun tearDown() {
        // Signs out of the process-wide `AuthManager`, so the next test starts signed out.
        runBlocking { AuthManager[app].logout(app) }
        UserAccountStore.get(app).clear()
        signInServer.stop()
        travelCards?.stop()
        val travelers = TravelersDbTable(app)
        // Deletes every stored traveler, including the one the fare-network test adds.
        runBlocking { travelers.queryAll(false).forEach { travelers.delete(it.id!!) } }
        // Removes only the account answer and whatever the refund calls recorded; other keys in
        // the shared store stay for later tests.
        SharedBackend.server.store.keys.removeIf { it == ACCOUNT || it.startsWith("/api/v4/commerce/refund/") }
        runBlocking { TicketsDbTable(app).deleteTicketsOfUser("4711") } // the account's tickets (one database per process)
        // Puts the selected tab back to PLAN and clears the two boarding flags that
        // `signInFromTheTab` set.
        AppPreferences.get(app).apply { setSelectedFancyTab(Section.PLAN); setBoardingFlags(false, false) }
        // Runs the activity down to destroyed, after the state above has been cleared.
        controller.pause().stop().destroy()
    }

    private lateinit var activity: MainActivity
    /**
     * The first `ValidTicketListFragment`'s root view, looked up on every read because fragments
     * can be recreated; it is null until the tab has shown one.
     */
    private val list get() = allFragments(activity.supportFragmentManager).filterIsInstance<ValidTicketListFragment>().firstOrNull()?.view

    /**
     * The last fragment of type T in `allFragments`' order, so a dialog shown on top of an older
     * one of the same type is the one returned.
     */
    private inline fun <reified T : Fragment> shown(): View? = allFragments(activity.supportFragmentManager).filterIsInstance<T>().lastOrNull()?.view

    /**
     * Waits until the text is shown in the fragment T, then clicks its clickable ancestor;
     * `awaitOrFail` fails the test if the text never shows.
     */
    private inline fun <reified T : Fragment> pick(text: String) {
        awaitOrFail { shown<T>()?.findText(text) != null }
        shown<T>()!!.findText(text)!!.clickableParent().performClick()
    }

    /** Opens the tickets tab and signs in from its header. */
    private fun signInFromTheTab() {
        AuthManager[app].reset(app) // a sign-in another test left in the process-wide state
        // Points the app at the shared in-process backend before anything loads.
        SharedBackend.use(app)
        // `commit` writes synchronously, so the stub's URL is already stored when `initClients`
        // reads the login host on the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CalsaRaManager.LOGIN_HOST_KEY, signInServer.url()).commit()
        CalsaRaManager.getInstance(app).initClients(app)
        // Set before the activity is built; `tearDown` clears them.
        AppPreferences.get(app).setBoardingFlags(true, true)
        // `setup()` takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.TICKETS_AND_TRAVELCARDS)
        // Waits until the list fragment has a view and its setup button is visible, not merely
        // present.
        awaitOrFail { list?.findViewById<View>(R.id.setupButton)?.isShown == true }
        list!!.findViewById<View>(R.id.setupButton).performClick()
        // Completes the browser sign-in that the setup button started.
        playBrowser(activity)
        // Signing in is only done once the shared auth state reports AUTHORIZED.
        awaitOrFail { AuthManager[app].authStateFlow.value == AuthManager.LoginState.AUTHORIZED }
    }

    /** Signs in from the tab, opens the account's ticket and asks for its refund from the ticket's options. */
    private fun requestARefundForTheAccountTicket() {
        signInFromTheTab()
        awaitOrFail { list?.findText("Olten - Basel") != null }
        list!!.findText("Olten - Basel")!!.clickableParent().performClick()
        // Waits for the options button to be enabled, not just present, before clicking it.
        awaitOrFail { shown<TicketCarouselFragment>()?.findViewById<View>(R.id.moreOptions)?.isEnabled == true }
        shown<TicketCarouselFragment>()!!.findViewById<View>(R.id.moreOptions).performClick()
        // The refund entry of the options list is found by its localized label.
        pick<ListDialog>(app.getString(R.string.label_purchassed_ticket_request_refund))
    }

    @Test
    fun anAccountTicketIsListedAndOpensWithItsBarcode() {
        // The account answer is stored before signing in, so it is there when the signed-in list
        // asks for the account's tickets.
        SharedBackend.use(app).store[ACCOUNT] = TICKET
        signInFromTheTab()
        awaitOrFail { list?.findText("Olten - Basel") != null }
        list!!.findText("Olten - Basel")!!.clickableParent().performClick()

        // The barcode drawable is set once the carousel has encoded the ticket's control content.
        awaitOrFail { shown<TicketCarouselFragment>()?.findViewById<ImageView>(R.id.ticketBarcode)?.drawable != null }
        // The HTML content is shown as plain text: "<b>1st class</b> return" becomes "1st class
        // return".
        assertEquals("1st class return", shown<TicketCarouselFragment>()!!.findViewById<TextView>(R.id.ticketContent).text.toString())
    }

    @Test
    fun aRefundForABoughtTwiceTicketIsSentWithAPhotoOfThePaperTicket() {
        // FileProvider keeps the roots of the first test that used it (another data dir): read them anew
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Same account answer as in the first test.
        SharedBackend.use(app).store[ACCOUNT] = TICKET
        requestARefundForTheAccountTicket()

        // the ticket's refund conditions from the backend are the reasons offered
        awaitOrFail { shown<RefundFormDialog>() != null }
        val form = shown<RefundFormDialog>()!!
        // The drop-down opens on a click on its foreground view, not on the layout itself.
        form.findViewById<View>(R.id.refundReasonDropDown).findViewById<View>(R.id.foregroundView).performClick()
        pick<ListDialog>("Bought twice")
        // the other ticket: none in the account, so a photo of the paper one
        awaitOrFail { form.findViewById<View>(R.id.ticketToRefundNewId).isShown }
        form.findViewById<View>(R.id.ticketToRefundNewId).findViewById<View>(R.id.foregroundView).performClick()
        // Picking the image option starts an activity for a result, the camera, which the next
        // line captures.
        pick<TicketSelectionDialog>(app.getString(R.string.refund_ticket_selection_image_button))
        val camera = shadowOf(activity).nextStartedActivityForResult
        // Writes the photo where the form looks for it:
        // `externalCacheDir/refundForm/paper_ticket.jpg`. Three bytes suffice, since only the
        // file's name is checked.
        File(File(app.externalCacheDir, "refundForm"), "paper_ticket.jpg").writeBytes(byteArrayOf(1, 2, 3))
        // Delivers RESULT_OK with no data intent; the form reads the file it named itself.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // The selection dialog has closed and the form lists the photo by its file name.
        awaitOrFail { shown<TicketSelectionDialog>() == null && form.findText("paper_ticket.jpg") != null }
        form.findViewById<SbbTextInputLayout>(R.id.messageInput).text = "Bought twice by mistake."
        // The send button is enabled only once the form is complete; the click waits for that.
        awaitOrFail { form.findViewById<View>(R.id.sendRefundRequestButton).isEnabled }
        touch(form.findViewById(R.id.sendRefundRequestButton))

        // The stub stores the request body under the refund-request path, and the dialog closes
        // after the answer.
        awaitOrFail { SharedBackend.server.store.containsKey(REFUND) && shown<RefundFormDialog>() == null }
        val sent = SharedBackend.server.store[REFUND]!!
        // "Bought twice" is sent as reason DUPLICATE, and the photo as a multipart part named
        // "paper_ticket.jpg". If the check fails, the whole body is the assertion message.
        assertTrue(sent, sent.contains("\"reason\":\"DUPLICATE\"") && sent.contains("filename=\"paper_ticket.jpg\""))
    }

    @Test
    fun aSaverTicketIsRefundedAtOnce() {
        // Inserts `ticketType` SUPERSAVER after `b2b`, which turns the account ticket into a saver
        // ticket.
        SharedBackend.use(app).store[ACCOUNT] = TICKET.replace("\"b2b\":false", "\"b2b\":false,\"ticketType\":\"SUPERSAVER\"")
        requestARefundForTheAccountTicket()

        // a saver ticket may be refunded at once: the backend answers with its new state
        awaitOrFail { shown<EsavDialog>()?.findViewById<View>(R.id.refundButton)?.isShown == true }
        // The saver dialog's own refund button, used instead of the refund-request form.
        touch(shown<EsavDialog>()!!.findViewById(R.id.refundButton))
        awaitOrFail { shown<EsavDialog>() == null }
        // The stub recorded the immediate refund path, not the refund-request path.
        assertTrue(SharedBackend.server.store.containsKey("/api/v4/commerce/refund/orders/D-7/tickets/T-7/refund"))
        // The state from the answer is stored: dossier D-7 holds exactly one ticket, and its
        // refund state is COMPLETE.
        assertEquals(RefundState.COMPLETE, runBlocking { TicketsDbTable(app).queryOneDossier("D-7").single().parsedRefundState })
    }

    @Test
    fun theVirtualCardIsActivatedInTheTabAndShowsItsHolderWithTheCodes() {
        // Kept in `travelCards` so that `tearDown` stops the stub even when an assertion fails.
        val cards = TravelCardStub.start().also { travelCards = it }
        // Set before `signInFromTheTab`, whose `initClients` call then points the card client at
        // the stub.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CalsaRaMobileClient.MOBILE_HOST_KEY, cards.url()).commit()
        signInFromTheTab()
        controller.pause().resume() // back from the browser: the tab asks for the card's state again
        // The header is found again on every call, because the list's views can be rebuilt.
        val header = { list!!.findViewById<View>(R.id.header) }
        awaitOrFail { header().findText(app.getString(R.string.tutorial_my_calsara_button_ok)) != null }
        header().findViewById<View>(R.id.setupButton).performClick()
        // the card's terms, accepted
        var terms: Intent? = null
        // `nextStartedActivityForResult` removes the entry it returns, so the first intent found
        // is kept in `terms` instead of being polled away.
        awaitOrFail { (terms ?: shadowOf(activity).nextStartedActivityForResult?.intent.also { terms = it }) != null }
        // Answers the terms activity with `accepted` set to true.
        shadowOf(activity).receiveResult(terms, Activity.RESULT_OK, Intent().putExtra("accepted", true))
        awaitOrFail { header().findViewById<View>(R.id.calsaRaMobileView).isShown }
        // The card id the app stored was registered with the stub during activation.
        assertTrue(cards.isRegistered(CalsaRaMobileManager.instance.getVirtualCardId()!!.id!!))
        // the daily worker that renews the card's security element starts with it
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("calsara_daily_job").get().single().state.isFinished)

        // the card reads the fetched security element on its next renewal
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // The card view is read after the looper has advanced 30 seconds.
        val card = header().findViewById<View>(R.id.calsaRaMobileView)
        awaitOrFail { card.findViewById<ImageView>(R.id.card_qrcode).drawable != null }
        // The holder's first and last names, joined by a space, as the stub supplies them.
        assertEquals("Anna Muster", card.findViewById<TextView>(R.id.firstname).text.toString() + " " + card.findViewById<TextView>(R.id.lastname).text)
        // Both codes are drawn as well as the card's QR code.
        assertTrue(card.findViewById<ImageView>(R.id.barcode_image).drawable != null && card.findViewById<ImageView>(R.id.qrcode_image).drawable != null)
    }

    @Test
    fun aFareNetworkPassAddedInTheTabIsListed() {
        signInFromTheTab()
        // the list's add-pass button, found by its word
        val addPass = app.getString(R.string.add_manual_abo_button_text)
        awaitOrFail { list?.findText(addPass) != null }
        // Also checks that the found text is the `addTravelerButton` itself, so the click goes
        // straight to it.
        list!!.findText(addPass)!!.also { assertEquals(R.id.addTravelerButton, it.id) }.performClick()
        awaitOrFail { shown<TravelerDetailContentFragment>()?.findViewById<View>(R.id.add_fare_network_travelcard_button)?.isShown == true }
        // Opens the fare-network card editor from the traveler's details.
        shown<TravelerDetailContentFragment>()!!.findViewById<View>(R.id.add_fare_network_travelcard_button).performClick()

        // the fare-network editor: a network from the backend, its zones and class
        awaitOrFail { shown<EditFareNetworkFragment>()?.findViewById<View>(R.id.travelCardSaveButton)?.isShown == true }
        val editor = shown<EditFareNetworkFragment>()!!
        // The network picker opens a list dialog when its foreground view is clicked.
        editor.findViewById<View>(R.id.chooseMideTixDropDownPicker).findViewById<View>(R.id.foregroundView).performClick()
        // "Network Bern" is one of the networks the backend offers.
        awaitOrFail { shown<ListDialogFragment>()?.findText("Network Bern") != null }
        shown<ListDialogFragment>()!!.findText("Network Bern")!!.clickableParent().performClick()
        // The editor now shows the chosen network.
        awaitOrFail { editor.findText("Network Bern") != null }
        editor.findViewById<View>(R.id.radioButtonSingleZones).performClick()
        // Single zones with zone "5"; save is enabled only after this.
        editor.findViewById<SbbTextInputLayout>(R.id.travelCardZoneInput).text = "5"
        awaitOrFail { editor.findViewById<View>(R.id.travelCardSaveButton).isEnabled }
        editor.findViewById<View>(R.id.travelCardSaveButton).performClick()

        // back on the traveler's cards: saved, the list shows the pass
        awaitOrFail { shown<TravelerDetailContentFragment>()?.findText("Network Bern") != null }
        // The traveler's own save button stores the changes; the editor's save above only returned
        // to this page.
        shown<TravelerDetailContentFragment>()!!.findViewById<View>(R.id.saveButton).performClick()
        awaitOrFail { shown<TravelerDetailContentFragment>() == null && list?.findText("Network Bern") != null }
        // The signed-in traveler stored in the database has exactly one fare-network card,
        // "Network Bern".
        assertEquals("Network Bern", runBlocking { TravelersDbTable(app).queryLoggedIn() }.fareNetworkTravelCards.single().displayName)
    }
}
