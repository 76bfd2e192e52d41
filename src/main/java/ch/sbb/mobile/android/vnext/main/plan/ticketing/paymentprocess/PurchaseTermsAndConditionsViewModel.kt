/*
 * Holds the user's terms-and-conditions acceptance and advertising choice for a purchase as state
 * flows, and turns them into the update DTO. In init, a saved-state provider is registered that
 * writes both flow values into one bundle. The flows read that bundle back at construction, or
 * fall back to defaults when it is missing. The nested factory passes the preconditions and a
 * SavedStateHandle to the constructor.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsDto
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsUpdateDto
import ch.sbb.mobile.android.vnext.common.dto.TermsAndConditionsUpdateDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import androidx.savedstate.SavedStateRegistryOwner
import app.tabs.ViewModelFactory as AbstractSavedStateViewModelFactory

class PurchaseTermsAndConditionsViewModel(
    private val purchasePreconditions: PurchasePreconditionsDto,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    companion object {
        private const val SAVED_STATE_GUEST_PURCHASE = "SAVED_STATE_GUEST_PURCHASE"
        private const val KEY_ACCEPTED_TERMS = "KEY_ACCEPTED_TERMS"
        private const val KEY_USER_WANTS_TO_SEE_ADS = "KEY_USER_WANTS_TO_SEE_ADS"
    }

    init {
        // The lambda runs only when state is saved, after construction, so it can refer to flows
        // declared further down.
        savedStateHandle.setSavedStateProvider(SAVED_STATE_GUEST_PURCHASE) {
            bundleOf(
                KEY_ACCEPTED_TERMS to acceptedTerms.value,
                KEY_USER_WANTS_TO_SEE_ADS to wantsAds.value
            )
        }
    }

    /**
     * Each key is the string sent as the terms state in the update DTO.
     */
    private enum class AcceptanceState(val key: String) {
        ACTIVE("ACTIVE"),
        INACTIVE("INACTIVE"),
        UNDEFINED("UNDEFINED")
    }

    /**
     * A missing approval flag counts as required, and a missing update flag counts as not an
     * update.
     */
    val termsRequired = purchasePreconditions.termsAndConditions.isApprovalRequired ?: true
    val termsOptional = purchasePreconditions.termsAndConditions.isUpdate ?: false
    val adsAvailable = purchasePreconditions.marketingPermission.isDecisionRequired
    val content = purchasePreconditions.termsAndConditions.content ?: "no content"

    val acceptedTerms = MutableStateFlow(savedStateHandle.get<Bundle>(SAVED_STATE_GUEST_PURCHASE)?.getBoolean(KEY_ACCEPTED_TERMS) ?: false)
    /**
     * Without a saved bundle, the ads choice starts from the preconditions' enabled flag.
     */
    val wantsAds = MutableStateFlow(savedStateHandle.get<Bundle>(SAVED_STATE_GUEST_PURCHASE)?.getBoolean(KEY_USER_WANTS_TO_SEE_ADS) ?: purchasePreconditions.marketingPermission.enabled)

    // Terms count as accepted when they are not required
    val mappedTermsFlow: Flow<Boolean> = acceptedTerms.map { it || !termsRequired }

    class ViewModelFactory(
        private val purchasePreconditions: PurchasePreconditionsDto,
        savedStateRegistryOwner: SavedStateRegistryOwner
    ): AbstractSavedStateViewModelFactory<PurchaseTermsAndConditionsViewModel>(savedStateRegistryOwner) {
        override fun createViewModel(savedStateHandle: SavedStateHandle): PurchaseTermsAndConditionsViewModel {
            return PurchaseTermsAndConditionsViewModel(purchasePreconditions, savedStateHandle)
        }
    }

    /**
     * Each choice maps to UNDEFINED when it does not apply, otherwise to ACTIVE or INACTIVE. For
     * example, with ads available and wantsAds false, the marketing value is false. With ads
     * unavailable it is null whatever wantsAds holds. Terms that are not required are sent as
     * UNDEFINED, together with the preconditions' version.
     */
    fun buildUpdateDto(): PurchasePreconditionsUpdateDto {
        val termsState = if (!termsRequired) AcceptanceState.UNDEFINED
                         else if (acceptedTerms.value) AcceptanceState.ACTIVE
                         else AcceptanceState.INACTIVE

        val adsState = if (!adsAvailable) AcceptanceState.UNDEFINED
                       else if (wantsAds.value) AcceptanceState.ACTIVE
                       else AcceptanceState.INACTIVE

        return PurchasePreconditionsUpdateDto(
            if (adsState == AcceptanceState.UNDEFINED) null else wantsAds.value,
            TermsAndConditionsUpdateDto(termsState.key, purchasePreconditions.termsAndConditions.version)
        )
    }
}
