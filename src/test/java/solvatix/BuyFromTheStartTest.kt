/*
 * Buys tickets end to end under Robolectric through MainActivity opened by a timetable link: a
 * result is tapped, its buy button opens the ticket options, an offer is chosen and the purchase
 * is confirmed or refused. Signed-in tests sign in through SignInStub, point the card client at
 * TravelCardStub and save cards through MobservRepository. Guest tests fill the guest form and
 * reach the payment methods instead. Every test judges the outcome by the backend log. Databases,
 * preferences and sign-in state last for the whole process, so @After deletes tickets, trips and
 * travelers, signs out and stops every server it started.
 */
package solvatix

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.calsara.FakeAndroidKeyStore
import app.commuting2.AuthManager
import app.commuting2.TripManager
import app.data.MobservRepository
import app.db.tables.TicketsDbTable
import app.db.tables.TravelersDbTable
import app.pass.TicketType
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import app.traveler.TravelerFareNetworkDialog
import calsara.CalsaRaManager
import calsara.CalsaRaViewModel
import calsara.awaitOnMain
import calsara.onMain
import calsara.playBrowser
import ch.datatrans.payment.api.TransactionRegistry
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaViewState
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodConfirmDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodRequestDto
import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import ch.sbb.spc.CalsaRaMobileClient
import elvifen.TicketsAndTravelcardsFragment
import elvifen.TicketCarouselFragment
import elvifen.TicketListViewModel
import elvifen.ValidTicketListFragment
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import mobserv.allFragments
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import signin.SignInStub
import travelcard.TravelCardStub

// From the start as a user taps through: a connection searched from Bern to Olten (the
// timetable link opens MainActivity's results, on a screen tall enough for them), its detail's buy button,
// the ticket options. Signed in: a second stored traveler joins in the travelers step, the offer is bought
// and confirmed with the saved card, which the payment stand-in is set to pay: the ticket is shown, and the
// Tickets tab keeps listing it after the account's ticket sync and after a new start. As a guest: the guest's
// data, then PostFinance or a card, which the payment stand-in declines: the app shows its payment error and
// books nothing.
@RunWith(RobolectricTestRunner::class)
class BuyFromTheStartTest {

