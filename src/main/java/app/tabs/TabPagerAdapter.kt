/*
 * Builds one InitFragmentHost per tab class for a ViewPager2 and routes tab open, close and
 * reselect events to the host found by tag. bindTab hands a TabEntry to its host, or parks it
 * until any fragment attaches to the activity's manager and then retries.
 */
package app.tabs

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity
import navigation.SectionTabListener
import kotlin.reflect.KClass

class TabPagerAdapter(
    private val fragmentActivity: SbbBaseActivity,
    private val tabDefinitions: List<KClass<out BaseBindingFragment<*>>>
) : FragmentStateAdapter(fragmentActivity), SectionTabListener {
    /**
     * Holds at most one undelivered entry; a newer bindTab call overwrites it.
     */
    private var pendingTab: TabEntry? = null

    init {
        // Re-deliver a pending tab entry whenever a fragment attaches.
        fragmentActivity.supportFragmentManager.addFragmentOnAttachListener { _, _ ->
            pendingTab?.let { bindTab(it) }
        }
    }

    fun bindTab(data: TabEntry) {
        // Relies on FragmentStateAdapter tagging fragments "f" plus item id, which equals position
        // by default.
        val fragment = fragmentActivity.supportFragmentManager.findFragmentByTag("f" + data.index)
        val host = fragment as? InitFragmentHost
        if (host != null) {
            host.applyPendingFragment(data)
            pendingTab = null
        } else {
            // The host is not created yet, so the attach listener retries later.
            pendingTab = data
        }
    }

    override fun createFragment(position: Int): Fragment = InitFragmentHost.newInstance(tabDefinitions[position])
    override fun getItemCount(): Int = tabDefinitions.size

    override fun onTabOpened(position: Int) {
        (fragmentActivity.supportFragmentManager.findFragmentByTag("f" + position) as? InitFragmentHost)?.navigateBack()
    }

    override fun onTabClosed(position: Int) {
        (fragmentActivity.supportFragmentManager.findFragmentByTag("f" + position) as? InitFragmentHost)?.popToInitFragment()
    }

    override fun onTabReselected(position: Int) {
        (fragmentActivity.supportFragmentManager.findFragmentByTag("f" + position) as? InitFragmentHost)?.navigateForward()
    }

    class TabEntry(val index: Int, val fragment: Fragment, val tag: String)
}
