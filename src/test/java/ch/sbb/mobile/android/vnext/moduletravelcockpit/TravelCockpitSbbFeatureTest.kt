/*
 * Runs the travel cockpit through the app's own screens under Robolectric, in two tests that share
 * one SDK per process. NAME_ASCENDING runs cockpitSwitchedOn… before onboardingCardDeclined…,
 * because c sorts before o. tripList() opens the trips tab and finds its list inside nested
 * fragments. cockpitCard() finds a card by its view type, and tap() clicks it and waits for the
 * dialog it opens. waitFor() advances the main looper until a condition holds. Each test first
 * points the SDK's settings file at the local cockpit server.
 */
package ch.sbb.mobile.android.vnext.moduletravelcockpit

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.location.LocationManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.startup.InitializationProvider
import app.commuting2.AuthManager
import app.preferences.UserAccountStore
import calsara.CalsaRaManager
import calsara.awaitOnMain
import calsara.onMain
import calsara.playBrowser
import signin.SignInStub
import androidx.fragment.app.FragmentManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.calsara.FakeAndroidKeyStore
import app.preferences.AppPreferences
import app.trips.triplist.TripListFragment
import app.zendalix.cockpit.ItemType
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch
import com.cyletec.auth.api.api.ConfigurationApi
import com.cyletec.standin.CockpitServerStandIn
import com.cyletec.ui.sbb.cockpit.persistence.CockpitSettings
import com.cyletec.ui.sbb.cockpit.view.TravelAssistantActivity
import com.cyletec.vibe.VibeSdk
import navigation.Section
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor

