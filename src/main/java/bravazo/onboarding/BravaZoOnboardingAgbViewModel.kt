/*
 * Holds the offers (marketing) choice for the terms step and sends it once the terms are accepted.
 * The state starts from the locally stored flag. At creation a server fetch replaces it, unless
 * the user has already toggled the switch. setOffersEnabled marks the state as changed by the
 * user. acceptAgbAndSubmit stores acceptance locally at once and sends the current choice to the
 * server.
 */
package bravazo.onboarding

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coroutines.ApplicationScope
import app.data.MobservRepository
import app.preferences.PaymentPrefs
import app.preferences.UserAccountStore
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsDto
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsUpdateDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BravaZoOnboardingAgbViewModel(
    private val mobservRepository: MobservRepository,
    private val accountPreferences: UserAccountStore,
    private val bravaZoPreferences: PaymentPrefs
) : ViewModel() {

    companion object

    /**
     * forceDecision comes from the server's isDecisionRequired; changedByUser turns true on the
     * first user toggle and never turns false again.
     */
    data class OffersState(
        val offersEnabled: Boolean,
        val forceDecision: Boolean,
        val changedByUser: Boolean
    )

    class OffersViewModelFactory(
        private val mobservRepository: MobservRepository,
        private val accountPreferences: UserAccountStore,
        private val bravaZoPreferences: PaymentPrefs
    ) : BaseViewModelFactory<BravaZoOnboardingAgbViewModel>() {
        override fun createViewModel() = BravaZoOnboardingAgbViewModel(
            mobservRepository = mobservRepository,
            accountPreferences = accountPreferences,
            bravaZoPreferences = bravaZoPreferences
        )
    }

    /**
     * Seeded from the stored flag so the switch has a value before the server answers;
     * forceDecision starts false.
     */
    private val _state: MutableStateFlow<OffersState> =
        MutableStateFlow(
            OffersState(
                offersEnabled = accountPreferences.isOffersEnabled,
                forceDecision = false,
                changedByUser = false
            )
        )
    val offersState: StateFlow<OffersState> = _state.asStateFlow()

    init {
        loadOffersSettings()
    }

    fun acceptAgbAndSubmit() {
        bravaZoPreferences.isAgbAccepted = true
        // Runs in the application scope rather than viewModelScope, so the request is not
        // cancelled when the fragment closes straight after submit; a failure is only logged and
        // the acceptance flag stays true.
        ApplicationScope.scope.launch(Dispatchers.Main) {
            try {
                // Read when the coroutine runs, so it is the choice current at submit time.
                val offersEnabled: Boolean = offersState.value.offersEnabled
                mobservRepository.putUserConsent(
                    PurchasePreconditionsUpdateDto(offersEnabled, null),
                    emptyMap()
                )
                // The local flag changes only after the server call returns without throwing.
                accountPreferences.setOffersEnabled(offersEnabled)
            } catch (ex: Exception) {
                Log.w("BravaZoAgbViewModel", "setOffersEnabled", ex)
            }
        }
    }

    fun setOffersEnabled(enabled: Boolean) {
        // Keeps forceDecision and sets changedByUser, so a server answer arriving later does not
        // overwrite the user's choice.
        _state.update { OffersState(enabled, it.forceDecision, true) }
    }

    private fun loadOffersSettings() {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val preconditions: PurchasePreconditionsDto =
                    mobservRepository.getUserConsent(emptyMap())
                // Example: the user turns offers off before the response arrives and the server
                // reports them enabled; the state keeps the user's off.
                if(!offersState.value.changedByUser) {
                    _state.value = OffersState(
                        offersEnabled = preconditions.marketingPermission.enabled,
                        forceDecision = preconditions.marketingPermission.isDecisionRequired,
                        changedByUser = false
                    )
                }
            } catch (ex: Exception) {
                // On failure the state keeps its seeded values, including forceDecision false.
                Log.w("BravaZoAgbViewModel", "loadOffersSettings", ex)
            }
        }
    }

}
