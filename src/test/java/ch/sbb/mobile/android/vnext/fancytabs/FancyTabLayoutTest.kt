/*
 * Inflates the main layout in a bare activity, gives its pager one blank full-size page per
 * Section and wires the fancy tabs to it. Selecting a tab moves the pager to that tab's page once
 * the main looper has run. A checkmark adds one child view to the tab layout, but only for a tab
 * that is not open, and opening that tab removes it again.
 */
package ch.sbb.mobile.android.vnext.fancytabs

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityMainBinding
import navigation.Section
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// Application: the manifest's SbbApplication joins once it compiles.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FancyTabLayoutTest {

    /**
     * One empty page per Section, so every tab has a page to open; the -1 layout params are
     * match-parent, which ViewPager2 requires of its pages.
     */
    private class Pages : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        override fun getItemCount() = Section.values().size
    }

    @Test
    fun aTabOpensItsPageAndOverlaysStayOffTheOpenTab() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val binding = ActivityMainBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        binding.viewPager.adapter = Pages()
        binding.fancyTabs.setupWith(binding.viewPager)

        binding.fancyTabs.selectFancyTab(Section.PROFILE)
        // Idling the main looper lets any pending page change finish before currentItem is read.
        ShadowLooper.idleMainLooper()
        assertEquals(Section.PROFILE.ordinal, binding.viewPager.currentItem)

        // Baseline child count: each visible checkmark adds exactly one child, which is how the
        // test detects it.
        val children = binding.fancyTabs.childCount
        binding.fancyTabs.showCheckmark(Section.PROFILE)
        assertEquals(children, binding.fancyTabs.childCount)
        binding.fancyTabs.showCheckmark(Section.PLAN)
        assertEquals(children + 1, binding.fancyTabs.childCount)

        // Opening the tab clears its checkmark.
        binding.fancyTabs.selectFancyTab(Section.PLAN)
        ShadowLooper.idleMainLooper()
        // The plan's page is expected at index 0 of this pager.
        assertEquals(0, binding.viewPager.currentItem)
        assertEquals(children, binding.fancyTabs.childCount)
    }
}
