/*
 * Container screen that checks for its traveler argument and puts the traveler's full name in the
 * header. On first creation only, it adds the edit content as a child fragment with the same
 * request code, traveler and optional card. Back presses are answered by whether a child handled
 * them.
 */
package app.midetix.edit

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.binding.TravelerHeaderBinding
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel

/**
 * Container screen that shows the traveler's name in the header and hosts the edit content as a
 * child fragment.
 */
class EditFareNetworkFragment : BaseBindingFragment<TravelerHeaderBinding>(R.layout.fragment_fare_network_edit) {

    companion object {
        /**
         * The content fragment reads the same literal keys from its own copy of the arguments,
         * built by its newInstance.
         */
        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
        private const val ARG_TRAVELER = "ARG_TRAVELER"
        private const val ARG_FARE_NETWORK_TRAVEL_CARD = "ARG_FARE_NETWORK_TRAVEL_CARD"

        /**
         * canonicalName is non-null for this named top-level class, which is why the !! is used.
         */
        private val TAG: String = EditFareNetworkFragment::class.java.canonicalName!!

        /**
         * Public read access to the tag, which is the class's canonical name.
         */
        val tag: String
            get() = TAG

        /**
         * requestCode and the traveler are always put in the arguments. The card is added only
         * when editing an existing one; its absence means a new card.
         */
        fun newInstance(requestCode: String, travelerModel: TravelerModel, fareNetworkTravelCard: FareNetworkTravelCardModel?): EditFareNetworkFragment {
            val fragment = EditFareNetworkFragment()
            val bundle = bundleOf(ARG_REQUEST_CODE to requestCode, ARG_TRAVELER to travelerModel)
            if (fareNetworkTravelCard != null) {
                bundle.putParcelable(ARG_FARE_NETWORK_TRAVEL_CARD, fareNetworkTravelCard)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createBinding(view: View): TravelerHeaderBinding {
        return TravelerHeaderBinding.bind(view)
    }

    private fun addContentFragment() {
        val args = requireArguments()
        val traveler = args.getParcelable<TravelerModel>(ARG_TRAVELER)
                ?: throw IllegalStateException("EditMideTixFragment must have traveler entity Argument")
        val childFragmentManager = childFragmentManager
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // If the arguments have no request code, an empty string is passed on.
        val requestCode = args.getString(ARG_REQUEST_CODE, "")
        // The card, or null, is forwarded as it is, so the child runs in edit mode exactly when
        // this fragment was given a card.
        fragmentTransaction.replace(android.R.id.content, EditFareNetworkContentFragment.newInstance(requestCode, traveler, args.getParcelable(ARG_FARE_NETWORK_TRAVEL_CARD)))
        // commit schedules the transaction, so the child is attached later and not before onCreate
        // returns.
        fragmentTransaction.commit()
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        // After a restore, the child fragment manager re-creates the content fragment itself.
        // Adding it again would stack a duplicate.
        if (savedInstance == null)
            addContentFragment()
    }

    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        super.onViewCreated(view, savedInstance)
        // A missing traveler argument is a programming error, so it fails fast here as it does in
        // addContentFragment.
        val traveler = requireArguments().getParcelable<TravelerModel>(ARG_TRAVELER)
                ?: throw IllegalStateException("EditMideTixFragment must have traveler entity Argument")
        // The title is the first and family names joined by one space.
        binding.header.setTitle(traveler.firstName + " " + traveler.familyName)
    }

    /**
     * This screen adds no back handling of its own; it returns what hasBackHandledChild reports.
     */
    override fun handleBackPressed(): Boolean {
        return hasBackHandledChild()
    }
}
