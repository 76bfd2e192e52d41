package app.traveler

import androidx.core.os.bundleOf
import app.midetix.edit.EditMideTixContentFragment
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.traveler.MideTixTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ui.dialogs.ContentDialogFragment

/**
 * Dialog hosting EditMideTixContentFragment; all data comes from the fragment arguments set in
 * newInstance.
 */
class EditMideTixFragment : ContentDialogFragment() {

    override val title: String
        get() {
            return getString(R.string.profile_travelers_verbundabo_title)
        }

    override fun getContentTag(): String = EditMideTixContentFragment.getClassTag()

    override fun getContentFragment(): BaseBindingFragment<*> {
            val bundle = requireArguments()
            // A traveler is required; without one the content cannot be built and this throws.
            val traveler = bundle.getParcelable<TravelerModel>(ARG_TRAVELER)
                    ?: throw IllegalStateException("EditMideTixFragment must have traveler entity Argument")
            // A missing request code becomes an empty string.
            val requestCode = bundle.getString(ARG_REQUEST_CODE, "")
            // Null when no card was passed, which newInstance allows, presumably for a new card.
            val mideTixTravelCard = bundle.getParcelable<MideTixTravelCardModel>(ARG_FARE_NETWORK_TRAVEL_CARD)

            return EditMideTixContentFragment.newInstance(requestCode, traveler, mideTixTravelCard)
        }

    companion object {
        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
        private const val ARG_TRAVELER = "ARG_TRAVELER"
        private const val ARG_FARE_NETWORK_TRAVEL_CARD = "ARG_FARE_NETWORK_TRAVEL_CARD"

        val TAG: String = EditMideTixFragment::class.java.canonicalName!!

        fun newInstance(requestCode: String, travelerModel: TravelerModel, mideTixTravelCard: MideTixTravelCardModel?): EditMideTixFragment {
            val fragment = EditMideTixFragment()

            val args = bundleOf(
                    ARG_REQUEST_CODE to requestCode,
                    ARG_TRAVELER to travelerModel
            )
            // The card is stored only when present, so reading it back yields null otherwise.
            mideTixTravelCard?.let {
                args.putParcelable(ARG_FARE_NETWORK_TRAVEL_CARD, mideTixTravelCard)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
