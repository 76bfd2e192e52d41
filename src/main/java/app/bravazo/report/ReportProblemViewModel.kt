/*
 * Keeps a problem-report form as flows and submits it as a support request. Email, reason and
 * description are public mutable flows, and their combination yields a readiness flag.
 * submitReport reads those flows together with journeyInfo and the session user to build the
 * request. A saved-state provider packs the fields, the readiness flag and the submit state into
 * one bundle, and all of them are read back from it at construction. Results go to
 * submitFormViewStateFlow, and failures also go to errors.
 */
package app.bravazo.report

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.connection.mapper.SingleEvent
import app.journey.UserStatus
import app.preferences.UserAccountStore
import app.tabs.ViewModelFactory
import app.ui.helpers.isNotNullOrEmpty
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.dto.SupportRequestDto
import ch.sbb.mobile.android.vnext.featureeasyride.journey.report.JourneyInfo
import weldario.BravaZoApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import androidx.savedstate.SavedStateRegistryOwner

class ReportProblemViewModel(
    savedStateHandle: SavedStateHandle,
    accountPreferences: UserAccountStore,
    private val bravaZoManager: BravaZoManager,
    private val bravaZoRepository: BravaZoApi,
): ViewModel() {

    /**
     * Tracks the running submission so a new call can cancel it.
     */
    private var submitJob: Job? = null

    /**
     * Each form field starts from the bundle saved by the provider in init; a missing bundle or
     * key gives an empty string or a null reason.
     */
    val userEmail = MutableStateFlow(savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER)
        ?.getString(KEY_USER_EMAIL) ?: "")
    val problemReason = MutableStateFlow(savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER)
        ?.getSerializable(KEY_PROBLEM_REASON) as? ProblemReason)
    val problemDescription = MutableStateFlow(savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER)
        ?.getString(KEY_PROBLEM_DESCRIPTION) ?: "")

    /**
     * True only with a non-empty email, a chosen reason and a non-empty description, so a reason
     * without a description gives false. Until the first combination it holds the saved flag, and
     * it updates only while collected.
     */
    val isReadyToSend = combine(userEmail, problemReason, problemDescription) { email, reason, description ->
        email.isNotNullOrEmpty() && reason != null && description.isNotNullOrEmpty()
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER)
            ?.getBoolean(KEY_IS_READY_TO_SEND) ?: false
    )

    /**
     * Null means idle or failed; submitReport sets Loading and then Success.
     */
    private val _submitFormViewState =
        MutableStateFlow<ViewState?>(savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER)
            ?.getParcelable(KEY_SUBMIT_FORM_VIEW_STATE))
    val submitFormViewStateFlow = _submitFormViewState.asStateFlow()

    init {
        // The provider runs when state is saved, so it captures the current values, not those at
        // construction.
        savedStateHandle.setSavedStateProvider(SAVED_STATE_PROVIDER) {
            bundleOf(
                KEY_USER_EMAIL to userEmail.value,
                KEY_PROBLEM_REASON to problemReason.value,
                KEY_PROBLEM_DESCRIPTION to problemDescription.value,
                KEY_IS_READY_TO_SEND to isReadyToSend.value,
                KEY_SUBMIT_FORM_VIEW_STATE to submitFormViewStateFlow.value
            )
        }
        // Replaces any restored email with the account's correspondence email, else its email,
        // else an empty string.
        userEmail.value = accountPreferences.correspondenceEmail
            ?: accountPreferences.email
            ?: ""
    }

    /**
     * Failures from submitReport are emitted here for modal display, apart from the inline state.
     */
    private val errorEvent = SingleEvent<UserFacingException>()
    val errors: Flow<UserFacingException> = errorEvent.flow

    fun submitReport(context: Context) {
        submitJob?.cancel()
        submitJob = viewModelScope.launch(Dispatchers.IO) {
            _submitFormViewState.value = ViewState.Loading()

            try {
                // A session state that is not a UserStatus, or a missing user, journeyInfo or
                // reason, throws here; the catch then resets the form state to null and emits the
                // error.
                val sessionState = bravaZoManager.sessionStateFlow.value as UserStatus
                val token = requireNotNull(sessionState.user).authorizationToken?.`value`() ?: ""
                val journeyId = requireNotNull(journeyInfo).journeyId
                val email = requireNotNull(userEmail.value)
                // The reason is sent as text from the given context's resources, so the string
                // follows that context's locale, not the enum name.
                val problemReason = context.getString(requireNotNull(problemReason.value).textId)
                val problemDescription = problemDescription.value
                val supportRequest = SupportRequestDto(journeyId, email, problemReason, problemDescription)
                bravaZoRepository.sendSupportRequest(token, supportRequest)
                _submitFormViewState.value = ViewState.Success
            } catch (e: Exception) {
                // inline errors
                _submitFormViewState.value = null
                // modal errors
                errorEvent.emit(UserFacingException.fromThrowable(e))
            }
        }
    }

    companion object {
        private const val SAVED_STATE_PROVIDER = "SAVED_STATE_PROVIDER"
        private const val KEY_USER_EMAIL = "KEY_USER_EMAIL"
        private const val KEY_PROBLEM_REASON = "KEY_PROBLEM_REASON"
        private const val KEY_PROBLEM_DESCRIPTION = "KEY_PROBLEM_DESCRIPTION"
        private const val KEY_IS_READY_TO_SEND = "KEY_IS_READY_TO_SEND"
        private const val KEY_SUBMIT_FORM_VIEW_STATE = "KEY_SUBMIT_FORM_VIEW_STATE"
    }

    class Factory(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        private val accountPreferences: UserAccountStore,
        private val bravaZoManager: BravaZoManager,
        private val bravaZoRepository: BravaZoApi
    ) : ViewModelFactory<ReportProblemViewModel>(savedStateRegistryOwner) {
        override fun createViewModel(savedStateHandle: SavedStateHandle): ReportProblemViewModel =
            ReportProblemViewModel(savedStateHandle, accountPreferences, bravaZoManager, bravaZoRepository)
    }

    /**
     * Must be set before submitReport; unlike the form fields, it is not kept in the saved bundle.
     */
    var journeyInfo: JourneyInfo? = null
}
