/*
 * Holds the state of a refund request form for one ticket and submits it. The chosen reason,
 * ticket id and salutation live in state flows seeded from a Bundle in the SavedStateHandle, and
 * the init block registers a provider that writes them back along with the last readiness value.
 * Contact and message fields are public flows whose validator lambdas set matching error flows to
 * a string resource id or null, and all of these are combined into readyToSend. sendRefundRequest
 * builds a RefundRequestDto from current values, submits it with the attachments, marks the ticket
 * pending, and reports the outcome through viewStateFlow or errorEvents.
 */
package app.refund

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.commuting2.TripManager
import app.connection.mapper.SingleEvent
import app.data.MobservRepository
import app.db.tables.TicketsDbTable
import app.extensions.requiredFieldError
import app.extensions.isValidEmail
import app.extensions.isValidName
import app.extensions.isValidPhone
import app.state.AttachmentsViewModel
import app.tabs.ViewModelFactory
import app.common.types.RefundState
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.ContactDto
import ch.sbb.mobile.android.vnext.common.dto.RefundReasonDto
import ch.sbb.mobile.android.vnext.common.dto.RefundRequestDto
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.Attachment
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.profile.help.feedback.model.Salutation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import androidx.savedstate.SavedStateRegistryOwner
import java.io.File

/**
 * isLoggedIn decides whether contact fields are validated, required and sent, while ticketDto.b2b
 * decides how much readyToSend checks.
 */
