package com.cyletec.ui.sbb

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyletec.auth.AxonError
import com.cyletec.auth.api.api.ApiCallback
import com.cyletec.auth.api.api.ConfigurationApi
import com.cyletec.vibe.VibeSdk
import com.cyletec.standin.CockpitServerStandIn
import com.cyletec.ui.sbb.cockpit.community.CommunityListActivity
import com.cyletec.ui.sbb.cockpit.persistence.CockpitSettings
import com.cyletec.ui.sbb.cockpit.view.TravelAssistantActivity
import com.cyletec.ui.sbb.cockpit.onboarding.TermsAndConditionsActivity
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import org.robolectric.shadows.ShadowSensor
import com.cyletec.ui.sbb.configuration.TravelCockpitConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 37, the travel cockpit, reached through the SBB entry point against the cockpit servers' stand-in:
 * communities, switching the assistant on (sensing starts), the server's journeys, the terms screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TravelCockpitJobTest {

    private lateinit var server: CockpitServerStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = CockpitServerStandIn.shared()
        server.addJourney("Bern", "Zürich HB", "TRAIN", System.currentTimeMillis(), 56)
        app.getSharedPreferences(ConfigurationApi.SETTINGS_FILE, Context.MODE_PRIVATE).edit()
            .putString(ConfigurationApi.CONFIG_URL_KEY, server.url()).commit()
        CockpitSettings(app).apiKey = "standin-key"
        SBB.initialise(app, TravelCockpitConfiguration(null))
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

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
    fun cockpitListsCommunitiesStartsSensingOnceSwitchedOnAndShowsTheJourneys() {
        assertTrue(register()!!.isNotEmpty())
        val communities = Robolectric.buildActivity(CommunityListActivity::class.java).setup().get()
            .findViewById<RecyclerView>(com.cyletec.ui.R.id.recycler_view)
        waitFor { (communities.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, communities.adapter!!.itemCount)

        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        CockpitSettings(app).apply { setIntroductionFinished(true); setFinishOnboarding(true); disableAssistant() }
        val activity = Robolectric.buildActivity(TravelAssistantActivity::class.java).setup().get()
        activity.findViewById<View>(com.cyletec.ui.R.id.btn_enable_assistant).performClick()
        val journeys = activity.findViewById<ViewPager>(com.cyletec.ui.R.id.axon_highlight_journeys_recycler)
        waitFor { VibeSdk.getSensing().isSensing && (journeys.adapter?.count ?: 0) > 0 }
        assertTrue(CockpitSettings(app).isAssistantEnabled)
        assertTrue(VibeSdk.getSensing().isSensing)
        assertTrue(server.log.contains("GET /v1/sensing-region 200"))
        // one page per journey the server reported, plus the "all trains" page
        assertEquals(2, journeys.adapter!!.count)
        journeys.measure(1080, 600); journeys.layout(0, 0, 1080, 600)
        val from = journeys.findViewById<TextView>(com.cyletec.ui.R.id.axon_list_frequent_journey_departure)
        assertEquals("Bern", from.text.toString())

        SBB.getInstance().showTermsAndConditions(activity)
        val terms = Robolectric.buildActivity(TermsAndConditionsActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        val page = terms.findViewById<WebView>(com.cyletec.ui.R.id.web_view)
        waitFor { shadowOf(page).lastLoadedUrl != null }
        assertEquals(server.url() + "terms/1.0/en.html", shadowOf(page).lastLoadedUrl)
    }
}
