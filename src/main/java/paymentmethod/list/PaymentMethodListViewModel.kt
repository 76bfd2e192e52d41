/*
 * Loads the user's payment methods and deletes single ones through the repository on
 * Default-dispatcher coroutines, turning each returned PaymentMethodsDto into a flat item list for
 * the adapter. Both paths store the DTO in accountPreferences and publish the items through
 * itemsFlow. Loading moves viewState between Loading, Success and Error. Removal sets Success when
 * it succeeds and reports failure and completion through one-shot events. Load and remove each
 * keep their own job, so a new call of one kind cancels only the previous call of that kind.
 */
package paymentmethod.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.connection.mapper.SingleEvent
import app.data.MobservRepository
import app.items.payment.PaymentMethodEmptyItem
import app.items.payment.PaymentMethodHeaderItem
import app.items.payment.PaymentItem
import app.items.payment.PaymentMethodItem
import app.preferences.PaymentPrefs
import app.preferences.UserAccountStore
import app.tabs.BaseViewModelFactory

import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodsDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo
import ch.sbb.mobile.android.vnext.common.state.ViewState

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PaymentMethodListViewModel(
    private val mobservRepository: MobservRepository, private val accountPreferences: UserAccountStore,
    private val bravaZoPreferences: PaymentPrefs
) : ViewModel() {

    /**
     * Held so that a repeated call can cancel the earlier coroutine of the same kind before it
     * starts another one.
     */
    private var loadJob: Job? = null
    private var removeJob: Job? = null
    /**
     * Replaced from the returned DTO after every successful load or removal; it is written from a
     * Default-dispatcher coroutine and stays null until the first success.
     */
    var allowedPaymentMethods: AllowedPaymentMethodsPerRole? = null

    /**
     * Starts as Loading(true) until loadPaymentMethods or a successful removal publishes another
     * state.
     */
    private val mViewStateFlow = MutableStateFlow<ViewState>(ViewState.Loading(true))
    val viewState: StateFlow<ViewState> = mViewStateFlow.asStateFlow()

    /** A failed removal's error, with the method id and role id it was asked for, so it can be retried. */
    private val _removeError = SingleEvent<Triple<UserFacingException, String, String?>>()

    val errors: Flow<Triple<UserFacingException, String, String?>> = _removeError.flow

    private val mItemsFlow = MutableStateFlow<List<PaymentItem>?>(null)
    var itemsFlow: StateFlow<List<PaymentItem>?> = mItemsFlow.asStateFlow()
        private set

    private val _removed = SingleEvent<Unit>()

    val removedFlow: Flow<Unit> = _removed.flow

    fun loadPaymentMethods() {
        // The flag is true when an item list has already been published to itemsFlow, and false on
        // the first load.
        mViewStateFlow.value = ViewState.Loading(itemsFlow.value != null)
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.Default) {
            try {
                val paymentMethods = mobservRepository.getUserPaymentMethods(true)
                allowedPaymentMethods = paymentMethods.toAllowedPaymentMethods()
                updatePaymentMethods(paymentMethods)
                mViewStateFlow.value = ViewState.Success
            } catch (ex: Exception) {
                // Rethrown so that a cancelled load, for example one replaced by a newer call,
                // ends quietly instead of publishing an Error state.
                if (ex is CancellationException) throw ex
                val exception = UserFacingException.FACTORY.fromThrowable(ex)
                mViewStateFlow.value = ViewState.Error(exception)
            }
        }
    }

    /**
     * Persists the DTO and then rebuilds the items; it changes neither viewState nor
     * allowedPaymentMethods.
     */
    fun updatePaymentMethods(paymentMethodsDto: PaymentMethodsDto) {
        accountPreferences.setPaymentMethods(paymentMethodsDto)
        mItemsFlow.value = buildItems(paymentMethodsDto)
    }

    fun removePaymentMethod(paymentMethodId: String, roleId: String?) {
        removeJob?.cancel()
        removeJob = viewModelScope.launch(Dispatchers.Default) {
            try {
                val paymentMethods = mobservRepository.deleteUserPaymentMethods(paymentMethodId, roleId)
                allowedPaymentMethods = paymentMethods.toAllowedPaymentMethods()

                // Clears the payment method stored in bravaZoPreferences when its id is absent
                // from the list returned after deletion; for example, a stored "A" with returned
                // identifiers [B, C] is cleared, while [A, C] keeps it.
                if (
                    bravaZoPreferences.getPaymentMethodId() !in paymentMethods.paymentMethods.map { it.identifier }
                ) {
                    bravaZoPreferences.paymentMethod = null
                }

                accountPreferences.setPaymentMethods(paymentMethods)
                val defaultPaymentMethod = accountPreferences.defaultPaymentMethod
                // A B2C default is cleared only when it is the deleted method, but a B2B default
                // is cleared whenever it has the same roleId as the deletion, whichever method of
                // that role was removed.
                if ((defaultPaymentMethod is PaymentMethodInfo.B2C && defaultPaymentMethod.sbbId == paymentMethodId) ||
                    (defaultPaymentMethod is PaymentMethodInfo.B2B && defaultPaymentMethod.roleId == roleId)
                ) {
                    accountPreferences.setDefaultPaymentMethod(null)
                }

                mItemsFlow.value = buildItems(paymentMethods)
                mViewStateFlow.value = ViewState.Success
            } catch (ex: Exception) {
                _removeError.emit(Triple(UserFacingException.FACTORY.fromThrowable(ex), paymentMethodId, roleId))
            }
            // Emitted after the try block, so it follows both a successful removal and an emitted
            // error.
            _removed.emit(Unit)
        }
    }

    /**
     * Builds the list in display order: an optional private header, then the private methods or
     * one private empty item, then for each role its header followed by its methods or an empty
     * item. Private methods carry roleId null.
     */
    private fun buildItems(paymentMethodsDto: PaymentMethodsDto): List<PaymentItem> {
        val items = mutableListOf<PaymentItem>()

        // With no private methods and no roles, the list stays empty.
        if (paymentMethodsDto.paymentMethods.isNotEmpty() || paymentMethodsDto.roles.isNotEmpty()) {

            // The private header appears only when roles exist, so a user with private methods
            // alone gets no header.
            if(paymentMethodsDto.roles.isNotEmpty()) {
                items.add(
                    PaymentMethodHeaderItem(
                        roleId = "private",
                        titleRes = ch.sbb.mobile.android.vnext.R.string.private_payment_methods
                    )
                )
            }

            // Here the private list can be empty only if roles exist; for example, no private
            // methods and one role with two methods give a private header, a private empty item,
            // the role header and two method items.
            if (paymentMethodsDto.paymentMethods.isEmpty()) items.add(PaymentMethodEmptyItem(roleId ="private"))
            else {
                items.addAll(paymentMethodsDto.paymentMethods.map { PaymentMethodItem(it, null) })
            }
            paymentMethodsDto.roles.forEach { role ->
                items.add(
                    PaymentMethodHeaderItem(
                        roleId = role.roleId,
                        title = role.organizationName
                    )
                )
                if (role.paymentMethods.isEmpty()) items.add(PaymentMethodEmptyItem(role.roleId))
                else items.addAll(role.paymentMethods.map { PaymentMethodItem(it, role.roleId) })
            }
        }
        // Returns a read-only copy, so the local builder list is never shared with the published
        // value.
        return items.toList()
    }

    /**
     * Passes the same three dependencies to each view model it creates.
     */
    class PaymentMethodListViewModelFactory(private val mobservRepository: MobservRepository,private val accountPreferences: UserAccountStore,private val bravaZoPreferences: PaymentPrefs) : BaseViewModelFactory<PaymentMethodListViewModel>() {
        override fun createViewModel(): PaymentMethodListViewModel {
            return PaymentMethodListViewModel(mobservRepository,accountPreferences,bravaZoPreferences)
        }
    }
}
