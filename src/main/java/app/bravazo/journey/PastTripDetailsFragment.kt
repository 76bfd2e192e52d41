/*
 * Shows a past trip by putting a JourneyDetailsContentFragment for the given journey id into this
 * fragment's child fragment manager, and tracks the past-trip details screen on every resume.
 */
package app.bravazo.journey

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.binding2.BravaZoHeaderBinding
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoPastTripDetailsScreen
import ch.sbb.mobile.android.vnext.featureeasyride.R
import tracking.AtiTrackingHelper

class PastTripDetailsFragment : BaseBindingFragment<BravaZoHeaderBinding>(R.layout.fragment_easy_ride_journey_details) {

    companion object {

        private const val ARG_JOURNEY_ID = "ARG_JOURNEY_ID"
        val TAG: String = PastTripDetailsFragment::class.java.canonicalName!!

        fun create(journeyId: String) = PastTripDetailsFragment().apply {
            arguments = bundleOf(ARG_JOURNEY_ID to journeyId)
        }
    }

    /**
     * Adds nothing if the id argument is missing; the child goes into android.R.id.content with no
     * back-stack entry.
     */
    private fun openTripDetails() {
        arguments?.getString(ARG_JOURNEY_ID)?.let {
            val journeyDetailsFragment = JourneyDetailsContentFragment.create(it)
            addFragment(
                journeyDetailsFragment,
                JourneyDetailsContentFragment.TAG,
                addToBackStack = false,
                childFragmentManager,
                android.R.id.content
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation, since after recreation the child fragment manager restores the
        // existing child and adding it again would duplicate it.
        if (savedInstanceState == null) {
            openTripDetails()
        }
    }

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.getInstance(requireContext()).trackScreen(
            trackingScreen = BravaZoPastTripDetailsScreen
        )
    }

    override fun createBinding(view: View) = BravaZoHeaderBinding.bind(view)

    override fun getScreenTag() = TAG
}
