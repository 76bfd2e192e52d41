/*
 * Keeps a single OffersState in a state flow, starting from the stored consent with the loading
 * flag set. Failures of a change go out once through a separate error flow. Loading reads the
 * consent from the backend and writes it to the account store; a change is sent first and stored
 * only after it succeeds.
 */
package app.offers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.MobservRepository
import app.preferences.UserAccountStore
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsUpdateDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The user's consent to offers by e-mail or post: read from the backend, changed there, and kept in
 * the account store.
 */
class OffersAndAdvertisingViewModel(
    private val mobservRepository: MobservRepository,
    private val accountPreferences: UserAccountStore
) : ViewModel() {

    /**
     * The second argument is the loading flag, so the switch first shows the stored value.
     */
    private val uiState = MutableStateFlow<OffersState>(OffersState.ShowSwitch(accountPreferences.isOffersEnabled, true))
    val uiStateFlow: StateFlow<OffersState> = uiState.asStateFlow()

    /**
     * extraBufferCapacity 1 lets tryEmit succeed without suspending. With no collector the event
     * is dropped, and a second event while one is still buffered is refused.
     */
    private val errorEvents = MutableSharedFlow<UserFacingException>(extraBufferCapacity = 1)
    val errors: SharedFlow<UserFacingException> = errorEvents

    init {
        // The backend is asked only when hasCalsaRaId() is true; otherwise the stored value stays
        // on screen.
        if (accountPreferences.hasCalsaRaId()) loadEmailOrPostalOffers()
    }

    fun loadEmailOrPostalOffers() {
        // Keeps the current content and only raises the loading flag, so an error screen stays
        // visible while a retry runs.
        uiState.value = when (val state = uiState.value) {
            is OffersState.ShowSwitch -> state.copy(isLoading = true)
            is OffersState.ShowError -> state.copy(isLoading = true)
        }
        viewModelScope.launch {
            // Whichever branch completes becomes the new state. A failure leaves the account store
            // as it was and shows the error state instead of the switch.
            uiState.value = try {
                val enabled = mobservRepository.getUserConsent(emptyMap()).marketingPermission.enabled
                accountPreferences.setOffersEnabled(enabled)
                OffersState.ShowSwitch(enabled, false)
            } catch (e: Exception) {
                OffersState.ShowError(UserFacingException.fromThrowable(e), false)
            }
        }
    }

    fun setEmailOrPostalOffersEnabled(enabled: Boolean) {
        // The switch shows the requested value while the request runs.
        uiState.value = OffersState.ShowSwitch(enabled, true)
        viewModelScope.launch {
            try {
                mobservRepository.putUserConsent(PurchasePreconditionsUpdateDto(enabled, null), emptyMap())
                accountPreferences.setOffersEnabled(enabled)
                uiState.value = OffersState.ShowSwitch(enabled, false)
            } catch (e: Exception) {
                // The switch goes back to the value the backend still holds.
                uiState.value = OffersState.ShowSwitch(!enabled, false)
                // The error is emitted after the switch is reset, so a collector showing it sees
                // the old value already in place.
                errorEvents.tryEmit(UserFacingException.fromThrowable(e))
            }
        }
    }

    class ViewModelFactory(
        private val mobservRepository: MobservRepository,
        private val accountPreferences: UserAccountStore
    ) : BaseViewModelFactory<OffersAndAdvertisingViewModel>() {
        override fun createViewModel() = OffersAndAdvertisingViewModel(mobservRepository, accountPreferences)
    }
}
