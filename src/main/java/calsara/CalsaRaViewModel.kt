/*
 * The view model publishes three state flows (profile, overall view state, card state) and one
 * shared flow of one-off errors. refresh and the card actions all launch in viewModelScope and
 * finish in loadCardState, which decides the card state from local availability first and the
 * server status second. A failed profile load does not stop the card state from loading. Card
 * actions always end with a forced server check, so the screen reflects the server's view after
 * every action.
 */
package calsara

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.calsara.ErrorInfo
import app.calsara.MobileAccountStatus
import app.calsara.MobileTaskManager
import app.commuting2.AuthManager
import app.data.MobservRepository
import app.db.tables.TravelersDbTable
import app.preferences.UserAccountStore
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaException
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaViewState
import ch.sbb.mobile.android.vnext.common.dto.UserProfileDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The signed-in user's profile and the state of the virtual travel card on this device: whether it
 * is shown, can be activated, or why not (no card linked, account blocked, unavailable).
 */
class CalsaRaViewModel(
    private val calsaRaManager: CalsaRaManager,
    private val mobservRepository: MobservRepository,
    private val accountStore: UserAccountStore,
    private val travelersDbTable: TravelersDbTable,
    private val authManager: AuthManager,
) : ViewModel() {

    /**
     * Null both before the first load and after a refresh that finds the user signed out.
     */
    private val userProfileMutable = MutableStateFlow<UserProfileDto?>(null)
    val userProfile: StateFlow<UserProfileDto?> = userProfileMutable

    private val viewStateMutable = MutableStateFlow<ViewState>(ViewState.Loading())
    val viewState: StateFlow<ViewState> = viewStateMutable

    private val calsaRaViewStateMutable = MutableStateFlow<CalsaRaViewState>(CalsaRaViewState.Loading(false))
    val calsaRaViewState: StateFlow<CalsaRaViewState> = calsaRaViewStateMutable

    /**
     * One buffered slot lets tryEmit succeed from a coroutine without suspending; with no
     * collector the error is dropped.
     */
    private val errorsMutable = MutableSharedFlow<UserFacingException>(extraBufferCapacity = 1)

    /** Failed card actions (activation, deactivation, linking); the screen shows each once. */
    val errors: SharedFlow<UserFacingException> = errorsMutable

    /**
     * Loads the profile and the card state. [silent] keeps the loaded content on screen while
     * loading; [forceServerCall] asks the travel-card server even when the card is active here.
     */
    fun refresh(silent: Boolean = false, forceServerCall: Boolean = false) {
        viewModelScope.launch {
            // A user who is not authorised gets the logged-out states at once, with no profile or
            // server request.
            if (authManager.authStateFlow.value != AuthManager.LoginState.AUTHORIZED) {
                userProfileMutable.value = null
                viewStateMutable.value = ViewState.Success
                calsaRaViewStateMutable.value = CalsaRaViewState.LoggedOut
                return@launch
            }
            viewStateMutable.value = ViewState.Loading(silent)
            calsaRaViewStateMutable.value = CalsaRaViewState.Loading(silent)
            try {
                // A profile failure only sets the error view state; execution still falls through
                // to the card state load.
                userProfileMutable.value = mobservRepository.getUserProfile()
                viewStateMutable.value = ViewState.Success
            } catch (e: Exception) {
                viewStateMutable.value = ViewState.Error(UserFacingException.fromThrowable(e), silent)
            }
            calsaRaViewStateMutable.value = loadCardState(forceServerCall)
        }
    }

    private suspend fun loadCardState(forceServerCall: Boolean): CalsaRaViewState {
        // Checks run in order: unconfigured means Unavailable; if the card is already available
        // locally and no server call is forced, it is shown as Available without a network
        // request.
        if (!MobileTaskManager.isConfigured()) return CalsaRaViewState.Unavailable
        if (MobileTaskManager.isAvailable() && !forceServerCall) {
            return CalsaRaViewState.Available(accountStore.isDigitalCalsaRaFlagShown)
        }
        val response = try {
            MobileTaskManager.requestAccountStatus()
        } catch (e: Exception) {
            return CalsaRaViewState.Error(UserFacingException.fromThrowable(e))
        }
        // A non-zero error code wins over any account status in the response.
        if (response.errorCode != 0) return CalsaRaViewState.Error(response.toException())
        // Availability is checked again after the server call, so a card that became available
        // locally meanwhile is shown as Available whatever the status says.
        if (MobileTaskManager.isAvailable()) return CalsaRaViewState.Available(accountStore.isDigitalCalsaRaFlagShown)
        return when (response.accountStatus) {
            MobileAccountStatus.ACTIVATION_POSSIBLE -> CalsaRaViewState.ActivationPossible
            MobileAccountStatus.NO_SWISSPASSCARD -> CalsaRaViewState.AccountIsNotLinkedWithCard
            MobileAccountStatus.ACCOUNT_BLOCKED -> CalsaRaViewState.AccountBlocked
            // Both too many activations and a missing status lead to Unavailable; listing null
            // keeps the when exhaustive.
            MobileAccountStatus.TOO_MANY_ACTIVATION, null -> CalsaRaViewState.Unavailable
        }
    }

    /** Registers this device's virtual card (after the terms), then shows the new state. */
    fun activateCalsaRa() = runCardAction { MobileTaskManager.activate() }

    /** Removes the virtual card from this device and from the server. */
    fun deactivateCalsaRa() = runCardAction { MobileTaskManager.deactivate() }

    /** Opens the account page where a travel card is linked to the account. */
    fun linkAccountWithCalsaRaCard() = runCardAction { calsaRaManager.openLinkCardManagement() }

    /**
     * Example: if activate throws, the error is emitted and result is null, so the error-code
     * check is skipped; if it returns code 0, nothing is emitted. In both cases the card state is
     * then reloaded with a forced server call.
     */
    private fun runCardAction(action: suspend () -> ErrorInfo) {
        viewModelScope.launch {
            calsaRaViewStateMutable.value = CalsaRaViewState.Loading(false)
            val result = try {
                action()
            } catch (e: Exception) {
                errorsMutable.tryEmit(UserFacingException.fromThrowable(e))
                null
            }
            if (result != null && result.errorCode != 0) errorsMutable.tryEmit(result.toException())
            calsaRaViewStateMutable.value = loadCardState(forceServerCall = true)
        }
    }

    /**
     * The ErrorInfo is wrapped in a CalsaRaException tagged "calsaRaMobile" before becoming a
     * user-facing error.
     */
    private fun ErrorInfo.toException() = UserFacingException.fromThrowable(CalsaRaException(this, "calsaRaMobile"))

    class Factory(
        private val calsaRaManager: CalsaRaManager,
        private val mobservRepository: MobservRepository,
        private val accountStore: UserAccountStore,
        private val travelersDbTable: TravelersDbTable,
        private val authManager: AuthManager,
    ) : ViewModelProvider.Factory {
        // The cast is unchecked: this factory returns a CalsaRaViewModel whatever modelClass is
        // requested.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CalsaRaViewModel(calsaRaManager, mobservRepository, accountStore, travelersDbTable, authManager) as T
    }
}
