/*
 * Shows connection details as tabs in a ViewPager2 that cannot be swiped. It holds either one
 * journey-information page built from an action URL, or a journey-information page plus a
 * train-formation page for a trip section. The factory methods fill the arguments bundle, onCreate
 * turns it into the tab list and starting tab, and onViewCreated wires the pager, tab layout and
 * toolbar title. Child pages send their transport info and last-update time back as fragment
 * results, which go into the header.
 */
package app.tripdetails

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import app.binding.ConnectionAdditionalDetailsBinding
import app.journeyinfo.JourneyInformationFragment
import app.state.TabPagerAdapter
import app.tabs.BaseBindingFragment
import app.dralevan.TrainFormationFragment
import app.ui.helpers.booleanToInt
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.TransportInfo
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout.TabFragment
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout.TabItem

class ConnectionDetailsFragment :
    BaseBindingFragment<ConnectionAdditionalDetailsBinding>(R.layout.fragment_connection_additional_details),
    TabFragment {

    private lateinit var tabs: List<TabItem>
    /**
     * A value of -1 means no tab is waiting to be selected; any other index is applied once in
     * onViewCreated and then reset.
     */
    private var selectedTabIndex: Int = -1
    private var showTabs: Boolean = true

    companion object Factory {

        val tag: String = ConnectionDetailsFragment::class.java.canonicalName!!

        private const val ARG_JOURNEY_INFORMATION_ACTION_URL = "ARG_JOURNEY_INFORMATION_ACTION_URL"
        private const val ARG_TRIP_APP_ID = "ARG_TRIP_APP_ID"
        private const val ARG_SECTION_IDX = "ARG_SECTION_IDX"
        private const val ARG_OPEN_FORMATION = "ARG_OPEN_FORMATION"
        private const val ARG_SHOW_TABS = "ARG_SHOW_TABS"

        /**
         * Journey mode always hides the tabs and writes no trip or formation arguments, so
         * restoreTabs builds a single tab.
         */
        fun newInstanceForJourney(journeyInformationActionUrl: String) =
            ConnectionDetailsFragment().apply {
                arguments = bundleOf(
                    ARG_JOURNEY_INFORMATION_ACTION_URL to journeyInformationActionUrl,
                    ARG_SHOW_TABS to false
                )
            }

        fun newInstance(
            tripAppId: String?,
            sectionIndex: Int,
            openFormation: Boolean,
            showTabs: Boolean
        ) = ConnectionDetailsFragment().apply {
            arguments = bundleOf(
                ARG_TRIP_APP_ID to tripAppId,
                ARG_SECTION_IDX to sectionIndex,
                ARG_OPEN_FORMATION to openFormation,
                ARG_SHOW_TABS to showTabs
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: return
        showTabs = args.getBoolean(ARG_SHOW_TABS, true)
        if (selectedTabIndex == -1) {
            // The open-formation flag, converted by booleanToInt, gives the starting index; the
            // formation page is the second entry of the two-tab list.
            selectedTabIndex = args.getBoolean(ARG_OPEN_FORMATION, false).booleanToInt()
        }
        restoreTabs(args)

        // Listeners for both child types are registered whichever tab set is built. With this
        // fragment as lifecycle owner, results are delivered only while it is at least started.
        registerTransportInfoListener(JourneyInformationFragment.headerInfoKey)
        registerLastUpdateListener(JourneyInformationFragment.lastUpdateKey)
        registerTransportInfoListener(TrainFormationFragment.headerInfoKey)
        registerLastUpdateListener(TrainFormationFragment.lastUpdateKey)
    }

    override fun createBinding(view: View) = ConnectionAdditionalDetailsBinding.bind(view)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding
        val pagerAdapter = TabPagerAdapter(this, tabs)
        binding.viewPager.adapter = pagerAdapter
        // Swiping is off, so pages change only through the tab layout or setCurrentItem.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps the toolbar title matched to the page, using the title resource of the tab
                // at that position.
                binding.toolbar.title = binding.viewPager.resources.getString(tabs[position].tabTitleRes)
            }
        })
        if (selectedTabIndex != -1) {
            // Jumps without animation, then clears the index so a later view recreation does not
            // force this tab again.
            binding.viewPager.setCurrentItem(selectedTabIndex, false)
            selectedTabIndex = -1
        }

        // Attach the tab layout to the viewpager.
        binding.tabsLayout.setTabs(tabs, binding.viewPager)
        binding.tabsLayout.isVisible = showTabs
    }

    private fun restoreTabs(bundle: Bundle) {
        // The presence of the action URL key alone chooses journey mode, since only
        // newInstanceForJourney writes that key.
        tabs = if (bundle.containsKey(ARG_JOURNEY_INFORMATION_ACTION_URL)) {
            // Each tab holds a factory lambda rather than a fragment, so the page is built from
            // the arguments bundle only when the lambda is invoked.
            listOf(
                TabItem(
                    {
                        val url = bundle.getString(ARG_JOURNEY_INFORMATION_ACTION_URL, "")
                        JourneyInformationFragment.createForActionUrl(url)
                    },
                    R.string.label_fahrtinformationen
                )
            )
        } else {
            listOf(
                TabItem(
                    {
                        // Both trip pages read the same trip id and section index; a missing index
                        // reads as 0.
                        JourneyInformationFragment.createForSection(
                            bundle.getString(ARG_TRIP_APP_ID),
                            bundle.getInt(ARG_SECTION_IDX),
                        )
                    },
                    R.string.label_fahrtinformationen
                ),
                TabItem(
                    {
                        TrainFormationFragment.newInstance(
                            bundle.getString(ARG_TRIP_APP_ID),
                            bundle.getInt(ARG_SECTION_IDX),
                        )
                    },
                    R.string.title_dralevan
                )
            )
        }
    }

    private fun registerTransportInfoListener(key: String) {
        childFragmentManager.setFragmentResultListener(key, this) { requestKey, bundle ->
            onTransportInfoResult(key, this, requestKey, bundle)
        }
    }

    private fun registerLastUpdateListener(key: String) {
        childFragmentManager.setFragmentResultListener(key, this) { requestKey, bundle ->
            onLastUpdateResult(key, this, requestKey, bundle)
        }
    }

    private fun onTransportInfoResult(
        key: String,
        f: ConnectionDetailsFragment,
        requestKey: String,
        bundle: Bundle
    ) {
        // The transport info sits in the result bundle under the same key the listener was
        // registered with; if it is absent, the header receives null.
        val transportInfo = bundle.getParcelable<TransportInfo>(key)
        f.binding.header.transportInfo = transportInfo
    }

    private fun onLastUpdateResult(
        key: String,
        f: ConnectionDetailsFragment,
        requestKey: String,
        bundle: Bundle
    ) {
        // A missing last-update value falls back to 0.
        val lastUpdate = bundle.getLong(key, 0L)
        f.setLastUpdateTimestamp(lastUpdate)
    }

    private fun setLastUpdateTimestamp(timestamp: Long) {
        // Animate size change of the layout items.
        TransitionManager.beginDelayedTransition(binding.content, AutoTransition())
        // This has to come after beginDelayedTransition so the header's size change is captured
        // and animated.
        binding.header.lastUpdateTimestamp = timestamp
    }

    override fun onShown() {
        onTabShown()
    }

    override fun onHidden() {
        // Delegates explicitly to the default onHidden of TabFragment.
        super<TabFragment>.onHidden()
    }

    /**
     * Back handling is left to child fragments through hasBackHandledChild.
     */
    override fun handleBackPressed() = hasBackHandledChild()
}
