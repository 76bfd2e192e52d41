/*
 * Content dialog for editing a traveler's fare network travel card. newInstance packs the request
 * code, the traveler and an optional card into the arguments, and getContentFragment unpacks them
 * to build the EditFareNetworkContentFragment shown inside. The request code is handed on
 * unchanged, so the editor's result can go to the key the opener listens on. Because all input
 * lives in the arguments, a dialog the system recreates still has its data.
 */
package app.traveler

import androidx.core.os.bundleOf
import app.midetix.edit.EditFareNetworkContentFragment
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ui.dialogs.ContentDialogFragment

/**
 * Dialog hosting EditFareNetworkContentFragment; all data comes from the fragment arguments set in
 * newInstance.
 */
class EditFareNetworkFragment : ContentDialogFragment() {

    override val title: String
        get() {
            return getString(R.string.profile_travelers_verbundabo_title)
        }

    override fun getContentTag(): String = EditFareNetworkContentFragment.getClassTag()

    override fun getContentFragment(): BaseBindingFragment<*> {
            val bundle = requireArguments()
            // A traveler is required; without one the content cannot be built and this throws.
            val traveler = bundle.getParcelable<TravelerModel>(ARG_TRAVELER)
                    ?: throw IllegalStateException("EditMideTixFragment must have traveler entity Argument")
            // A missing request code becomes an empty string.
            val requestCode = bundle.getString(ARG_REQUEST_CODE, "")
            // Null when no card was passed, which newInstance allows, presumably for a new card.
            val fareNetworkTravelCard = bundle.getParcelable<FareNetworkTravelCardModel>(ARG_FARE_NETWORK_TRAVEL_CARD)

            return EditFareNetworkContentFragment.newInstance(requestCode, traveler, fareNetworkTravelCard)
        }

    companion object {
        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
        private const val ARG_TRAVELER = "ARG_TRAVELER"
        private const val ARG_FARE_NETWORK_TRAVEL_CARD = "ARG_FARE_NETWORK_TRAVEL_CARD"

        /**
         * TAG is the canonical class name, and callers use it as the fragment tag when showing
         * this dialog; the !! holds because a named top-level class always has a canonical name.
         */
        val TAG: String = EditFareNetworkFragment::class.java.canonicalName!!

        /**
         * The traveler is required here, which matches the check in getContentFragment. The card
         * may be null, e.g. when a tapped id matched no card in LoggedInTravelerDetailDialog.
         */
        fun newInstance(requestCode: String, travelerModel: TravelerModel, fareNetworkTravelCard: FareNetworkTravelCardModel?): EditFareNetworkFragment {
            val fragment = EditFareNetworkFragment()

            val args = bundleOf(
                    ARG_REQUEST_CODE to requestCode,
                    ARG_TRAVELER to travelerModel
            )
            // The card is stored only when present, so reading it back yields null otherwise.
            fareNetworkTravelCard?.let {
                args.putParcelable(ARG_FARE_NETWORK_TRAVEL_CARD, fareNetworkTravelCard)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
