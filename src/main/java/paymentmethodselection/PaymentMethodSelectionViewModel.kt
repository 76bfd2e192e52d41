/*
 * Loads the user's payment methods from the repository on the IO dispatcher and turns them into an
 * ordered list of selection items. The result is published through a state flow as Loading,
 * Success or Error. Choosing a method or contract saves it to preferences and then rewrites the
 * current Success list so the chosen item is marked selected. The isBravaZo flag changes where the
 * highlighted method is read from and stored, keeps only the method types BravaZo supports, and
 * leaves out contracts.
 */
package paymentmethodselection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.MobservRepository
import app.payment.selection.ButtonItem
import app.payment.selection.HeaderItem
import app.payment.selection.ListItem
import app.payment.selection.PaymentMethodSelectionB2BItem
import app.payment.selection.PaymentMethodSelectionItem
import app.preferences.PaymentPrefs
import app.preferences.UserAccountStore
import app.tabs.BaseViewModelFactory
import app.ui.helpers.javaHashCode
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodsDto
import ch.sbb.mobile.android.vnext.common.dto.UserRoleDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PaymentMethodSelectionViewModel(
    private val mobservRepository: MobservRepository,
    private val accountPreferences: UserAccountStore,
    private val bravaZoPreferences: PaymentPrefs,
    private val isBravaZo: Boolean
) : ViewModel() {

    /**
     * Starts as Loading, so collectors see loading before the first fetch ends. It is writable
     * only here and read elsewhere through stateFlow.
     */
    private val state =
        MutableStateFlow<PaymentMethodSelectionState>(PaymentMethodSelectionState.Loading())

    val stateFlow: StateFlow<PaymentMethodSelectionState> = state.asStateFlow()
    /**
     * Taken from the last successfully fetched DTO. It stays null until a load succeeds, and a
     * failed reload leaves the previous value in place.
     */
    var allowedPaymentMethods: AllowedPaymentMethodsPerRole? = null

    init {
        loadPaymentMethods()
    }

    /**
     * Acts only when the current state is Success. While loading or after an error, a selection is
     * saved to preferences but nothing shown changes. The item whose id equals the argument gets
     * isSelected true, and all other method and contract items get false.
     */
    private fun markSelected(id: Long) {
        (stateFlow.value as? PaymentMethodSelectionState.Success)?.paymentMethods?.let {
            // Marked copies go into a new list, so the state flow emits and the items already shown
            // stay as they were for the list's diff.
            state.value = PaymentMethodSelectionState.Success(it.map { listItem ->
                when (listItem) {
                    is PaymentMethodSelectionItem -> listItem.copy(isSelected = listItem.id == id)
                    is PaymentMethodSelectionB2BItem -> listItem.copy(isSelected = listItem.id == id)
                    else -> listItem
                }
            })
        }
    }

    fun loadPaymentMethods() {
        // Set before the coroutine starts, so a reload shows loading right away.
        state.value = PaymentMethodSelectionState.Loading()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val paymentMethodsDto = mobservRepository.getUserPaymentMethods()
                allowedPaymentMethods = paymentMethodsDto.toAllowedPaymentMethods()
                buildItems(paymentMethodsDto)
            } catch (exception: Exception) {
                state.value = PaymentMethodSelectionState.Error(
                    UserFacingException.fromThrowable(
                        exception
                    )

                )
            }
        }
    }

    /**
     * Order of items: an optional combined header, then payment methods, then (outside BravaZo) a
     * contract header and contracts, and always a closing button.
     */
    fun buildItems(paymentMethodsDto: PaymentMethodsDto) {
        // ensure current preferences are in sync
        accountPreferences.setPaymentMethods(paymentMethodsDto)

        val items = mutableListOf<ListItem>()

        val hasB2cPaymentMethods = paymentMethodsDto.paymentMethods.isNotEmpty()
        // A role counts if it has payment methods or contracts, but only roles with contracts
        // produce rows further down.
        val hasB2bContracts =
            paymentMethodsDto.roles.any { it.paymentMethods.isNotEmpty() || it.contracts.isNotEmpty() }


        // The combined header appears only when both kinds are present. For example, two methods
        // and no roles give no header.
        if (hasB2cPaymentMethods && hasB2bContracts) {
            items.add(HeaderItem(R.string.bottom_sheet_choose_payment_plural))
        }

        // In BravaZo mode, the highlighted method comes from its own saved preference. Otherwise
        // it is the account default.
        val highlighted = if (isBravaZo) {
            bravaZoPreferences.paymentMethod?.let { PaymentMethodInfo.fromDto(it) }
        } else {
            accountPreferences.defaultPaymentMethod
        }

        // BravaZo lists only payment methods whose type it supports. A null type is left out.
        val paymentMethods =
            if (isBravaZo) paymentMethodsDto.paymentMethods.filter { it.paymentMethodType?.isSupportedByBravaZo() == true } else paymentMethodsDto.paymentMethods
        val paymentMethodLastIndex: Int = paymentMethodsDto.paymentMethods.lastIndex
        paymentMethods.forEachIndexed { index, paymentMethod ->
            val isHighlighted =
                PaymentMethodInfo.fromDto(paymentMethod) == highlighted
            items.add(
                PaymentMethodSelectionItem(
                    paymentMethod,
                    isHighlighted,
                    index == 0,
                    index == paymentMethodLastIndex
                )
            )
        }

        // Contracts are never shown in BravaZo mode.
        if (!isBravaZo) {
            val roles = paymentMethodsDto.roles

            if (hasB2bContracts) {
                items.add(HeaderItem(R.string.bottom_sheet_chose_b2b_plural))
            }

            // Only roles with contracts are indexed, so the first and last flags span the whole
            // contract block. With role A holding two contracts and role B one, A's first contract
            // is first and B's only contract is last.
            val rolesWithContracts = roles.filter { it.contracts.isNotEmpty() }
            rolesWithContracts
                .forEachIndexed { i, userRole ->

                    val roleContracts =
                        userRole.contracts.mapIndexed { j, contract ->

                            val method =
                                PaymentMethodInfo.createB2B(
                                    userRole.roleId,
                                    contract.contractId
                                )
                            // The label reads "organization (contract name)". The item is
                            // highlighted when its B2B info equals the saved one, which is the
                            // same form selectContract stores.
                            PaymentMethodSelectionB2BItem(
                                userRole,
                                contract.contractId,
                                "${userRole.organizationName} (${contract.name})",
                                method == highlighted,
                                i == 0 && j == 0,
                                i == rolesWithContracts.lastIndex && j == userRole.contracts.lastIndex
                            )
                        }

                    items.addAll(roleContracts)

                }
        }
        // The button is added in every mode, even when there are no methods or contracts.
        items.add(ButtonItem())

        state.value = PaymentMethodSelectionState.Success(items)
    }

    /**
     * Always stores the contract as the account default, even in BravaZo mode. It then marks the
     * item whose id matches contractId.hashCode().
     */
    fun selectContract(userRole: UserRoleDto, contractId: String) {
        accountPreferences.setDefaultPaymentMethod(
            PaymentMethodInfo.createB2B(
                userRole.roleId,
                contractId
            )
        )
        markSelected(contractId.hashCode().toLong())
    }

    /**
     * BravaZo keeps the whole DTO in its own preference, while the other mode stores the account
     * default as PaymentMethodInfo. The marked item is the one whose id equals the identifier's
     * javaHashCode.
     */
    fun selectPaymentMethod(paymentMethodDto: PaymentMethodDto) {
        if (isBravaZo) {
            bravaZoPreferences.paymentMethod = paymentMethodDto
        } else {
            accountPreferences.setDefaultPaymentMethod(PaymentMethodInfo.fromDto(paymentMethodDto))
        }
        markSelected(paymentMethodDto.identifier.javaHashCode())
    }

    /**
     * Passes its four values unchanged to a new view model on each createViewModel call.
     */
    class ViewModelFactory(
        private val mobservRepository: MobservRepository,
        private val accountPreferences: UserAccountStore,
        private val bravaZoPreferences: PaymentPrefs,
        private val isBravaZo: Boolean
    ) : BaseViewModelFactory<PaymentMethodSelectionViewModel>() {

        override fun createViewModel(): PaymentMethodSelectionViewModel {
            return PaymentMethodSelectionViewModel(
                mobservRepository,
                accountPreferences,
                bravaZoPreferences, isBravaZo
            )
        }
    }
}
