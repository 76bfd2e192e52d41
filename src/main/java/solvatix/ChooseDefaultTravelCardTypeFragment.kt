/*
 * Lets the user pick a default travel card type from a radio group and saves it when the offers
 * button is pressed. The checked radio button is mapped to a TicketType held in a local variable
 * that both the click and change listeners share. Saving writes the type to the account store,
 * posts an empty fragment result and pops this fragment. When the store has a CalsaRa id, the
 * logged-in traveler record is also updated on an IO coroutine before the pop. A one-shot flag
 * gives only that result-driven pop the fade return transition.
 */
package solvatix

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionInflater
import app.binding.ChooseDefaultTravelCardTypeBinding
import app.pass.TicketType
import app.preferences.UserAccountStore
import app.db.tables.TravelersDbTable
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ChooseDefaultTravelCardTypeScreen
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.uicomponents.model.TicketOptionsHeaderData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tracking.AtiTrackingHelper

class ChooseDefaultTravelCardTypeFragment :
    BaseBindingFragment<ChooseDefaultTravelCardTypeBinding>(R.layout.fragment_choose_default_travel_card_type) {

    /**
     * Set just before a result-driven pop and cleared by getReturnTransition, so other returns use
     * the default transition.
     */
    private var pendingReturnTransition = false

    private val travelCardStore by lazy {
        UserAccountStore.getInstance(requireContext())
    }
    private val travelerRepository by lazy {
        TravelersDbTable(requireContext())
    }

    override fun createBinding(view: View) = ChooseDefaultTravelCardTypeBinding.bind(view)

    override fun getEnterTransition(): Any {
        return TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.fade_in_out)!!
    }

    override fun getReturnTransition(): Any? {
        // The flag is consumed on first read, so the fade applies to one return only.
        return if (pendingReturnTransition) {
            pendingReturnTransition = false
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.fade_in_out)
        } else {
            super.getReturnTransition()
        }
    }

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.getInstance(requireContext()).trackScreen(ChooseDefaultTravelCardTypeScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without header data the method returns before any listener is attached, so the offers
        // button does nothing.
        val headerData = requireArguments().getParcelable<Parcelable>(ARG_HEADER_DATA) as? TicketOptionsHeaderData ?: return
        binding.header.bindData(headerData)

        // Starts from the button checked in the layout; when nothing is checked the id is -1 and
        // falls to NONE.
        var travelType = travelTypeForCheckedId(binding.travelCardTypeGroup.checkedRadioButtonId)
        binding.seeOffersButton.setOnClickListener {
            saveTravelType(travelType)
        }

        binding.travelCardTypeGroup.setOnCheckedChangeListener { group, checkedId ->
            travelType = travelTypeForCheckedId(checkedId)
        }
    }

    // Goes back to the entry two steps below this one on the back stack.
    override fun handleBackPressed(): Boolean {
        val fm = parentFragmentManager
        if (fm.backStackEntryCount >= 3) {
            // With five entries this names the entry at index 2 and, with flag 0, pops the two
            // above it while keeping that entry.
            fm.popBackStack(fm.getBackStackEntryAt(fm.backStackEntryCount - 3).name, 0)
            return true
        }
        // With fewer than three entries, false leaves the back press to default handling.
        return false
    }

    private fun travelTypeForCheckedId(checkedId: Int) = when (checkedId) {
        binding.radioNoTravelCard.id -> TicketType.NONE
        binding.radioHalfFare.id -> TicketType.HALBTAX
        binding.radioGa2.id -> TicketType.GA_SECOND
        binding.radioGa1.id -> TicketType.GA_FIRST
        else -> TicketType.NONE
    }

    private fun finishWithResult() {
        setFragmentResult(REQUEST_KEY_TRAVEL_CARD_TYPE_CHOSEN, bundleOf())
        pendingReturnTransition = true
        parentFragmentManager.popBackStack()
    }

    private fun saveTravelType(travelType: TicketType) {
        travelCardStore.setDefaultTravelCardType(travelType)
        setFragmentResult(REQUEST_KEY_TRAVEL_CARD_TYPE_CHOSEN, bundleOf())
        pendingReturnTransition = true
        // Without a CalsaRa id only the local default is stored and no traveler record is
        // touched.
        if (!travelCardStore.hasCalsaRaId()) {
            finishWithResult()
        } else {
            // The database read and write run off the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val currentTraveler = travelerRepository.queryLoggedIn()
                    // The record is rewritten only when its card type differs from the chosen one.
                    if (currentTraveler.travelCardType != travelType) {
                        val updatedTraveler = currentTraveler.copy(travelCardType = travelType)
                        travelerRepository.storeOne(updatedTraveler)
                    }
                    // The pop is a fragment transaction, so it is switched back to the main
                    // thread.
                    withContext(Dispatchers.Main) { finishWithResult() }
                } catch (ex: Exception) {
                    // On failure the error is only logged, so the fragment stays open and the
                    // local default is already saved.
                    Log.e(TAG, ex.message, ex)
                }
            }
        }
    }

    companion object {
        private const val REQUEST_KEY_TRAVEL_CARD_TYPE_CHOSEN = "REQUEST_KEY_TRAVEL_CARD_TYPE_CHOSEN"
        private const val ARG_HEADER_DATA = "ARG_HEADER_DATA"

        private val TAG = ChooseDefaultTravelCardTypeFragment::class.java.canonicalName!!
        fun getTag() = TAG

        /**
         * The header data is required: onViewCreated reads it back under ARG_HEADER_DATA.
         */
        fun newInstance(ticketOptionsHeaderData: TicketOptionsHeaderData): ChooseDefaultTravelCardTypeFragment {
            val fragment = ChooseDefaultTravelCardTypeFragment()
            fragment.arguments = bundleOf(ARG_HEADER_DATA to ticketOptionsHeaderData)
            return fragment
        }
    }
}
