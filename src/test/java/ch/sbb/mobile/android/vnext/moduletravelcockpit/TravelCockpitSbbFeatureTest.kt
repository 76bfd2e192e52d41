package ch.sbb.mobile.android.vnext.moduletravelcockpit

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.calsara.FakeAndroidKeyStore
import app.preferences.AppPreferences
import app.trips.triplist.TripListFragment
import app.zendalix.cockpit.ItemType
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.fancytabs.FancyTabLayout
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch
import com.cyletec.auth.AxonError
import com.cyletec.auth.api.api.ApiCallback
import com.cyletec.auth.api.api.ConfigurationApi
import com.cyletec.standin.CockpitServerStandIn
import com.cyletec.ui.sbb.SBB
import com.cyletec.ui.sbb.cockpit.persistence.CockpitSettings
import com.cyletec.ui.sbb.cockpit.view.TravelAssistantActivity
import com.cyletec.ui.sbb.configuration.TravelCockpitConfiguration
import com.cyletec.vibe.VibeSdk
import navigation.Section
import java.time.Duration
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Job 37 from the start: the trips tab shows the journey in progress that the cockpit SDK's servers
 * (stand-in) report, its card opens the cockpit screen, and the cockpit switch of the other
 * settings (job 28) takes the card away. Own sandbox: the SDK keeps the first Application it met.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.mapbox.mapboxsdk", "ch.sbb.mobile.android.vnext.moduletravelcockpit"])
class TravelCockpitSbbFeatureTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The app's preferences object is one per process: the cockpit switch back on for the next test. */
    @After
    fun switchCockpitOnAgain() = AppPreferences.getPrefs(app).setCockpitUserEnabled(true)

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun FragmentManager.tripListFragment(): TripListFragment? =
        fragments.firstNotNullOfOrNull { it as? TripListFragment ?: it.childFragmentManager.tripListFragment() }

    private fun MainActivity.tripList(): RecyclerView {
        findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.TRIPS)
        waitFor { supportFragmentManager.tripListFragment()?.view != null }
        return supportFragmentManager.tripListFragment()!!.requireView().findViewById(R.id.tripListRecyclerView)
    }

    private fun RecyclerView.cockpitCard(type: ItemType = ItemType.COCKPIT) = (0 until (adapter?.itemCount ?: 0))
        .firstOrNull { adapter!!.getItemViewType(it) == type.ordinal }

    private fun RecyclerView.tap(position: Int) {
        measure(1080, 1920); layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
    }

    @Test
    fun onboardingCardDeclinedLeavesTheCockpitOff() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val trips = activity.tripList()
        waitFor { trips.cockpitCard(ItemType.COCKPIT_ONBOARDING) != null }
        trips.tap(trips.cockpitCard(ItemType.COCKPIT_ONBOARDING)!!)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { trips.cockpitCard(ItemType.COCKPIT_ONBOARDING) == null }
        assertFalse(AppPreferences.getPrefs(app).isCockpitUserEnabled())
        assertFalse(CockpitSettings(app).isFirstTime)
        activity.finish()
    }

    @Test
    fun tripsTabShowsTheJourneyInProgressOpensTheCockpitAndTheSettingsSwitchRemovesIt() {
        val server = CockpitServerStandIn.shared()
        server.addJourney("Bern", "Zürich HB", "TRAIN", System.currentTimeMillis() - 600_000, 56)
        app.getSharedPreferences(ConfigurationApi.SETTINGS_FILE, Context.MODE_PRIVATE).edit()
            .putString(ConfigurationApi.CONFIG_URL_KEY, server.url()).commit()
        // onboarding answered, device registered with the cockpit servers, preconditions met
        CockpitSettings(app).apply { apiKey = "standin-key"; setFirstTime(false) }
        SBB.initialise(app, TravelCockpitConfiguration(null))
        var vid: String? = null
        VibeSdk.getAuth().register(object : ApiCallback<String> {
            override fun success(t: String) { vid = t }
            override fun error(error: AxonError) { vid = "" }
        })
        waitFor { vid != null }
        assertTrue(vid!!.isNotEmpty())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val trips = activity.tripList()
        waitFor { trips.cockpitCard() != null }
        trips.tap(trips.cockpitCard()!!)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("Bern"))
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TravelAssistantActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // profile, other settings: the cockpit switch off
        activity.findViewById<FancyTabLayout>(R.id.fancyTabs).selectFancyTab(Section.PROFILE)
        waitFor { activity.findViewById<TextView>(R.id.otherSettings)?.isShown == true }
        activity.findViewById<TextView>(R.id.otherSettings).performClick()
        waitFor { activity.findViewById<SbbSwitch>(R.id.cockpitEnabled)?.isShown == true }
        activity.findViewById<SbbSwitch>(R.id.cockpitEnabled).performClick()
        assertFalse(AppPreferences.getPrefs(app).isCockpitUserEnabled())

        val again = activity.tripList()
        waitFor { again.cockpitCard() == null }
        assertEquals(null, again.cockpitCard())
        activity.finish()

        // the live link opens the cockpit in the trips tab
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.railapp.example/live?m=42")).setPackage(app.packageName)
        val live = Robolectric.buildActivity(MainActivity::class.java, link.setClass(app, MainActivity::class.java)).setup().get()
        fun cockpit() = live.supportFragmentManager.findFragmentByTag("f" + Section.TRIPS.ordinal)?.childFragmentManager?.findFragmentByTag("TravelCockpit")
        waitFor { cockpit() != null }
        assertTrue(cockpit() is TravelCockpitDialog)
        live.finish()
    }
}
