/*
 * Each test builds MainActivity, selects the profile tab and drives its screens with taps, inputs
 * and awaitOrFail waits. Results are read from views, the traveler table, UserAccountStore,
 * AppPreferences and the SharedBackend store. Lookups walk the activity's fragments from last to
 * first, so the newest screen or dialog wins. Sign-in runs against a SignInStub server whose URL
 * is written into the default shared preferences before CalsaRaManager rebuilds its clients.
 * tearDown undoes the process-wide state a test may have changed, because preferences, auth state
 * and the backend store outlive a single test.
 */
package app.profile

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.calsara.FakeAndroidKeyStore
import app.calsara.OAuthManager
import app.commuting2.AuthManager
import app.db.tables.TravelersDbTable
import app.pass.TicketType
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import calsara.CalsaRaManager
import calsara.playBrowser
import calsara.postOnAccountPage
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import elvifen.SharedBackend
import emergencynumbers.EmergencyNumbersFragment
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
import signin.SignInStub
import solvatix.touch
import webview.dialog.WebViewDialogFragment
import mobserv.allFragments
import mobserv.awaitOrFail

/**
 * Tapped through the profile tab of MainActivity: log in and out, personal data, fellow travelers,
 * ticketing settings, offers consent, legal info, emergency numbers and contact form.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {

    /**
     * The fake keystore is installed once for the class, before any activity is built.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * Null unless signIn ran, so tearDown stops a server only when one was started.
     */
    private var signInServer: SignInStub? = null

    /** A shown view of the top screen that has one. */
    private fun find(id: Int): View? = allFragments(activity.supportFragmentManager).reversed()
        .firstNotNullOfOrNull { it.view?.findViewById<View>(id)?.takeIf(View::isShown) }

    /**
     * Reads the title inside the header of the single ProfileFragment; single throws if there is
     * none or more than one.
     */
    private fun headerTitle() = allFragments(activity.supportFragmentManager).filterIsInstance<ProfileFragment>().single()
        .requireView().findViewById<View>(R.id.header).findViewById<TextView>(R.id.title).text.toString()

    /**
     * Waits until the view is shown, then looks it up again to click it.
     */
    private fun click(id: Int) = awaitOrFail { find(id) != null }.also { find(id)!!.performClick() }

    /**
     * Depth-first search for a shown TextView whose text equals the given text exactly; the first
     * match in child order wins.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Taps a shown text of the top screen or dialog that has it. */
    private fun tap(text: String) {
        // Evaluated again on each call, so both the wait and the click see the current fragments.
        val view = { allFragments(activity.supportFragmentManager).reversed().firstNotNullOfOrNull { it.view?.withText(text) } }
        awaitOrFail { view() != null }
        // Climbs from the text to the first ancestor that has a click listener or is Checkable, so
        // a label inside a clickable row taps the row.
        generateSequence(view()) { it.parent as? View }.first { it.hasOnClickListeners() || it is Checkable }.performClick()
    }

    /**
     * Focus moves to the inner edit text before the text is set, as it would when a user types
     * into the field.
     */
    private fun input(id: Int, text: String) = awaitOrFail { find(id) != null }.also {
        (find(id) as SbbTextInputLayout).apply { findViewById<View>(R.id.editText).requestFocus(); this.text = text }
    }

    private fun openProfile(): MainActivity {
        // Both boarding flags are set before the activity starts; tearDown sets them back to
        // false.
        AppPreferences.get(app).setBoardingFlags(true, true)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.PROFILE)
        // The help and feedback entry appearing shows that the profile screen is up.
        awaitOrFail { find(R.id.helpAndFeedback) != null }
        return activity
    }

    private fun signIn() {
        AuthManager[app].reset(app) // a sign-in another test left in the process-wide state
        val server = SignInStub.start().also { signInServer = it }
        // commit writes synchronously, so the stub's URL is stored before initClients runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CalsaRaManager.LOGIN_HOST_KEY, server.url()).commit()
        CalsaRaManager.getInstance(app).initClients(app)
        tap(app.getString(R.string.title_login))
        // Completes the browser step of the sign-in; the logout button appearing marks the end of
        // the flow.
        playBrowser(activity)
        awaitOrFail { find(R.id.logoutButton) != null }
    }

    @After
    fun tearDown() {
        // Removes backend entries whose keys start with /api/v4/user/con, which covers both
        // /api/v4/user/consent#marketing and /api/v4/user/contact-form written by the tests below.
        SharedBackend.server.store.keys.removeIf { it.startsWith("/api/v4/user/con") }
        // Logs out only if the auth state is still AUTHORIZED.
        if (AuthManager[app].authStateFlow.value == AuthManager.LoginState.AUTHORIZED) runBlocking { AuthManager[app].logout(app) }
        UserAccountStore.get(app).clear()
        val travelers = TravelersDbTable(app)
        // Every stored traveler row is deleted by its id.
        runBlocking { travelers.queryAll(false).forEach { travelers.delete(it.id!!) } }
        signInServer?.stop()
        // the preferences object is one per process: as after a fresh install again
        AppPreferences.get(app).apply { setSelectedFancyTab(Section.PLAN); setBoardingFlags(false, false) }
        controller.pause().stop().destroy()
    }


    @Test
    fun logInShowsTheUserAndLogOutClearsIt() {
        SharedBackend.use(app)
        openProfile()
        signIn()
        // The header shows the name once the profile has arrived from the backend.
        awaitOrFail { headerTitle() == "Anna Muster" }
        assertEquals("4711", UserAccountStore.get(app).calsaRaId)
        assertEquals("Anna Muster", runBlocking { TravelersDbTable(app).queryLoggedIn() }.fullName)

        tap(app.getString(R.string.label_logout))
        awaitOrFail { find(R.id.registerButton) != null }
        assertEquals(AuthManager.LoginState.UNAUTHORIZED, AuthManager[app].authStateFlow.value)
        assertEquals(null, UserAccountStore.get(app).calsaRaId)
        // the sign-in is forgotten: the next start of the app begins signed out
        assertEquals(null, OAuthManager.subject)
        assertEquals(app.getString(R.string.profile_header_loggedout_title), headerTitle())
    }

    @Test
    fun personalDataShowsTheSignedInProfile() {
        SharedBackend.use(app)
        openProfile()
        signIn()
        tap(app.getString(R.string.profile_personal_data))
        val text = { (find(R.id.personalDataTextView) as? TextView)?.text.toString() }
        awaitOrFail { "Anna Muster" in text() }
        // The full text is the failure message, so a missing part can be seen in it.
        assertTrue(text(), "Hauptgasse 1\n3000 Bern" in text() && "01.02.1990" in text() && "anna.muster@example.org" in text())

        // change data: the account page, opened in the browser with an SSO ticket, keeps the new name
        click(R.id.changeCalsaraDataLink)
        // Posts a surname change to the account page; the page must keep the first name and show
        // the new surname.
        val page = postOnAccountPage(activity, "sn=Meier")
        assertTrue(page, "value=\"Anna\"" in page && "value=\"Meier\"" in page)
        controller.pause().resume() // back from the browser
        awaitOrFail { "Anna Meier" in text() }
    }

    @Test
    fun emergencyNumberHandsADialIntent() {
        openProfile()
        tap(app.getString(R.string.profile_help_and_feedback))
        tap(app.getString(R.string.label_emergency_numbers))
        val list = { allFragments(activity.supportFragmentManager).filterIsInstance<EmergencyNumbersFragment>().singleOrNull()?.view?.findViewById<RecyclerView>(android.R.id.content) }
        // Waits until the holder at position 1 is bound, since that row is clicked next.
        awaitOrFail { list()?.findViewHolderForAdapterPosition(1) != null }
        list()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial URI is tel: followed by the trimmed police number string.
        assertEquals("tel:" + app.getString(R.string.emergency_sbb_police).trim(), dial.data.toString())
    }

    @Test
    fun aFellowTravelerIsAddedAndDeleted() {
        openProfile()
        tap(app.getString(R.string.profile_cotravellers))
        click(R.id.addButton)
        input(R.id.firstNameTextInput, "Lea")
        input(R.id.lastNameTextInput, "Muster")
        click(R.id.birthdateTextInput)
        // Confirms the picker opened from the birthdate field without changing it.
        tap(app.getString(R.string.label_done))
        tap(app.getString(R.string.label_myabos_halbtax))
        // Waits for save to become enabled once all fields are filled.
        awaitOrFail { find(R.id.saveButton)?.isEnabled == true }
        tap(app.getString(R.string.save))

        val travelers = TravelersDbTable(app)
        awaitOrFail { (find(R.id.travelersList) as? RecyclerView)?.adapter?.itemCount == 1 }
        // queryAll(true) must return exactly one row; single throws otherwise.
        val stored = runBlocking { travelers.queryAll(true) }.single()
        assertEquals("Lea Muster", stored.fullName)
        assertEquals(TicketType.HALBTAX, stored.travelCardType)
        // Tapping the row's foreground, then delete, then the dialog's positive button removes the
        // traveler.
        click(R.id.foreground)
        tap(app.getString(R.string.delete))
        click(R.id.positive)
        awaitOrFail { runBlocking { travelers.queryAll(true) }.isEmpty() }
    }

    @Test
    fun ticketingSettingsStoreQuickBuy() {
        val store = UserAccountStore.get(app)
        // The value before the test is read first, since the store may already hold one; the tap
        // must flip it.
        val quickBuy = store.isQuickBuyAllowed()
        SharedBackend.use(app)
        openProfile()
        signIn() // the entry is shown to a signed-in user
        tap(app.getString(R.string.profile_ticket_purchase_settings))
        tap(app.getString(R.string.ticketing_settings_quickbuy_title))
        assertEquals(!quickBuy, store.isQuickBuyAllowed())
    }

    @Test
    fun offersConsentIsSentToTheBackendAndAdvertisingStoredLocally() {
        val backend = SharedBackend.use(app)
        openProfile()
        signIn()
        tap(app.getString(R.string.profile_offers_and_advertising))
        val offers = { find(R.id.emailOrPostalOffersSwitch) as? SbbSwitch }
        // Waits until the switch is enabled before its state is read.
        awaitOrFail { offers()?.isEnabled == true }
        assertFalse(offers()!!.isChecked)
        // The title inside the switch is touched, as a user tapping the label would.
        touch(offers()!!.findViewById(R.id.title))
        awaitOrFail { UserAccountStore.get(app).isOffersEnabled }
        // The consent reaches the backend store under the marketing key as the string true.
        assertEquals("true", backend.store["/api/v4/user/consent#marketing"])

        val ads = find(R.id.inAppAdvertisingSwitch) as SbbSwitch
        val before = AppPreferences[app].isAdvertisementEnabled
        touch(ads.findViewById(R.id.title))
        assertEquals(!before, AppPreferences[app].isAdvertisementEnabled)
        ads.toggle() // the preferences object is one per process
    }

    @Test
    fun legalInfoOpensThePrivacyPolicyAndTheLicences() {
        openProfile()
        tap(app.getString(R.string.profile_legal))
        for (title in listOf(R.string.profile_rechtliches_datenschutzbestimmung, R.string.label_licenses)) {
            tap(app.getString(title))
            // The last WebViewDialogFragment is the one just opened, because the previous one is
            // dismissed at the end of each loop.
            val dialog = { allFragments(activity.supportFragmentManager).filterIsInstance<WebViewDialogFragment>().lastOrNull() }
            awaitOrFail { dialog() != null }
            assertEquals(app.getString(title), dialog()!!.title)
            // dismissNow removes the dialog at once, so the next tap finds the legal list again.
            dialog()!!.dismissNow()
        }
    }

    @Test
    fun theContactFormRefusesAnEmptyMessageAndSendsAFilledOne() {
        val backend = SharedBackend.use(app)
        openProfile()
        tap(app.getString(R.string.profile_help_and_feedback))
        tap(app.getString(R.string.label_contact_form))
        awaitOrFail { find(R.id.contactReasonDropDownPicker) != null }
        find(R.id.contactReasonDropDownPicker)!!.findViewById<View>(R.id.foregroundView).performClick()
        tap(app.getString(R.string.contact_form_reason_b2c_general))

        // The text is typed and then removed, so the field goes through an edit to empty before
        // the required-field error is checked.
        input(R.id.messageInput, "x")
        input(R.id.messageInput, "")
        awaitOrFail { (find(R.id.messageInput) as SbbTextInputLayout).error == app.getString(R.string.label_form_error_requiredField) }
        assertFalse(find(R.id.sendButton)!!.isEnabled)
        input(R.id.messageInput, "The train was on time.")
        input(R.id.firstNameTextInput, "Anna")
        input(R.id.lastNameTextInput, "Muster")
        input(R.id.emailTextInput, "anna@example.org")
        find(R.id.salutation_drop_down_picker)!!.findViewById<View>(R.id.foregroundView).performClick()
        tap(app.getString(R.string.registration_hint_mrs))
        awaitOrFail { find(R.id.sendButton)?.isEnabled == true }
        tap(app.getString(R.string.profile_contact_form_send))

        // The backend keeps the posted form under its path; its body must hold the message, the
        // reason code and the email.
        awaitOrFail { backend.store.containsKey("/api/v4/user/contact-form") }
        val sent = backend.store["/api/v4/user/contact-form"]!!
        assertTrue(sent, sent.contains("The train was on time.") && sent.contains("B2C_GENERAL") && sent.contains("anna@example.org"))
        // the form gives way to the confirmation
        awaitOrFail { find(R.id.successView)?.withText(app.getString(R.string.contact_form_sent_title)) != null }
        // The message field is gone once the confirmation is shown.
        assertEquals(null, find(R.id.messageInput))
    }
}
