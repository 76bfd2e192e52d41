package bravazo.onboarding

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.commuting2.AuthManager
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import app.coroutines.ApplicationScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import calsara.CalsaRaManager

/**
 * A [ViewModel] that handles the login / onboarding process for the bravazo journey.
 */
class BravaZoOnboardingLoginViewModel(
    private val authManager: AuthManager,
    private val calsaRaManager: CalsaRaManager,
) : ViewModel() {

    private val mutableState = MutableStateFlow<ViewState>(ViewState.Success)
    val state = mutableState.asStateFlow()

    init {
        // Return to the success state whenever the swiss pass sync flow emits true
        viewModelScope.launch {
            // Collected in viewModelScope, so the collection stops when the view model is cleared.
            authManager.calsaRaSyncFlow.collect(LoginStateCollector())
        }
    }

    /**
     * Logs in the user with or without swiss pass.
     * @param context The context.
     * @param withCalsaRa Whether the user should login with swiss pass.
     */
    fun login(context: Context, withCalsaRa: Boolean) {
        // Only the application context is captured by the long-lived coroutine, not the caller's
        // view context.
        val applicationContext = context.applicationContext
        // Runs in the application scope rather than viewModelScope, so a login already started
        // keeps going if this screen and its view model are cleared.
        ApplicationScope.scope.launch {
            // Success is never set in this method after a successful login. Leaving Loading relies
            // on calsaRaSyncFlow emitting true, or on an exception.
            mutableState.value = ViewState.Loading()
            try {
                if (withCalsaRa) {
                    // The CalsaRa registration runs before the login. If it throws, the login is
                    // never attempted.
                    calsaRaManager.register()
                }
                authManager.login(applicationContext)
            } catch (e: Exception) {
                // Any exception from either step ends in Error, carrying the mapped user-facing
                // exception.
                mutableState.value = ViewState.Error(UserFacingException.fromThrowable(e))
            }
        }
    }

    /**
     * A factory class for the [BravaZoOnboardingLoginViewModel].
     */
    class Factory(
        private val authManager: AuthManager,
        private val calsaRaManager: CalsaRaManager
    ) : BaseViewModelFactory<BravaZoOnboardingLoginViewModel>() {
        override fun createViewModel(): BravaZoOnboardingLoginViewModel {
            return BravaZoOnboardingLoginViewModel(authManager, calsaRaManager)
        }
    }

    private inner class LoginStateCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            updateState(value)
        }

        /**
         * Updates the state of the view model.
         * @param state The value emitted by the swiss pass sync flow.
         */
        private fun updateState(state: Boolean) {
            // A false emission leaves the current state unchanged, including Loading or Error.
            if (state) {
                mutableState.value = ViewState.Success
            }
        }

    }

}
