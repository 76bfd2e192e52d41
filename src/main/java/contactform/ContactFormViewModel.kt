/*
 * Runs a contact form screen. Each field's text and error live in MutableStateFlows, and listener
 * lambdas write the errors as string resource ids. These flows combine into isReadyToSend, whose
 * conditions depend on isLoggedIn. Selections, the role list, readiness and the role loading state
 * are restored from one Bundle in the SavedStateHandle, and a provider registered in init writes
 * them back. fetchUserRoleContractItems loads role and contract choices for logged-in business
 * trips. sendForm builds a ContactFormDto and posts it with attachments, reporting failures once
 * on errorFlow and again in the persisted view state.
 */
package contactform

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.data.MobservRepository
import app.state.AttachmentsViewModel
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.ContactDto
import ch.sbb.mobile.android.vnext.common.dto.ContactFormDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.profile.help.feedback.model.ContactReason
import ch.sbb.mobile.android.vnext.main.profile.help.feedback.model.Salutation
import ch.sbb.mobile.android.vnext.main.profile.help.feedback.model.UserRoleContractItem
import app.extensions.isValidEmail
import app.extensions.isValidName
import app.extensions.isValidPhone
import app.extensions.requiredFieldError
import app.tabs.ViewModelFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.io.File
import app.connection.mapper.SingleEvent

/**
 * isLoggedIn is fixed for the life of the instance. It decides which fields count toward readiness
 * and whether a ContactDto is built at all.
 */
