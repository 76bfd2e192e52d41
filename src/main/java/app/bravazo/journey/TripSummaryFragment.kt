/*
 * Dialog whose content is a JourneyDetailsContentFragment; it supplies ContentDialogFragment its
 * title string, content tag and content fragment through overrides.
 */
package app.bravazo.journey

import android.os.Bundle
import app.tabs.SheetFragment
import ch.sbb.mobile.android.vnext.featureeasyride.R
import ui.dialogs.ContentDialogFragment

class TripSummaryFragment : ContentDialogFragment() {

    companion object {
        private const val ARG_JOURNEY_ID = "ARG_JOURNEY_ID"
        val className: String = TripSummaryFragment::class.java.canonicalName!!

        fun newInstance(): TripSummaryFragment {
            return TripSummaryFragment()
        }

    }

    private var journeyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null unless the arguments carry the key; newInstance sets no arguments.
        journeyId = arguments?.getString(ARG_JOURNEY_ID, null)
    }

    override fun getHashtag(): String {
        return getString(R.string.easy_ride_trip_summary_title)
    }

    override fun getContentTag(): String {
        return JourneyDetailsContentFragment.TAG
    }

    override fun getContentFragment(): SheetFragment<*> {
        // With no id, the content fragment is created without arguments and starts through
        // initWithTracker.
        return journeyId?.let { JourneyDetailsContentFragment.create(it) } ?: JourneyDetailsContentFragment.newInstance()
    }
}
