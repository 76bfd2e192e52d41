/*
 * Onboarding sheet where the user picks a default travel card type from a radio group. The chosen
 * type lives in a local variable that the checked-change listener and the continue button share.
 * On continue, the type is written to UserAccountStore and then copied onto the logged-in traveler
 * row on the IO dispatcher, and the sheet closes on the main thread.
 */
package bravazo.onboarding

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.binding2.TravelCardTypeBinding
import app.db.tables.TravelersDbTable
import app.pass.TicketType
import app.preferences.UserAccountStore
import app.tabs.SheetFragment
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ChooseDefaultTravelCardTypeScreen
import ch.sbb.mobile.android.vnext.featureeasyride.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tracking.AtiTrackingHelper

class BravaZoOnboardingTravelCardFragment :
    SheetFragment<TravelCardTypeBinding>(R.layout.fragment_easy_ride_onboarding_travel_card) {

    companion object {

        val tag: String = BravaZoOnboardingTravelCardFragment::class.java.canonicalName
        fun newInstance() = BravaZoOnboardingTravelCardFragment()

        /**
         * Setup is needed only when hasCkmOrIal is false and no default type is stored yet; either
         * condition on its own skips it.
         */
        fun isTravelCardSetupNeeded(accountPreferences: UserAccountStore): Boolean {
            val hasDefaultTravelCardType = accountPreferences.getDefaultTravelCardType() != null
            return !accountPreferences.hasCkmOrIal() && !hasDefaultTravelCardType
        }
    }

    /**
     * Lazy, so requireContext is first called on use, after the fragment is attached.
     */
    private val accountPreferencesLazy = lazy { UserAccountStore.get(requireContext()) }
    private val accountPreferences get() = accountPreferencesLazy.value

    private val repositoryLazy = lazy { TravelersDbTable(requireContext()) }
    private val repository get() = repositoryLazy.value

    override fun createBinding(view: View): TravelCardTypeBinding {
        return TravelCardTypeBinding.bind(view)
    }

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.get(requireContext())
            .trackScreen(ChooseDefaultTravelCardTypeScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.continueButton.text = getString(R.string.add_manual_abo_button_text)

        // Seeded from the group's state when the view is built, so a preselected button counts
        // even if the user never changes it; both listeners below read or write this variable.
        var travelCardType = mapCheckedIdToTravelCardType(binding.travelCardTypeGroup.checkedRadioButtonId)

        binding.continueButton.setOnClickListener {
            saveTravelType(travelCardType)
        }

        binding.travelCardTypeGroup.setOnCheckedChangeListener { _, checkedId ->
            travelCardType = mapCheckedIdToTravelCardType(checkedId)
        }
    }

    /**
     * Any id not matching the four buttons, such as -1 when nothing is checked, falls back to
     * NONE.
     */
    private fun mapCheckedIdToTravelCardType(checkedId: Int): TicketType {
        return when (checkedId) {
            binding.radioNoTravelCard.id -> TicketType.NONE
            binding.radioHalfFare.id -> TicketType.HALBTAX
            binding.radioGA2.id -> TicketType.GA_SECOND
            binding.radioGA1.id -> TicketType.GA_FIRST
            else -> TicketType.NONE
        }
    }

    private fun saveTravelType(travelCardType: TicketType) {
        // The preference is written synchronously before the coroutine starts, so it is kept even
        // if the database step fails.
        accountPreferences.setDefaultTravelCardType(travelCardType)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val loggedIn = repository.queryLoggedIn()
                // Skips the write when the row already has this type.
                if (loggedIn.travelCardType != travelCardType) {
                    repository.storeOne(loggedIn.copy(travelCardType = travelCardType))
                }
            } catch (e: Exception) {
                Log.e(BravaZoOnboardingTravelCardFragment.tag, e.message, e)
            }
            // Dismissal touches fragment UI, so it switches back from IO to the main thread.
            withContext(Dispatchers.Main) {
                popParentBackStackOrDismiss()
            }
        }
    }

    override fun handleBackPressed(): Boolean {
        popParentBackStackOrDismiss()
        // Returning true marks the back press as consumed.
        return true
    }

}