internal class ContactFormViewModel(
    savedStateHandle: SavedStateHandle,
    contactFormCacheDir: File,
    private val mobservRepository: MobservRepository,
    val isLoggedIn: Boolean
) : AttachmentsViewModel(savedStateHandle, contactFormCacheDir) {

    /**
     * Held so that a repeated send cancels the earlier request before a new one starts.
     */
    private var sendJob: Job? = null
    /**
     * Held so that a repeated fetch cancels the earlier load and only the newest result writes the
     * role flows.
     */
    private var fetchJob: Job? = null

    val contactReasons = ContactReason.values().toList()
    /**
     * Null until the user picks a reason. A null reason blocks readiness for both kinds of user
     * and makes buildContactForm return null.
     */
    val contactReason = MutableStateFlow(
        savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER)
            ?.getParcelable<ContactReason>(KEY_CONTACT_REASON)
    )

    val salutations = Salutation.values().toList()
    val salutation = MutableStateFlow(
        savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER)
            ?.getParcelable<Salutation>(KEY_TITLE)
    )

    /**
     * Null means roles were never loaded and an empty list means the load returned none. The role
     * listener and readyToSendFlag treat these two cases differently.
     */
    val userRoleContractItems = MutableStateFlow<List<UserRoleContractItem>?>(
        savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER)
            ?.getParcelableArrayList<UserRoleContractItem>(KEY_USER_ROLE_CONTRACT_ITEMS)
    )
    val userRoleContractItem = MutableStateFlow(
        savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER)
            ?.getParcelable<UserRoleContractItem>(KEY_USER_ROLE_CONTRACT_ITEM)
    )
    /**
     * Holds a string resource id or null. It is only read through userRoleContractItemErrorFlow,
     * which hides it for other reasons.
     */
    private val userRoleContractItemErrorState = MutableStateFlow<Int?>(null)

    // The role error is only relevant for business trips
    val userRoleContractItemErrorFlow: StateFlow<Int?> =
        combine(
            userRoleContractItemErrorState,
            contactReason
        ) { roleContractItemErrorState, contactReason ->
            if (contactReason != ContactReason.BUSINESS_TRIP) {
                null
            } else {
                roleContractItemErrorState
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * With no selection, the error is set unless the list is known to be empty. For example, list
     * null gives the fetch error, list [] clears it, and a non-empty list with no choice sets it.
     * It is invoked at the end of each fetch.
     */
    private val userRoleContractItemListener = { roleContractItem: UserRoleContractItem? ->
        val selectedRole = roleContractItem
        userRoleContractItemErrorState.value = when {
            selectedRole == null && userRoleContractItems.value?.isEmpty() != true ->
                R.string.contact_form_fetch_b2b_roles_error
            else -> null
        }
    }

    val messageText = MutableStateFlow("")
    val messageError = MutableStateFlow<Int?>(null)
    /**
     * These listeners only compute the error from the given text. They never write the matching
     * text flow, so the caller must update both.
     */
    val messageTextListener = { txt: String ->
        messageError.value = txt.requiredFieldError()
    }

    val nameText = MutableStateFlow("")
    val nameError = MutableStateFlow<Int?>(null)
    val nameTextListener = { txt: String ->
        nameError.value = txt.let {
            // The required-field error takes precedence over the pattern check, so an empty name
            // reports only the missing value.
            it.requiredFieldError()
                ?: if (!it.isValidName()) R.string.error_name_input_allowed_pattern else null
        }
    }

    val lastNameText = MutableStateFlow("")
    val lastNameError = MutableStateFlow<Int?>(null)
    val lastNameTextListener = { txt: String ->
        lastNameError.value = txt.let {
            it.requiredFieldError()
                ?: if (!it.isValidName()) R.string.error_name_input_allowed_pattern else null
        }
    }

    val mailText = MutableStateFlow("")
    val mailError = MutableStateFlow<Int?>(null)
    val mailTextListener = { txt: String ->
        mailError.value = txt.let {
            it.requiredFieldError()
                ?: if (!it.isValidEmail()) R.string.error_validation_mail else null
        }
    }

    val phoneText = MutableStateFlow("")
    val phoneError = MutableStateFlow<Int?>(null)
    val phoneTextListener = { txt: String ->
        phoneError.value = txt.let {
            when {
                // Phone is optional. Empty text clears the error, and phoneText is also left out
                // of the filled-text check for guests.
                txt.isEmpty() -> null
                !txt.isValidPhone() -> R.string.error_validation_phone
                else -> null
            }
        }
    }

    /**
     * Kept directly in the SavedStateHandle so the send state survives recreation. sendForm sets
     * Loading on the calling thread and posts later results from the IO coroutine.
     */
    private val viewStateMutable = savedStateHandle.getLiveData<ViewState>(KEY_VIEW_STATE)
    val viewStateLiveData: LiveData<ViewState> = viewStateMutable

    /**
     * Failures are single events, separate from the persisted view states, so each one is
     * delivered once rather than replayed on resubscription.
     */
    private val errorChannel: SingleEvent<UserFacingException> = SingleEvent()
    val errorFlow: Flow<UserFacingException> = errorChannel.flow

    /**
     * Defaults to Success when nothing was saved, which means no role load is in progress.
     */
    private val userRolesViewState = MutableStateFlow<ViewState>(
        savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER)
            ?.getParcelable<ViewState>(KEY_USER_ROLES_VIEW_STATE) ?: ViewState.Success
    )
    val userRolesViewStateFlow = userRolesViewState.asStateFlow()

    // True when a logged-in user reports a business trip and user roles are known or failed to load
    val readyToSendFlag: Flow<Boolean> = combine(
        contactReason,
        userRoleContractItems,
        userRoleContractItemErrorFlow
    ) { contactReason, roleContractItems, roleContractItemErrorState ->
        isLoggedIn &&
            contactReason == ContactReason.BUSINESS_TRIP &&
            (!roleContractItems.isNullOrEmpty() || roleContractItemErrorState != null)
    }

    /**
     * The branch is chosen once at construction from isLoggedIn. Until a collector makes stateIn
     * run the upstream, value is the saved Bundle entry or true. sendForm reads this value
     * directly.
     */
    val isReadyToSend: StateFlow<Boolean> = (
        if (isLoggedIn) {
            // A role item is required only for a business trip while readyToSendFlag is true. For
            // example, a logged-in business trip with an empty role list has a null role error, so
            // the flag is false and no role is needed.
            val hasValidContactReason = combine(
                contactReason,
                userRoleContractItem,
                readyToSendFlag
            ) { contactReason, roleContractItem, isUserRolesEnabled ->
                contactReason != null &&
                    (contactReason != ContactReason.BUSINESS_TRIP || !isUserRolesEnabled || roleContractItem != null)
            }
            // No errors, a message and a valid contact reason
            combine(
                *arrayOf(
                    combine(*arrayOf<Flow<Int?>>(messageError, userRoleContractItemErrorFlow)) { errors ->
                        errors.all { it == null }
                    },
                    messageText.map { it.isNotEmpty() },
                    hasValidContactReason
                )
            ) { conditions -> conditions.all { it } }
        } else {
            // No errors, all text fields filled and reason and salutation chosen
            combine(
                *arrayOf(
                    combine(
                        *arrayOf<Flow<Int?>>(messageError, nameError, lastNameError, mailError, phoneError)
                    ) { errors ->
                        errors.all { it == null }
                    },
                    combine(*arrayOf<Flow<String>>(messageText, nameText, lastNameText, mailText)) { texts ->
                        texts.all { it.isNotEmpty() }
                    },
                    combine(*arrayOf<Flow<Any?>>(contactReason, salutation)) { values ->
                        values.all { it != null }
                    }
                )
            ) { conditions -> conditions.all { it } }
        }
        ).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            savedStateHandle.get<Bundle>(SAVED_STATE_PROVIDER)
                ?.getBoolean(KEY_IS_READY_TO_SEND) ?: true
        )

    init {
        // The lambda is called each time the handle saves state and snapshots current values. The
        // keys match those read by the initializers above, so the flows come back on recreation.
        savedStateHandle.setSavedStateProvider(SAVED_STATE_PROVIDER) {
            bundleOf(
                KEY_CONTACT_REASON to contactReason.value,
                KEY_TITLE to salutation.value,
                KEY_USER_ROLE_CONTRACT_ITEM to userRoleContractItem.value,
                KEY_USER_ROLE_CONTRACT_ITEMS to userRoleContractItems.value,
                KEY_IS_READY_TO_SEND to isReadyToSend.value,
                KEY_MESSAGE_ERROR to messageError.value,
                KEY_USER_ROLES_VIEW_STATE to userRolesViewStateFlow.value
            )
        }
    }

    /**
     * Returns null when the reason is missing, or for guests when the salutation is missing.
     * Logged-in users get a null ContactDto, so the name, mail and phone fields are not sent for
     * them.
     */
    private fun buildContactForm(): ContactFormDto? {
        val contactDto = if (!isLoggedIn) {
            val title = salutation.value?.backendString ?: return null
            ContactDto(
                title,
                nameText.value,
                lastNameText.value,
                mailText.value,
                phoneText.value
            )
        } else {
            null
        }
        val reason = contactReason.value?.backendString ?: return null
        return ContactFormDto(contactDto, reason, messageText.value)
    }

    /**
     * Sets the role state to Loading first, then cancels any running fetch. Each role's contracts
     * are flattened into one item per contract; for example, two roles with 2 and 1 contracts give
     * three items.
     */
    fun fetchUserRoleContractItems() {
        userRolesViewState.value = ViewState.Loading()
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val items = mobservRepository.getUserRoles()
                    .roles
                    .map { userRole ->
                        userRole.contracts.map { userContract ->
                            UserRoleContractItem(
                                userRole.roleId,
                                userRole.organizationName,
                                userContract.contractId,
                                userContract.name
                            )
                        }
                    }
                    .flatten()
                userRoleContractItems.value = items
                if (items.isNotEmpty()) {
                    // Preselecting the first item lets a logged-in business trip become ready
                    // without a manual choice. An empty result leaves the previous selection
                    // unchanged.
                    userRoleContractItem.value = items.first()
                }

                userRolesViewState.value = ViewState.Success
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The same failure is emitted once for the UI and also kept as the Error role
                // state, which the saved Bundle persists.
                errorChannel.emit(UserFacingException.fromThrowable(e))
                userRolesViewState.value = ViewState.Error(UserFacingException.fromThrowable(e))
            }
            // Runs after success or a handled failure, so the role error matches the current list.
            // After a failure on a never-loaded list with no selection, this sets the fetch error.
            userRoleContractItemListener(userRoleContractItem.value)
        }
    }

    /**
     * Work starts only when isReadyToSend.value is true and the form can be built. Otherwise a
     * generic error is emitted and no request is made.
     */
    fun sendForm() {
        val form = buildContactForm()
        if (isReadyToSend.value && form != null) {
            viewStateMutable.value = ViewState.Loading()
            sendJob?.cancel()
            sendJob = viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Attachments are read from the inherited state at the moment the coroutine
                    // runs, not when sendForm was called.
                    val attachmentsList = attachments.value
                    when {
                        isLoggedIn -> {
                            // Role data is sent only with business trips. For any other reason
                            // both values are null even if a role item is still selected.
                            val organizationName: String? =
                                when (contactReason.value) {
                                    ContactReason.BUSINESS_TRIP -> userRoleContractItem.value?.displayName
                                    else -> null
                                }
                            val contractId: String? =
                                when (contactReason.value) {
                                    ContactReason.BUSINESS_TRIP -> userRoleContractItem.value?.contractId
                                    else -> null
                                }
                            mobservRepository.postContactForm(
                                form, attachmentsList, organizationName, contractId
                            )
                        }
                        else -> {
                            mobservRepository.postContactForm(
                                form, attachmentsList, null, null
                            )
                        }
                    }

                    // postValue is used because this runs on the IO dispatcher rather than the
                    // main thread.
                    viewStateMutable.postValue(ViewState.Success)
                    // The cache directory is deleted only after the post returned without
                    // throwing.
                    cacheDir.delete()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    val exception = UserFacingException.fromThrowable(e)
                    // The exception is emitted once as an event and also stored as Error in the
                    // view state, so it survives recreation.
                    errorChannel.emit(exception)
                    viewStateMutable.postValue(ViewState.Error(exception))
                }
            }
        } else {
            errorChannel.emit(UserFacingException.createGenericError())
        }
    }

    /**
     * Holds the fixed dependencies and passes them to each ContactFormViewModel it creates, with
     * the SavedStateHandle supplied by ViewModelFactory for the given registry owner.
     */
    class Factory(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        private val contactFormCacheDir: File,
        private val mobservRepository: MobservRepository,
        private val isLoggedIn: Boolean
    ) : ViewModelFactory<ContactFormViewModel>(
        savedStateRegistryOwner
    ) {
        override fun createViewModel(savedStateHandle: SavedStateHandle): ContactFormViewModel {
            return ContactFormViewModel(
                savedStateHandle,
                contactFormCacheDir,
                mobservRepository,
                isLoggedIn
            )
        }
    }

    /**
     * All keys except KEY_VIEW_STATE name entries inside the single Bundle stored under
     * SAVED_STATE_PROVIDER. KEY_VIEW_STATE is a direct SavedStateHandle entry.
     */
    companion object {
        private const val SAVED_STATE_PROVIDER = "SAVED_STATE_PROVIDER"
        private const val KEY_CONTACT_REASON = "KEY_CONTACT_REASON"
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_USER_ROLE_CONTRACT_ITEMS = "KEY_USER_ROLE_CONTRACT_ITEMS"
        private const val KEY_USER_ROLE_CONTRACT_ITEM = "KEY_USER_ROLE_CONTRACT_ITEM"
        private const val KEY_VIEW_STATE = "KEY_VIEW_STATE"
        private const val KEY_USER_ROLES_VIEW_STATE = "KEY_USER_ROLES_VIEW_STATE"
        private const val KEY_IS_READY_TO_SEND = "KEY_IS_READY_TO_SEND"
        private const val KEY_MESSAGE_ERROR = "KEY_MESSAGE_ERROR"
    }
}
