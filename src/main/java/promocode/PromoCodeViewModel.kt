/*
 * Checks a promo code with the repository, sending along the default payment method parameters.
 * The accepted code is published through promoCode, while viewState reports Loading and Error. The
 * factory builds it from a repository and an account store and does not use the saved state
 * handle.
 */
package promocode

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import app.data.MobservRepository
import app.connection.mapper.SingleEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.preferences.UserAccountStore
import androidx.savedstate.SavedStateRegistryOwner
import app.tabs.ViewModelFactory as BaseViewModelFactory

class PromoCodeViewModel(
    private val mobservRepository: MobservRepository,
    private val accountPreferences: UserAccountStore
) : ViewModel() {

    /**
     * Starts as Success, which the dialog treats as idle.
     */
    val viewState: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.Success)

    private val promoCodeEvent: SingleEvent<String> = SingleEvent()

    /**
     * Only the flow is exposed, so emitting stays inside this class.
     */
    val promoCode = promoCodeEvent.flow

    fun checkPromoCode(promoCode: String) {
        // Each call starts a new coroutine on the IO dispatcher; an earlier check still running is
        // not cancelled.
        viewModelScope.launch(Dispatchers.IO) {
            viewState.value = ViewState.Loading()
            try {
                // With no default payment method set, an empty parameter map is sent.
                val defaultPaymentMethod = accountPreferences.defaultPaymentMethod?.parameters ?: emptyMap()
                val response = mobservRepository.postPromotions(promoCode, defaultPaymentMethod)
                promoCodeEvent.emit(response.promoCode)
            } catch (e: Exception) {
                // Any failure, whether from the repository or from reading preferences, becomes a
                // UserFacingException in an Error state.
                val error = UserFacingException.fromThrowable(e)
                viewState.value = ViewState.Error(error)
            }
        }
    }

    class ViewModelFactory(
        private val mobservRepository: MobservRepository,
        private val accountPreferences: UserAccountStore,
        savedStateRegistryOwner: SavedStateRegistryOwner
    ) : BaseViewModelFactory<PromoCodeViewModel>(savedStateRegistryOwner) {
        override fun createViewModel(savedStateHandle: SavedStateHandle): PromoCodeViewModel =
            PromoCodeViewModel(mobservRepository, accountPreferences)
    }
}
