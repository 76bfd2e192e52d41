/*
 * Holds the selections for a B2B ticket payment: a contract detail fetched from the repository,
 * plus the chosen invoice office, cost center and payment method, each kept in its own state flow
 * seeded from a saved-state bundle. fetchContractDetail loads the contract once and picks its
 * first invoice office. Picking an office resets the cost center to that office's first one and
 * derives the payment method from the office's payment type. purchaseDataFlow combines the
 * selections and emits purchase data only when every required choice is present. The current
 * values are written back to the same bundle by a provider registered in init.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.data.MobservRepository
import app.tabs.ViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.B2BPurchaseDto
import ch.sbb.mobile.android.vnext.common.dto.ContractDetailDto
import ch.sbb.mobile.android.vnext.common.dto.CostCenterDto
import ch.sbb.mobile.android.vnext.common.dto.InvoiceOfficeDto
import ch.sbb.mobile.android.vnext.common.dto.InvoiceOfficeDto.PaymentType.BANK_CARD
import ch.sbb.mobile.android.vnext.common.dto.InvoiceOfficeDto.PaymentType.INVOICE
import ch.sbb.mobile.android.vnext.common.dto.InvoiceOfficeDto.PaymentType.LODGE_CARD
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection.SelectedPaymentMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class B2BSelectPaymentViewModel(
    private val mobservRepository: MobservRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Each state reads its start value from the bundle under SAVED_STATE_KEY, and it is null when
     * no bundle was saved.
     */
    private val contractDetailState = MutableStateFlow<ContractDetailDto?>(
        savedStateHandle.get<Bundle>(SAVED_STATE_KEY)?.getParcelable<ContractDetailDto>(KEY_CONTRACT_DETAIL)
    )
    val contractDetailFlow = contractDetailState.asStateFlow()

    private val invoiceOfficeState = MutableStateFlow<InvoiceOfficeDto?>(
        savedStateHandle.get<Bundle>(SAVED_STATE_KEY)?.getParcelable<InvoiceOfficeDto>(KEY_INVOICE_OFFICE)
    )
    val invoiceOfficeFlow = invoiceOfficeState.asStateFlow()

    private val costCenterState = MutableStateFlow<CostCenterDto?>(
        savedStateHandle.get<Bundle>(SAVED_STATE_KEY)?.getParcelable<CostCenterDto>(KEY_COST_CENTER)
    )

    private val paymentMethodState = MutableStateFlow<PaymentMethodDto?>(
        savedStateHandle.get<Bundle>(SAVED_STATE_KEY)?.getParcelable<PaymentMethodDto>(KEY_PAYMENT_METHOD)
    )
    val paymentMethodFlow = paymentMethodState.asStateFlow()

    /**
     * First: true if the selected invoice office has no cost centers; second: the selected cost center.
     */
    val costCenterValidityFlow = invoiceOfficeFlow.combine(costCenterState) { office, costCenter ->
        Pair(office?.costCenters?.isEmpty() == true, costCenter)
    }

    /**
     * Stays Loading until fetchContractDetail sets Success or Error.
     */
    private val viewStateState = MutableStateFlow<ViewState>(ViewState.Loading())
    val viewStateFlow = viewStateState.asStateFlow()

    /**
     * Started eagerly in viewModelScope, so value is current even before anyone collects. It emits
     * null while a required choice is missing.
     */
    val purchaseDataFlow = combine(
        invoiceOfficeFlow,
        costCenterState,
        paymentMethodFlow
    ) { office, costCenter, paymentMethod ->
        if (office == null) return@combine null
        // The when is exhaustive over the payment types, so a new type fails to compile here until
        // it is classified.
        val paymentMethodRequired = when (office.paymentType) {
            INVOICE -> false
            BANK_CARD, LODGE_CARD -> true
        }
        if (paymentMethodRequired && paymentMethod == null) return@combine null
        // For example, an office with two cost centers and no cost center chosen yields null. An
        // office with none yields a purchase whose costCenterId is null.
        if (office.costCenters.isNotEmpty() && costCenter == null) return@combine null
        SelectedPaymentMethod.B2B.PurchaseData(
            B2BPurchaseDto(office.invoiceOfficeId, costCenter?.costCenterId),
            if (paymentMethodRequired) paymentMethod else null
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Office is set first and the cost center reset to the new office's first, so a cost center
     * from the previous office never survives.
     */
    private fun selectInvoiceOffice(invoiceOffice: InvoiceOfficeDto?) {
        invoiceOfficeState.value = invoiceOffice
        costCenterState.value = invoiceOffice?.costCenters?.firstOrNull()
        updatePaymentMethod(invoiceOffice)
    }

    private fun updatePaymentMethod(invoiceOffice: InvoiceOfficeDto?) {
        val paymentMethod = when (invoiceOffice?.paymentType) {
            // Reads the contract state, so the contract must be stored before an office is
            // selected, as fetchContractDetail does.
            BANK_CARD -> contractDetailFlow.value?.paymentMethods?.firstOrNull()
            LODGE_CARD -> invoiceOffice.paymentMethod
            INVOICE -> null
            null -> null
        }
        paymentMethodState.value = paymentMethod
    }

    fun fetchContractDetail(roleId: String, contractId: String) {
        // A contract restored from saved state, or already loaded, skips the request and keeps the
        // restored selections.
        if (contractDetailFlow.value != null) {
            viewStateState.value = ViewState.Success
            return
        }
        // All writes in this block go to MutableStateFlow values, which may be set from the IO
        // dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            viewStateState.value = ViewState.Loading()
            val newViewState =
                try {
                    mobservRepository.getUserRoleContract(roleId, contractId)
                        .also { contractDetail ->
                            contractDetailState.value = contractDetail
                            selectInvoiceOffice(contractDetail.invoiceOffices.firstOrNull())
                        }
                    ViewState.Success
                } catch (e: Exception) {
                    // On failure the contract stays null, so a later call tries the request again.
                    Log.e(B2BSelectPaymentFragment.TAG, e.message, e)
                    ViewState.Error(UserFacingException.FACTORY.fromThrowable(e))
                }
            viewStateState.value = newViewState
        }
    }

    /**
     * Matches by name. A null or unknown name clears the cost center, which makes purchaseDataFlow
     * null when the office has cost centers. The call is ignored when no office is selected.
     */
    fun selectCostCenter(costCenterNumber: String?) {
        val selectedInvoiceOffice = invoiceOfficeFlow.value ?: return
        val selectedCostCenter =
            selectedInvoiceOffice.costCenters.find { it.name == costCenterNumber }
        costCenterState.value = selectedCostCenter
    }

    /**
     * An unknown name selects no office, which also clears the cost center and payment method.
     */
    fun selectInvoiceOfficeById(invoiceOfficeNumber: String?) {
        val contractDetail = contractDetailFlow.value ?: return
        val selectedInvoiceOffice =
            contractDetail.invoiceOffices.find { it.name == invoiceOfficeNumber }
        selectInvoiceOffice(selectedInvoiceOffice)
    }

    /**
     * Not checked against the office's payment type, but purchaseDataFlow drops the method for
     * INVOICE offices.
     */
    fun selectPaymentMethod(paymentMethod: PaymentMethodDto?) {
        paymentMethodState.value = paymentMethod
    }

    /**
     * Uses the same keys the state initializers read back.
     */
    private fun createSavedState() = bundleOf(
        KEY_CONTRACT_DETAIL to contractDetailFlow.value,
        KEY_INVOICE_OFFICE to invoiceOfficeFlow.value,
        KEY_COST_CENTER to costCenterState.value,
        KEY_PAYMENT_METHOD to paymentMethodState.value
    )

    /**
     * The provider runs each time state is saved, so the bundle holds the latest selections.
     */
    init {
        savedStateHandle.setSavedStateProvider(SAVED_STATE_KEY, ::createSavedState)
    }

    companion object {
        private const val SAVED_STATE_KEY = "SAVED_STATE_B2B_SELECT"
        private const val KEY_CONTRACT_DETAIL = "KEY_CONTRACT_DETAIL"
        private const val KEY_INVOICE_OFFICE = "KEY_INVOICE_OFFICE"
        private const val KEY_COST_CENTER = "KEY_COST_CENTER"
        private const val KEY_PAYMENT_METHOD = "KEY_PAYMENT_METHOD"
    }

    class Factory(
        private val mobservRepository: MobservRepository,
        savedStateRegistryOwner: SavedStateRegistryOwner
    ) : ViewModelFactory<B2BSelectPaymentViewModel>(savedStateRegistryOwner) {
        override fun create(savedStateHandle: SavedStateHandle) =
            B2BSelectPaymentViewModel(mobservRepository, savedStateHandle)
    }
}