    companion object {
        /** The search for a connection as the timetable link (or the Plan tab's search) asks for it, and its offer. */
        const val BERN_OLTEN = "https://app.railapp.example/timetable?from=Bern&to=Olten"
        /**
         * waitFor matches by substring, so this text finds the offer's row even when the row shows
         * more.
         */
        const val OFFER = "Single ticket Bern – Olten"

        /**
         * Installed once before the class's tests, before anything touches the key store.
         */
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test instance starts its own backend; stop() ends it.
     */
    private val backend = MobservStub.start()
    /**
     * Set only by signedInFromLink, so stop() can tell a signed-in test from a guest test.
     */
    private var signInServer: SignInStub? = null
    private var travelCards: TravelCardStub? = null
    private var screen: ScreenDriver? = null

    @After
    fun stop() {
        screen?.close()
        // Reset so that a later test's payment does not count as paid.
        TransactionRegistry.paidTransactionId = null
        runBlocking {
            // the bought ticket and the trip of its connection (one database per process)
            TicketsDbTable(app).deleteTicketsOfUser(UserAccountStore.get(app).calsaRaIdOrFallback)
            // Buying stores the connection's trip as well, so every stored trip goes.
            TripManager.get(app).run { queryAll().forEach { delete(it.appId) } }
        }
        if (signInServer != null) {
            // signed out again: the app-wide sign-in state and account store outlive this test
            onMain { AuthManager[app].logout(app) }.awaitOnMain()
            UserAccountStore.get(app).clear()
            signInServer!!.stop()
            // travelCards is set together with signInServer, so it is non-null here.
            travelCards!!.stop()
        }
        // Runs for guest tests too, since both paths store a traveler.
        deleteTravelers()
        backend.stop()
    }

    /** The travelers stored here and by the sign-in (or by earlier tests: the store is one per process), as the travelers screen would delete them. */
    private fun deleteTravelers() = runBlocking { TravelersDbTable(app).run { queryAll(false).forEach { delete(it.id!!) } } }

    /** The offer chosen in the ticket options, once buying is open. */
    private fun chooseOffer(screen: ScreenDriver, offer: String): ScreenDriver {
        // The tap chooses the offer, which opens buying.
        tap(screen.waitFor(offer))
        val buy = buyButton(screen)
        // Returns only once the buy button is enabled, so callers can tap it at once.
        awaitTrue { buy.isEnabled }
        return screen
    }

    /** The ticket options' buy button, found by its word. */
    private fun buyButton(screen: ScreenDriver): View =
        screen.waitFor(app.getString(R.string.label_buyticket)).also { assertEquals(R.id.buyButton, it.id) }

    private fun storeTraveler() {
        // Starts from an empty table, so exactly one traveler is stored.
        deleteTravelers()
        // The account's default travel card is set to none, matching the stored traveler's ticket
        // type.
        UserAccountStore.get(app).setDefaultTravelCardType(TicketType.NONE)
        runBlocking { runCatching { TravelersDbTable(app).storeOne(TravelerModel(null, "Muster", "Anna", "01.02.1990", TicketType.NONE, true)) } }
    }

    private fun awaitTrue(condition: () -> Boolean) {
        repeat(300) { // up to 15 s: a busy machine answers late
            if (condition()) return
            // Each round runs the pending main-looper work, so posted results land before the next
            // check.
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        throw AssertionError("not reached: " + backend.log)
    }

    /**
     * Every tap goes through touch(), so it lands on whatever is drawn at the view's centre, as a
     * finger's would.
     */
    private fun tap(view: View) = touch(view)

    private fun FragmentManager.shows(tag: String): Boolean =
        findFragmentByTag(tag) != null || fragments.any { it.childFragmentManager.shows(tag) }

    private fun assertDeclined(screen: ScreenDriver) {
        // A refusal shows the error dialog somewhere under the host's parent fragment manager.
        awaitTrue { screen.host!!.parentFragmentManager.shows(ErrorDialog.TAG) }
        // A refusal means pre-booking was sent but charging never was.
        assertTrue(backend.log.toString(), backend.log.any { it.contains("initialize-and-pre-book") })
        assertTrue(backend.log.none { it.contains("charge-book-and-print") })
    }

    /** Signed in at the sign-in stand-in as with the profile's button, on the searched connections. */
    private fun signedInFromLink(): ScreenDriver {
        signInServer = SignInStub.start()
        // commit() writes at once, so the manager set up below reads this sign-in server's
        // address.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CalsaRaManager.LOGIN_HOST_KEY, signInServer!!.url()).commit()
        // the virtual travel card's server, which the Tickets tab's header asks for the card's state
        travelCards = TravelCardStub.start()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CalsaRaMobileClient.MOBILE_HOST_KEY, travelCards!!.url()).commit()
        // initClients runs after both host keys are written, so the clients use the two servers
        // started above.
        val manager = CalsaRaManager.getInstance(app).also { it.initClients(app) }
        // attachActivity runs through beforeStart, before the activity's setup.
        val screen = ScreenDriver.fromLink(backend, BERN_OLTEN, Section.PLAN) { manager.attachActivity(it) }.also { this.screen = it }
        // The login is started first and awaited only after playBrowser has acted on the
        // activity's browser step; this order is kept.
        val login = onMain { AuthManager[app].login(app) }
        playBrowser(screen.host!!.requireActivity())
        login.awaitOnMain()
        // the sign-in forgets the travel card chosen before: chosen again (none)
        storeTraveler()
        return screen
    }

    /** A card of [type] saved earlier: the backend keeps it; its id. */
    private fun saveCard(type: String): String = runBlocking {
        val repository = MobservRepository.get(app)
        // A payment method of the type is initialized, then confirmed with its process id; the
        // identifier from the init is returned, and a card row shows it after the type.
        val init = repository.postUserPaymentMethods(PaymentMethodRequestDto(type), null)
        repository.postUserPaymentMethodsConfirm(PaymentMethodConfirmDto("tx-card", init.processId), init.identifier, null)
        init.identifier
    }

    @Test @Config(qualifiers = "w411dp-h1500dp")
    fun aSignedInUserPaysWithTheSavedCardAndKeepsTheTicketAfterTheSync() {
        // signed in, with a card saved earlier
        val screen = signedInFromLink()
        // The saved card becomes the account's default, so the confirmation needs no card choice.
        UserAccountStore.get(app).setDefaultPaymentMethod(PaymentMethodInfo.B2C(saveCard("VIS"), "VIS"))

        // the travelers step: the travelers row's edit button opens the selection of the stored travelers,
        // where a second one joins the trip; the offer is then made for both and chosen again
        runBlocking { TravelersDbTable(app).storeOne(TravelerModel(null, "Muster", "Ben", "03.04.2015", TicketType.NONE, false)) }
        // a result of the search, its detail's buy button: the connection's ticket options
        tap(screen.waitFor("IC 1"))
        tap(screen.byId(R.id.connectionBuyTicket))
        // The traveler's name is found first, then parents are climbed to the row that holds the
        // edit button.
        var row = chooseOffer(screen, OFFER).waitFor("Anna Muster")
        while (row.findViewById<View>(R.id.editButton) == null) row = row.parent as View
        tap(row.findViewById(R.id.editButton))
        // the list's add button, found by its word, opens the co-traveller's form; the back key closes it again
        tap(screen.waitFor(app.getString(R.string.label_travelleroptions_cotraveller)).also { assertEquals(R.id.addTravelerButton, it.id) })
        // Waits until the form's fragment is added under TravelerFareNetworkDialog.prefix, presses
        // back, then waits until it is gone, so the selection is on top again.
        awaitTrue { screen.host!!.parentFragmentManager.shows(TravelerFareNetworkDialog.prefix) }
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { ShadowDialog.getShownDialogs().last { it.isShowing }.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        awaitTrue { !screen.host!!.parentFragmentManager.shows(TravelerFareNetworkDialog.prefix) }
        tap(screen.waitFor("Ben Muster"))
        tap(screen.byId(R.id.applyButton))
        // Both travelers now share the trip, and the offer for the two costs 52.00.
        screen.waitFor("Anna Muster, Ben Muster")
        screen.waitFor("52.00")
        // The offer is made again for both travelers, so it is chosen again before buying.
        tap(buyButton(chooseOffer(screen, OFFER)))
        // the confirmation opens once the saved card is loaded
        val confirm = screen.byId<View>(R.id.confirmPurchaseButton)
        awaitTrue { confirm.isEnabled }
        // Set just before the tap, so this confirmation's payment counts as paid.
        TransactionRegistry.paidTransactionId = "tx-paid"
        tap(confirm)
        // The ticket carousel appears only once the purchase has finished.
        awaitTrue { screen.host!!.parentFragmentManager.shows(TicketCarouselFragment.logTag) }
        // Exactly one charge request: the confirmation was not sent twice.
        assertEquals(1, backend.log.count { it.contains("charge-book-and-print") })

        // the back key leads from the carousel to the Tickets tab's list, whose account ticket sync keeps the ticket
        val activity = screen.host!!.requireActivity() as MainActivity
        // Back from the carousel must reach the Tickets tab's list, which starts the account sync.
        assertListedAfterSync(activity) {
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        }
        // and so does the next start's
        screen.close()
        AppPreferences.get(app).setBoardingFlags(true, true)
        val again = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Replaced so stop() closes the new activity.
        this.screen = ScreenDriver(again.get().window.decorView, null, again)
        assertListedAfterSync(again.get()) { again.get().findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.TICKETS_AND_TRAVELCARDS) }
    }

    @Test @Config(qualifiers = "w411dp-h1500dp")
    fun withoutItsDefaultCardTheUserPicksOneOfTheSavedCards() {
        // two cards saved; the default the app kept is one the account no longer holds
        val screen = signedInFromLink()
        // Saved but never made the default; the sheet must still list it.
        saveCard("VIS")
        val eca = saveCard("ECA")
        // The default names an id the account does not hold, so buying asks the user to pick a
        // card.
        UserAccountStore.get(app).setDefaultPaymentMethod(PaymentMethodInfo.B2C("pm-removed", "VIS"))
        tap(screen.waitFor("IC 1"))
        tap(screen.byId(R.id.connectionBuyTicket))
        tap(buyButton(chooseOffer(screen, OFFER)))
        // the buy asks for a payment method: the sheet lists both saved cards
        screen.waitFor("VIS ")
        tap(screen.waitFor("ECA $eca"))
        val confirm = screen.byId<View>(R.id.confirmPurchaseButton)
        awaitTrue { confirm.isEnabled }
        // After the pick, no first-card row is shown any more, so the sheet has closed.
        assertTrue(screen.texts().none { it.startsWith("VIS ") })
        tap(confirm)
        assertDeclined(screen)
        // Pre-booking used the picked card's id.
        assertTrue(backend.log.toString(), backend.log.any { it.contains("initialize-and-pre-book?paymentMethodId=$eca") })
    }

    /** Opens the Tickets tab's list with [open]; once its ticket sync is done, the bought ticket is listed and stored. */
    private fun assertListedAfterSync(activity: MainActivity, open: () -> Unit) {
        // Ticket syncs are counted before opening, so the wait below needs one more than now.
        val syncs = backend.log.count { it.startsWith("POST /api/v4/user/tickets") }
        open()
        val tab = { allFragments(activity.supportFragmentManager).filterIsInstance<TicketsAndTravelcardsFragment>().firstOrNull() }
        // Waits both for the tab fragment and for one more sync request than before.
        awaitTrue { tab() != null && backend.log.count { it.startsWith("POST /api/v4/user/tickets") } > syncs }
        val state = ViewModelProvider(tab()!!)[TicketListViewModel::class.java].viewState
        // The list is judged only after its state has left Loading, so a late sync cannot pass or
        // fail it early.
        awaitTrue { state.value !is ViewState.Loading }
        val listFragment = allFragments(activity.supportFragmentManager).filterIsInstance<ValidTicketListFragment>().first()
        val card = ViewModelProvider(listFragment)[CalsaRaViewModel::class.java].calsaRaViewState
        awaitTrue { card.value !is CalsaRaViewState.Loading }
        // One more looper pass, so the list is laid out with the loaded state.
        ShadowLooper.idleMainLooper()
        val list = listFragment.requireView()
        val shown = screen!!.texts()
        println("Tickets tab: $shown")
        // The list must be in its Success state and show the exact text "Ticket".
        assertTrue(shown.toString(), state.value is ViewState.Success && find(list, "Ticket") != null)
        // the header's virtual card state: no error
        assertTrue(shown.toString(), app.getString(R.string.error_generic_title) !in shown)
        // Exactly one stored ticket: the sync neither dropped nor duplicated the bought one.
        assertEquals(1, runBlocking { TicketsDbTable(app).queryAll() }.size)
    }

    /**
     * Unlike ScreenDriver's own search, this one needs the exact text, and it only looks through
     * shown views.
     */
    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** The guest at the payment methods: the searched connection's offer bought, the guest's data entered, the terms accepted. */
    private fun guestPaymentMethods(): ScreenDriver {
        // A single stored traveler fills the guest form.
        storeTraveler()
        // Nobody is signed in here, so buying asks for a guest's data.
        val screen = ScreenDriver.fromLink(backend, BERN_OLTEN, Section.PLAN).also { screen = it }
        tap(screen.waitFor("IC 1"))
        tap(screen.byId(R.id.connectionBuyTicket))
        tap(buyButton(chooseOffer(screen, OFFER)))
        // the guest data form, filled from the stored traveler; the guest adds an e-mail and accepts the terms
        screen.byId<SbbTextInputLayout>(R.id.emailTextInput).text = "anna@example.org"
        screen.byId<SbbTextInputLayout>(R.id.firstNameTextInput).text = "Anna"
        screen.byId<SbbTextInputLayout>(R.id.lastNameTextInput).text = "Muster"
        // the birth date is picked in the date picker
        tap(screen.byId(R.id.birthdateTextInput))
        tap(screen.byId(R.id.datePickerDone))
        tap(screen.byId<View>(R.id.agbCheckbox).findViewById(R.id.checkbox)) // the box itself
        val next = screen.byId<View>(R.id.selectPaymentMethodButton)
        // The next button is enabled only once the form is complete and the terms are accepted.
        awaitTrue { next.isEnabled }
        tap(next)
        return screen
    }

    @Test @Config(qualifiers = "w411dp-h1500dp")
    fun aGuestEntersTheirDataChoosesPostFinanceAndGetsTheDecline() {
        val screen = guestPaymentMethods()
        // The payment method's row is found by its text.
        tap(screen.waitFor("Guest payment PostFinance"))
        assertDeclined(screen)
    }

    @Test @Config(qualifiers = "w411dp-h1500dp")
    fun aGuestPaysByCardTheCheckedCardIsDeclined() {
        // the cards' row opens the card form (the other methods pay as PostFinance does above)
        val screen = guestPaymentMethods()
        tap(screen.byId(R.id.creditcard))
        val number = screen.byId<SbbTextInputLayout>(R.id.creditCardNumberInputField)
        val buy = screen.byId<View>(R.id.purchaseButton)
        // typed into each field in turn; a number that fails the checksum is refused, the corrected one taken
        fun type(field: SbbTextInputLayout, text: String) = field.editText.requestFocus().also { field.text = text }
        // This number fails the Luhn checksum; 4242 4242 4242 4242, typed later, passes it.
        type(number, "4242 4242 4242 4241")
        type(screen.byId(R.id.creditCardValidityDateInputField), "12/30")
        type(screen.byId(R.id.creditCardCVVInputField), "123")
        // While the number is refused, the field shows an error and the buy button stays disabled.
        awaitTrue { number.error != null && !buy.isEnabled }
        type(number, "4242 4242 4242 4242")
        awaitTrue { buy.isEnabled }
        tap(buy)
        assertDeclined(screen)
    }
}