internal class RefundFormViewModel(
        private val savedStateHandle: SavedStateHandle,
        refundFormCacheDir: File,
        val ticketDto: TicketDto,
        val refundReasons: List<RefundReasonDto>,
        private val ticketsDbTable: TicketsDbTable,
        private val tripManager: TripManager,
        val isLoggedIn: Boolean,
        private val mobservRepository: MobservRepository
) : AttachmentsViewModel(savedStateHandle, refundFormCacheDir) {
    /**
     * SAVED_STATE_PROVIDER_KEY names the whole Bundle in the SavedStateHandle; the other keys are
     * entries inside that Bundle, so renaming any of them loses state restored after process
     * death.
     */
    companion object {
        private const val SAVED_STATE_PROVIDER_KEY = "SAVED_STATE_PROVIDER"
        private const val KEY_SELECTED_REFUND_REASON = "KEY_SELECTED_REFUND_REASON"
        private const val KEY_SALUTATION = "KEY_SALUTATION"
        private const val KEY_SELECTED_TICKET_ID = "KEY_SELECTED_TICKET_ID"
        private const val KEY_IS_READY_TO_SEND = "KEY_IS_READY_TO_SEND"
    }

    /**
     * Null means idle; sendRefundRequest sets Loading, then Success, or resets it to null on
     * failure.
     */
    private val viewStateMutable = MutableStateFlow<ViewState?>(null)
    val viewStateFlow = viewStateMutable.asStateFlow()

    // ####### Ticket and Refund

    private val selectedRefundReason: MutableStateFlow<RefundReasonDto?> = MutableStateFlow(savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER_KEY)?.getParcelable(KEY_SELECTED_REFUND_REASON))
    /**
     * The initial reason, like the salutation and ticket id below, comes from the saved Bundle and
     * is null on a first start.
     */
    val selectedRefundReasonFlow = selectedRefundReason.asStateFlow()

    private val selectedSalutation: MutableStateFlow<Salutation?> = MutableStateFlow(savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER_KEY)?.getParcelable(KEY_SALUTATION))
    val selectedSalutationFlow = selectedSalutation.asStateFlow()
    val salutations = Salutation.values().toList()

    /**
     * Holds either an id passed to selectTicket or, via attachFile, an attachment's original file
     * name.
     */
    private val selectedTicketId: MutableStateFlow<String?> = MutableStateFlow(savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER_KEY)?.getString(KEY_SELECTED_TICKET_ID))
    val selectedTicketIdFlow = selectedTicketId.asStateFlow()

    // ####### Errors

    private val errorEventSource: SingleEvent<UserFacingException> = SingleEvent()
    val errorEvents: Flow<UserFacingException> = errorEventSource.flow

    // ####### Contact

    val email = MutableStateFlow("")
    val emailError = MutableStateFlow<Int?>(null)
    /**
     * requiredFieldError takes precedence; the email format check only runs when it returns null,
     * so an empty field shows the required error, not the format error.
     */
    val emailValidator: (String) -> Unit = {
        emailError.value = it.requiredFieldError()
                ?: if (!it.isValidEmail()) R.string.error_validation_mail else null
    }

    val firstName = MutableStateFlow("")
    val firstNameError = MutableStateFlow<Int?>(null)
    val firstNameValidator: (String) -> Unit = {
        firstNameError.value = it.requiredFieldError()
                ?: if (!it.isValidName()) R.string.error_name_input_allowed_pattern else null
    }

    val lastName = MutableStateFlow("")
    val lastNameError = MutableStateFlow<Int?>(null)
    val lastNameValidator: (String) -> Unit = {
        lastNameError.value = it.requiredFieldError()
                ?: if (!it.isValidName()) R.string.error_name_input_allowed_pattern else null
    }

    val message = MutableStateFlow("")
    val messageError = MutableStateFlow<Int?>(null)
    /**
     * The message is only checked for presence.
     */
    val messageValidator: (String) -> Unit = {
        messageError.value = it.requiredFieldError()
    }

    val phone = MutableStateFlow("")
    val phoneError = MutableStateFlow<Int?>(null)
    /**
     * Phone is optional: an empty value clears the error, and only a non-empty invalid number sets
     * error_validation_phone.
     */
    val phoneValidator: (String) -> Unit = {
        phoneError.value = if (it.isEmpty() || it.isValidPhone()) null else R.string.error_validation_phone
    }

    // ##### Send button

    private val hasRefundReason = selectedRefundReasonFlow.map { it != null }

    /**
     * Example: a reason with showTicketSelector true and no selected id gives false; the same
     * reason with an id, or any reason without the selector, gives true.
     */
    private val duplicateTicketSelected = combine(selectedRefundReasonFlow, selectedTicketIdFlow) { refundReason, selectedTicketId ->
        refundReason != null && (!refundReason.showTicketSelector || selectedTicketId != null)
    }

    /**
     * True once a reason is set and either it needs no attachment or at least one is attached.
     */
    private val attachmentSelected = combine(selectedRefundReasonFlow, attachments) { refundReason, attachments ->
        refundReason != null && (!refundReason.attachmentRequired || attachments.isNotEmpty())
    }

    /**
     * Logged-in users send no contact, so only the message error counts. Errors start null, so
     * untouched fields count as error-free here; fieldsFilled catches them while empty.
     */
    private val fieldsWithoutErrors = if (isLoggedIn) {
        messageError.map { it == null }
    } else {
        combine(messageError, firstNameError, lastNameError, emailError, phoneError) {
            it.all { error -> error == null }
        }
    }

    /**
     * Phone is left out because it is optional.
     */
    private val fieldsFilled = if (isLoggedIn) {
        message.map { it.isNotEmpty() }
    } else {
        combine(message, firstName, lastName, email) {
            it.all { text -> text.isNotEmpty() }
        }
    }

    // B2B tickets only need the filled and valid fields
    val readyToSend = combine(fieldsFilled, fieldsWithoutErrors, hasRefundReason, duplicateTicketSelected, attachmentSelected) {
        // The b2b branch relies on argument order: it[0] is fieldsFilled and it[1] is
        // fieldsWithoutErrors, so reordering the combine arguments changes which checks b2b
        // tickets get. stateIn starts with the saved readiness until the combine emits, and
        // WhileSubscribed only runs the upstream while collected.
        if (!ticketDto.b2b) {
            it.all { value -> value }
        } else {
            it[0] && it[1]
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER_KEY)?.getBoolean(KEY_IS_READY_TO_SEND) ?: false)

    /**
     * The provider is called whenever state is saved, and its Bundle is what the property
     * initializers above read back on recreation.
     */
    init {
        savedStateHandle.setSavedStateProvider(SAVED_STATE_PROVIDER_KEY) {
            buildSavedState()
        }
    }

    private fun buildSavedState(): Bundle = bundleOf(
            KEY_SELECTED_REFUND_REASON to selectedRefundReasonFlow.value,
            KEY_SELECTED_TICKET_ID to selectedTicketIdFlow.value,
            KEY_IS_READY_TO_SEND to readyToSend.value,
            KEY_SALUTATION to selectedSalutationFlow.value
    )

    public override fun attachFile(attachment: Attachment) {
        // Where the reason shows the ticket selector, a picked file (the paper ticket) also becomes
        // the selected ticket id, so the selector counts as satisfied by an attachment as well as by
        // a chosen ticket; other reasons name no duplicate ticket. Only one attachment is kept; each
        // new file replaces the previous one.
        if (selectedRefundReason.value?.showTicketSelector == true) selectedTicketId.value = attachment.originalFileName
        mutableAttachments.value = listOf(attachment)
    }

    /**
     * Attachments and the ticket id are cleared first so choices made for the previous reason
     * cannot satisfy the new one's checks. first throws NoSuchElementException for an id not in
     * refundReasons.
     */
    fun selectRefundReason(refundReasonId: String) {
        mutableAttachments.value = listOf()
        selectedTicketId.value = null
        selectedRefundReason.value = refundReasons.first { it.id == refundReasonId }
    }

    /**
     * Clearing attachments keeps the two ways of naming the duplicate apart: a chosen ticket id
     * without a file, or, through attachFile, a file whose name is the id.
     */
    fun selectTicket(ticketId: String) {
        selectedTicketId.value = ticketId
        mutableAttachments.value = listOf()
    }

    fun selectSalutation(salutation: Salutation) {
        selectedSalutation.value = salutation
    }

    fun sendRefundRequest() {
        // Runs on the IO dispatcher and reads the form values when the coroutine runs, not when
        // the call is made.
        viewModelScope.launch(Dispatchers.IO) {
            viewStateMutable.value = ViewState.Loading()
            try {
                val tripContext = tripManager.queryWithTicketId(ticketDto.ticketId)
                // Contact is null for logged-in users; otherwise the phone is sent even when
                // empty, and the salutation as its backendString or null. A null trip context
                // leaves mobServTripContext null.
                val dto = RefundRequestDto(
                        reason = selectedRefundReasonFlow.value?.id,
                        message = message.value,
                        ticketIdDuplicate = selectedTicketIdFlow.value,
                        ticketType = if (ticketDto.isSaverType()) "SAVER_TICKET" else "DEFAULT",
                        b2b = ticketDto.b2b,
                        contact = if (isLoggedIn) {
                            null
                        } else {
                            ContactDto(
                                    salutation = selectedSalutationFlow.value?.backendString,
                                    firstName = firstName.value,
                                    lastName = lastName.value,
                                    email = email.value,
                                    phone = phone.value
                            )
                        },
                        mobServTripContext = tripContext?.reconstructionContext
                )
                // The ticket is marked PENDING only after submitRefundRequest returns without
                // throwing, so a failed submission leaves the stored refund state as it was.
                mobservRepository.submitRefundRequest(dto, attachments.value, ticketDto.dossierId, ticketDto.ticketId)
                ticketsDbTable.updateRefundStateFor(ticketDto.ticketId, RefundState.PENDING)
                viewStateMutable.value = ViewState.Success
            } catch (e: Exception) {
                // Failure returns the view to idle rather than an error state; the error itself
                // reaches the UI once through errorEvents.
                viewStateMutable.value = null
                errorEventSource.emit(UserFacingException.FACTORY.fromThrowable(e))
            }
        }
    }

    /**
     * Passes the same dependencies through; the base factory gets the SavedStateRegistryOwner and
     * supplies the SavedStateHandle given to createViewModel.
     */
    class Factory(
            savedStateRegistryOwner: SavedStateRegistryOwner,
            private val refundFormCacheDir: File,
            private val ticketDto: TicketDto,
            private val refundReasons: List<RefundReasonDto>,
            private val ticketsDbTable: TicketsDbTable,
            private val tripManager: TripManager,
            private val isLoggedIn: Boolean,
            private val mobservRepository: MobservRepository
    ) : ViewModelFactory<RefundFormViewModel>(savedStateRegistryOwner) {
        override fun createViewModel(savedStateHandle: SavedStateHandle): RefundFormViewModel = RefundFormViewModel(
                savedStateHandle,
                refundFormCacheDir,
                ticketDto,
                refundReasons,
                ticketsDbTable,
                tripManager,
                isLoggedIn,
                mobservRepository
        )
    }
}
