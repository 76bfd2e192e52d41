/*
 * Launches MainActivity through Robolectric with no intent, a shortcut's intent, links resolved
 * through the manifest, or a short link. Each test checks which pager page each start opens and
 * which fragment it puts into the plan tab's host. Every launch is recorded so that the @After
 * step can close it and store the plan as the selected tab again, because the app and its
 * preferences carry over between tests. The first test also covers the welcome dialog and the
 * published shortcuts; the shortcut test reuses them when an earlier launch already published
 * them.
 */
package ch.sbb.mobile.android.vnext.main

import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.viewpager2.widget.ViewPager2
import app.calsara.FakeAndroidKeyStore
import app.feature.control.FeatureToggle
import app.onboarding3.WelcomeDialogFragment
import app.preferences.AppPreferences
import app.tabs.InitFragmentHost
import braredex.ConnectionOverviewFragment
import connectiondetail.ConnectionDetailFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.SbbApplication
import features.registry.FeatureRegistry
import navigation.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import plan.PlanFragment
import shortlink.ShortLinkStub
import solvatix.ScreenDriver
import solvatix.TicketOptionsFragment

/** The start, the welcome dialog and links, short links and shortcuts, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The key store is installed before the Application is created for the first test.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * Builds the activity and records its controller for closing after the test. setup then runs
     * it through create, start and resume, and the main looper is idled so that work queued during
     * the start has run before the caller checks.
     */
    private fun launch(intent: Intent? = null): MainActivity {
        val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        started += controller
        return controller.setup().get().also { ShadowLooper.idleMainLooper() }
    }

    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    /** Later tests of the run share the app: its activities are closed, the start tab is the plan again. */
    @After
    fun closeActivities() {
        // Closing drives each recorded activity to destroyed, so none of them stays alive into the
        // next test.
        started.forEach { it.close() }
        AppPreferences.get(RuntimeEnvironment.getApplication()).setSelectedFancyTab(Section.PLAN)
    }

    /** A link as the system delivers it: resolved through the manifest's intent filters. */
    private fun link(url: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        // Restricting the intent to the app's own package makes resolveActivity pick this app's
        // filter; a link that no filter accepts fails at the !!.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // The class name is taken from the resolved filter, so the test opens whichever activity
        // the manifest assigns to the link.
        return intent.setClassName(target.packageName, target.name)
    }

    private fun MainActivity.pager() = findViewById<ViewPager2>(R.id.viewPager)

    /**
     * FragmentStateAdapter tags each page fragment "f" followed by its item id, which is looked up
     * here by the section's ordinal.
     */
    private fun MainActivity.host(section: Section) =
        supportFragmentManager.findFragmentByTag("f" + section.ordinal) as InitFragmentHost

    @Test
    fun startShowsTheSixTabsWithThePlanRootAndTheWelcomeOnlyOnFirstLaunch() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is SbbApplication)
        // as after a fresh install (the preferences object is one per process)
        AppPreferences.get(app).apply { setBoardingFlags(false, false); setSelectedFancyTab(Section.PLAN) }
        // SbbApplication.onCreate started the feature registry
        assertNotNull(FeatureRegistry.getFeature(FeatureToggle.EASTEREGG))

        val first = launch()
        // There is one page per Section, and index 0, the plan, is the start page after the stored
        // tab is reset.
        assertEquals(Section.values().size, first.pager().adapter!!.itemCount)
        assertEquals(0, first.pager().currentItem)
        assertTrue(first.host(Section.PLAN).childFragmentManager.fragments.any { it is PlanFragment })
        // The welcome dialog is expected because the boarding flags were just cleared.
        assertNotNull(first.supportFragmentManager.findFragmentByTag(WelcomeDialogFragment.tag))
        // its button shows its word and closes it
        ScreenDriver(first.window.decorView).waitFor(app.getString(R.string.onboarding_welcome_continue_button_title)).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(first.supportFragmentManager.findFragmentByTag(WelcomeDialogFragment.tag))
        // the start published the launcher shortcuts
        assertEquals(4, ShortcutManagerCompat.getDynamicShortcuts(app).size)

        // A second launch in the same process shows no welcome dialog.
        val second = launch()
        assertNull(second.supportFragmentManager.findFragmentByTag(WelcomeDialogFragment.tag))
    }

    @Test
    fun shortcutAndLinksOpenTheScreenTheyName() {
        val app = RuntimeEnvironment.getApplication()
        // Shortcuts exist only after some launch has published them. If this test runs first, one
        // extra launch publishes them before the TRIPS shortcut is picked.
        val shortcut = ShortcutManagerCompat.getDynamicShortcuts(app).ifEmpty {
            launch(); ShortcutManagerCompat.getDynamicShortcuts(app)
        }.first { it.id == "TRIPS" }
        assertEquals(Section.TRIPS.ordinal, launch(shortcut.intent).pager().currentItem)

        val tickets = launch(link("https://app.railapp.example/ticketlist"))
        assertEquals(Section.TICKETS_AND_TRAVELCARDS.ordinal, tickets.pager().currentItem)

        val timetable = launch(link("https://app.railapp.example/timetable?from=Bern&to=Olten&timemode=arrival"))
        // A timetable link stays on the plan page and places the connection overview in the plan
        // host.
        assertEquals(Section.PLAN.ordinal, timetable.pager().currentItem)
        assertNotNull(timetable.host(Section.PLAN).childFragmentManager.findFragmentByTag(ConnectionOverviewFragment.TAG))

        val trip = launch(link("https://app.railapp.example/trip?recon=R1&date=2026-12-14"))
        assertTrue(trip.host(Section.PLAN).childFragmentManager.findFragmentByTag(ConnectionDetailFragment.getTag()) is ConnectionDetailFragment)

        val offer = launch(link("https://app.railapp.example/tripoffer?recon=R1&class=1&travel=return"))
        // The offer screen is looked up under TicketOptionsFragment.requestKeyPrefix, which serves
        // as its fragment tag.
        assertTrue(offer.host(Section.PLAN).childFragmentManager.findFragmentByTag(TicketOptionsFragment.requestKeyPrefix) is TicketOptionsFragment)
    }

    @Test
    fun aShortLinkOpensTheScreenOfTheLinkItStandsFor() {
        // The stub answers the shortened link with a redirect; finally stops it even when an
        // assertion fails.
        val stub = ShortLinkStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            val short = stub.shorten("https://app.railapp.example/ticketlist")
            // The short link is not resolved through the manifest but addressed to MainActivity by
            // class.
            val activity = launch(Intent(Intent.ACTION_VIEW, Uri.parse(short)).setClass(app, MainActivity::class.java))
            // the redirect is followed off the main thread
            val end = System.currentTimeMillis() + 5_000
            // Polls for up to 5 seconds. Each round idles the main looper so that the outcome of
            // the background redirect can reach the pager, then sleeps 20 ms to give that thread
            // time.
            while (activity.pager().currentItem != Section.TICKETS_AND_TRAVELCARDS.ordinal && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(); Thread.sleep(20)
            }
            assertEquals(Section.TICKETS_AND_TRAVELCARDS.ordinal, activity.pager().currentItem)
        } finally {
            stub.stop()
        }
    }
}
