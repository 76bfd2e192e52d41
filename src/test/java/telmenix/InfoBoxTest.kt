/*
 * Starts MainActivity under Robolectric against the backend given by withBackend, after storing an
 * info box text under the key "telmenix". It checks that the text shows in the first TelmeNixView
 * of the profile tab's box layout, and again in the GhettoBoxDetailDialog that a click on that
 * view opens. texts walks the view tree and find walks the fragment tree, and both are read only
 * after waitFor has seen the wanted view.
 */
package telmenix

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.calsara.FakeAndroidKeyStore
import app.preferences.AppPreferences
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.views.TelmeNixView
import mobserv.waitFor
import mobserv.withBackend
import navigation.Section
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// From the start: an info box the backend holds shows in the profile tab; tapping it opens its detail.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.mapbox.mapboxsdk", "ch.sbb.mobile.android.vnext.main"]) // see ConnectionDetailFragmentTest
class InfoBoxTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * Collects text depth-first, in child order, from TextViews that are shown and not blank.
     * isShown is tested first, so a hidden ViewGroup drops its whole subtree; a hidden layout
     * holding a TextView "x" adds nothing.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        // The order matters here: a TextView is not a ViewGroup, but the TextView branch has to
        // run before the ViewGroup branch for any view that is both.
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Searches depth-first through each fragment and then its child fragments, and returns the
     * first GhettoBoxDetailDialog found, or null when there is none.
     */
    private fun find(fragments: List<Fragment>): GhettoBoxDetailDialog? =
        fragments.firstNotNullOfOrNull { it as? GhettoBoxDetailDialog ?: find(it.childFragmentManager.fragments) }

    @Test
    fun theProfileShowsTheInfoBoxWhichOpensItsDetail() = withBackend { app ->
        store["telmenix"] = "Works on line S3"
        // The preferences are written before the activity is built, so MainActivity opens on the
        // profile tab.
        AppPreferences.get(app).apply { setBoardingFlags(true, true); setSelectedFancyTab(Section.PROFILE) }
        Robolectric.buildActivity(MainActivity::class.java).use { started ->
            val activity = started.setup().get()
            // Looks the view up again on every call; it gives null while the layout is missing or
            // while its first child is not a TelmeNixView.
            fun box() = activity.findViewById<LinearLayout>(R.id.ghettoBoxesLayout)?.getChildAt(0) as? TelmeNixView
            waitFor { box() != null }
            // The message lists every text that was found, so a failure shows what the box
            // displayed.
            assertTrue(texts(box()!!).toString(), "Works on line S3" in texts(box()!!))

            box()!!.performClick()
            // Waits for the dialog's view, not just the fragment, because texts reads
            // detail.rootView.
            waitFor { find(activity.supportFragmentManager.fragments)?.view != null }
            val detail = find(activity.supportFragmentManager.fragments)!!
            assertTrue(texts(detail.rootView).toString(), "Works on line S3" in texts(detail.rootView))
        }
    }
}
