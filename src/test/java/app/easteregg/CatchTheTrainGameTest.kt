/*
 * Launches the main activity on the tickets section, opens the expired-tickets page, and
 * triple-taps its empty-list illustration to open the game dialog. The test then plays the render
 * thread's role: it reports the surface size, starts the game, and draws frames into an off-screen
 * bitmap. Between frames it idles the main looper so UI changes land, until the game-over view
 * shows or ten seconds pass. It then checks the score text and the saved high score, taps the
 * game-over button, and takes the activity through its lifecycle to destroy. A fake key store is
 * installed once before the class's tests run.
 */
package app.easteregg

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.calsara.FakeAndroidKeyStore
import app.preferences.AppPreferences
import app.tabs.InitFragmentHost
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.views.ErrorView
import ch.sbb.mobile.android.vnext.featureeasteregg.EasterEggView
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout
import elvifen.TicketsAndTravelcardsFragment
import elvifen.ExpiredTicketListFragment
import com.google.android.material.tabs.TabLayout
import navigation.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** From the start: a triple tap on the tickets tab's empty-list illustration opens the game; a hit ends it, the score is kept. */
@RunWith(RobolectricTestRunner::class)
// Own sandbox, so the high score and the singletons of this launch stay out of other test classes
// (a package without clock reads: the game's own classes must keep the real clock).
@Config(instrumentedPackages = ["features.registry"])
// The game draws real frames (the legacy canvas cannot draw a sprite that is partly off screen).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CatchTheTrainGameTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    @Test
    fun tripleTapOpensTheGameAndAHitEndsItWithTheScoreKept() {
        val app = RuntimeEnvironment.getApplication()
        // the game's looping music: the media info Robolectric's player needs for the app's sound
        val sound = Uri.parse("android.resource://${app.packageName}/${R.raw.sbbgame}")
        // The info gives a 60-second duration and no preparation delay. Robolectric's player fails
        // on a data source with no registered info, so this comes before the activity starts the
        // app's sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), ShadowMediaPlayer.MediaInfo(60_000, 0))
        // Written before the activity is built, so the main screen opens on the tickets section.
        AppPreferences.get(app).apply { setBoardingFlags(true, true); setSelectedFancyTab(Section.TICKETS_AND_TRAVELCARDS) }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Lets the activity's fragments attach before they are looked up.
        ShadowLooper.idleMainLooper()
        // the expired tickets page: empty when signed out
        val host = activity.supportFragmentManager.findFragmentByTag("f" + Section.TICKETS_AND_TRAVELCARDS.ordinal) as InitFragmentHost
        val tickets = host.childFragmentManager.fragments.first { it is TicketsAndTravelcardsFragment }
        (tickets.requireView().findViewById<SbbTabLayout>(R.id.tabsLayout).getChildAt(0) as TabLayout).getTabAt(1)!!.select()
        ShadowLooper.idleMainLooper()
        val expired = tickets.childFragmentManager.fragments.first { it is ExpiredTicketListFragment }
        val empty = expired.requireView().findViewById<ErrorView>(R.id.emptyListError)
        // The illustration can only be tapped while the empty state is shown.
        assertEquals(View.VISIBLE, empty.visibility)
        // Three clicks in a row, without idling in between, make the triple tap.
        repeat(3) { empty.binding.errorImage.performClick() }
        ShadowLooper.idleMainLooper()

        // The game is a fragment found by its class name, and its content is a child fragment
        // found the same way.
        val game = activity.supportFragmentManager.findFragmentByTag(CatchTheTrainGame.getClassName()) as CatchTheTrainGame
        val fragment = game.childFragmentManager.findFragmentByTag(EasterEggFragment.getClassName())!!
        val view = fragment.requireView()
        val egg = view.findViewById<EasterEggView>(R.id.easterEggView)
        // what the render thread does once the surface exists: sprites, then frames until an obstacle hits the runner
        egg.onSurfaceCreated(400, 800)
        egg.start()
        // Same size as the surface reported above, so frames are drawn at the size the sprites
        // were set up for.
        val canvas = Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888))
        val gameOver = view.findViewById<View>(R.id.gameOverView)
        // The ten-second deadline bounds the loop; if the game never ends, the visibility check
        // after it fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (gameOver.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            egg.drawFrame(canvas)
            ShadowLooper.idleMainLooper()
            // Each sleep lets real time pass between frames, since the game's classes read the
            // real clock.
            Thread.sleep(15)
        }
        assertEquals(View.VISIBLE, gameOver.visibility)
        // the first obstacle needs about a second to reach the runner: the score counts tenths of a second survived
        assertTrue(egg.score >= 5)
        // The score text is "Score: " followed by the number.
        assertEquals("Score: ${egg.score}", view.findViewById<TextView>(R.id.scoreText).text)
        // This class's sandbox starts with no stored score, so the first game's score becomes the
        // high score.
        assertEquals(egg.score, EasterEggPreferences.get(app).getHighScore())

        view.findViewById<View>(R.id.button).performClick()
        // The game-over button hides the game-over view again.
        assertEquals(View.GONE, gameOver.visibility)
        controller.pause().stop().destroy()
    }
}