/**
 * From the start: signed in, the trips tab's onboarding card switches the cockpit on; the SDK's
 * screen leads through its intro, terms and the device's registration with the cockpit SDK's servers
 * (stand-in), senses and lists the journeys; the trips tab then shows the journey in progress, and the cockpit switch of the other
 * settings takes the card away. Own sandbox: the SDK keeps the first Application it met, so
 * the signed-in test runs first (its sign-in reaches the SDK's settings of that Application).
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(instrumentedPackages = ["com.mapbox.mapboxsdk", "ch.sbb.mobile.android.vnext.moduletravelcockpit"])
class TravelCockpitSbbFeatureTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * A getter rather than a stored value, so every use reads the application Robolectric set up
     * for the running test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The SDK's servers: the stand-in, through the SDK's own setting (one SDK per process, set up on first use). */
    @Before
    fun cockpitServers() {
        // commit() writes synchronously, so the server address is already stored before any
        // activity or the SDK reads this file.
        app.getSharedPreferences(ConfigurationApi.SETTINGS_FILE, Context.MODE_PRIVATE).edit()
            .putString(ConfigurationApi.CONFIG_URL_KEY, CockpitServerStandIn.shared().url()).commit()
    }

    /** The app's preferences object is one per process: the cockpit switch back on for the next test. */
    @After
    fun switchCockpitOnAgain() = AppPreferences.getPrefs(app).setCockpitUserEnabled(true)

    /**
     * Polls for up to ten seconds. Each round advances the looper's clock by 20 ms and sleeps 20
     * ms of real time for background threads. On timeout it returns without failing, leaving the
     * following !! or assertion to report it. It always finishes by running whatever is due on the
     * looper.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Searches depth first: each fragment either is the trip list itself or is searched through
     * its child fragments. Returns null when no level holds one.
     */
    private fun FragmentManager.tripListFragment(): TripListFragment? =
        fragments.firstNotNullOfOrNull { it as? TripListFragment ?: it.childFragmentManager.tripListFragment() }

    /**
     * The tab switch builds the fragment later, so this waits for its view; the !! fails if the
     * view never appeared.
     */
    private fun MainActivity.tripList(): RecyclerView {
        findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.TRIPS)
        waitFor { supportFragmentManager.tripListFragment()?.view != null }
        return supportFragmentManager.tripListFragment()!!.requireView().findViewById(R.id.tripListRecyclerView)
    }

    /**
     * Scans every adapter position and returns the first one whose view type equals the item
     * type's ordinal. Returns null when there is no adapter or no match. For example, if position
     * 1 holds COCKPIT_ONBOARDING's ordinal and position 0 does not, the result is 1.
     */
    private fun RecyclerView.cockpitCard(type: ItemType = ItemType.COCKPIT) = (0 until (adapter?.itemCount ?: 0))
        .firstOrNull { adapter!!.getItemViewType(it) == type.ordinal }

    private fun RecyclerView.tap(position: Int) {
        // A layout pass at phone size binds the view holders; without it,
        // findViewHolderForAdapterPosition would return null and the !! would throw.
        measure(1080, 1920); layout(0, 0, 1080, 1920)
        val before = ShadowDialog.getLatestDialog()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // the card's own dialog, not the one an earlier tap left as the latest
        waitFor { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog && it.isShowing } }
    }

    @Test
    fun onboardingCardDeclinedLeavesTheCockpitOff() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val trips = activity.tripList()
        waitFor { trips.cockpitCard(ItemType.COCKPIT_ONBOARDING) != null }
        trips.tap(trips.cockpitCard(ItemType.COCKPIT_ONBOARDING)!!)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        // Declining removes the card, leaves the user switch off and clears the SDK's first-time
        // flag.
        waitFor { trips.cockpitCard(ItemType.COCKPIT_ONBOARDING) == null }
        assertFalse(AppPreferences.getPrefs(app).isCockpitUserEnabled())
        assertFalse(CockpitSettings(app).isFirstTime)
        activity.finish()
    }

    @Test
    fun cockpitSwitchedOnFromTheTripsTabLeadsThroughIntroTermsAndDeviceRegistrationToTheJourneyCardAndTheSettingsSwitchStopsIt() {
        val server = CockpitServerStandIn.shared()
        // One journey from Bern to Zürich HB that started 600,000 ms, that is ten minutes, ago.
        // The assistant's list and the trips card show it later.
        server.addJourney("Bern", "Zürich HB", "TRAIN", System.currentTimeMillis() - 600_000, 56)
        // Sets up the device that sensing runs against: location, Bluetooth-connect and
        // activity-recognition permissions, a step counter, Bluetooth enabled and the GPS provider
        // on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACTIVITY_RECOGNITION)
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        // the manifest's startup provider, which the platform runs at the process start: the app's foreground and background
        Robolectric.setupContentProvider(InitializationProvider::class.java, app.packageName + ".androidx-startup")
        // Kept as a controller, so the main activity's lifecycle can be paused, stopped and
        // restarted by hand later on.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get()
        // signed in (sign-in stand-in): the cockpit module is told the account's id
        val signIn = SignInStub.start()
        // The login host points at the local sign-in server before initClients runs and before the
        // login starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CalsaRaManager.LOGIN_HOST_KEY, signIn.url()).commit()
        CalsaRaManager.getInstance(app).initClients(app)
        // The login is started on the main thread and awaited only after playBrowser(activity) has
        // run.
        val login = onMain { AuthManager.get(app).login(app) }
        playBrowser(activity)
        login.awaitOnMain()

        // the trips tab's onboarding card: "Switch on" opens the cockpit screen
        val trips = activity.tripList()
        waitFor { trips.cockpitCard(ItemType.COCKPIT_ONBOARDING) != null }
        trips.tap(trips.cockpitCard(ItemType.COCKPIT_ONBOARDING)!!)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the next intent that the main activity started, here the one fired by the dialog's
        // positive button.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TravelAssistantActivity::class.java.name, started.component!!.className)
        // Pausing and stopping the main activity mirrors the platform covering it with the new
        // screen. The assistant is then built from the very intent that was started, extras
        // included.
        main.pause().stop()
        val screen = Robolectric.buildActivity(TravelAssistantActivity::class.java, started).setup()
        val assistant = screen.get()

        // its intro, page by page, then its terms, accepted: the device registers for the signed-in user
        fun shown(tag: String) = assistant.supportFragmentManager.findFragmentByTag(tag)?.view
        waitFor { shown("introductionFragment") != null }
        // Three clicks on next, each followed by a looper run so the next page is in place before
        // the following click.
        repeat(3) {
            shown("introductionFragment")!!.findViewById<View>(com.cyletec.ui.R.id.introduction_next_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        waitFor { shown("termAndConditionFragment") != null }
        // The terms checkbox is ticked before the enable button is pressed.
        shown("termAndConditionFragment")!!.findViewById<CheckBox>(com.cyletec.ui.R.id.cb_tos).performClick()
        shown("termAndConditionFragment")!!.findViewById<View>(com.cyletec.ui.R.id.btn_enable).performClick()
        waitFor { CockpitSettings(app).isOnboardingFinished }
        // The server holds an account under the signed-in user's id, so the registration carried
        // that id.
        assertTrue(server.accounts.containsKey(UserAccountStore.getInstance(app).calsaRaId))
        // the assistant is on: the SDK senses, which asks the stand-in for its region; the screen lists the server's journeys
        val journeys = assistant.findViewById<ViewPager>(com.cyletec.ui.R.id.axon_highlight_journeys_recycler)
        // Waits until both conditions hold: sensing is on and the pager has at least one journey
        // page.
        waitFor { VibeSdk.getSensing().isSensing && (journeys.adapter?.count ?: 0) > 0 }
        assertTrue(VibeSdk.getSensing().isSensing)
        assertTrue(server.log.contains("GET /v1/sensing-region 200"))
        // A layout pass gives the pager its page views, so the departure text can be found.
        journeys.measure(1080, 600); journeys.layout(0, 0, 1080, 600)
        assertEquals("Bern", journeys.findViewById<TextView>(com.cyletec.ui.R.id.axon_list_frequent_journey_departure).text.toString())
        // the app goes to the background and comes back: the trips tab shows the journey in progress, from Bern, next stop Zürich HB
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.restart().start().resume()
        val card = activity.tripList()
        // Called without an argument, cockpitCard() looks for the COCKPIT card, not the onboarding
        // one.
        waitFor { card.cockpitCard() != null }
        card.tap(card.cockpitCard()!!)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("Bern"))
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("Zürich HB"))
        // The dialog's positive button starts the assistant screen again.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TravelAssistantActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // profile, other settings: the cockpit switch off
        activity.findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.PROFILE)
        waitFor { activity.findViewById<TextView>(R.id.otherSettings)?.isShown == true }
        activity.findViewById<TextView>(R.id.otherSettings).performClick()
        waitFor { activity.findViewById<SbbSwitch>(R.id.cockpitEnabled)?.isShown == true }
        // One click turns the cockpit off. The flag and the SDK's sensing both change without a
        // looper run, since the assertions follow at once.
        activity.findViewById<SbbSwitch>(R.id.cockpitEnabled).performClick()
        assertFalse(AppPreferences.getPrefs(app).isCockpitUserEnabled())
        assertFalse(VibeSdk.getSensing().isSensing)

        val again = activity.tripList()
        // The card only disappears once the list reloads, hence the wait before the check.
        waitFor { again.cockpitCard() == null }
        assertEquals(null, again.cockpitCard())
        activity.finish()

        // the live link opens the cockpit in the trips tab
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.railapp.example/live?m=42")).setPackage(app.packageName)
        val live = Robolectric.buildActivity(MainActivity::class.java, link.setClass(app, MainActivity::class.java)).setup().get()
        // ViewPager2 tags each page fragment with "f" plus its item id, which this lookup takes to
        // be the trips section's ordinal. The cockpit fragment is a child of that page.
        fun cockpit() = live.supportFragmentManager.findFragmentByTag("f" + Section.TRIPS.ordinal)?.childFragmentManager?.findFragmentByTag("TravelCockpit")
        waitFor { cockpit() != null }
        assertTrue(cockpit() is TravelCockpitDialog)
        live.finish()
        // The sign-in server that this test started is stopped at its end.
        signIn.stop()
    }
}
