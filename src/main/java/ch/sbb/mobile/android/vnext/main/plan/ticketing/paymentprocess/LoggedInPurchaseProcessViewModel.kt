/*
 * Drives a logged-in ticket purchase as a state machine of PurchaseState values, running from the
 * choice of payment method through authorization, the payment step and booking to the final ticket
 * confirmation. startPurchase fills the shared PaymentProcessState and moves to Started. Each
 * transitionTo checks the transition table and then calls resumePurchase, which launches the
 * handler for the new state; most handlers make a MobservRepository call and then call
 * transitionTo again. When a step needs the user, it emits a one-shot event (payment method
 * selection, verification, preconditions, error) and waits for a public method such as
 * selectPaymentMethod, confirmWithOptions or acceptPreconditions to advance the state. The state
 * and the process data go into the SavedStateHandle and are restored in init, so an interrupted
 * purchase can continue.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.commuting2.TripManager
import app.checkout.PaymentCallback
import app.checkout.PaymentLauncher
import app.checkout.PaymentResult
import app.connection.mapper.PaymentRequestFactory
import app.connection.mapper.SingleEvent
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.db.tables.TicketsDbTable
import app.extensions.requireBundle
import app.extensions.requireParcelable
import app.features.FeatureSettingsApplier
import ch.datatrans.payment.exception.TransactionException
import ch.sbb.mobile.android.vnext.common.exceptions.PaymentProcessUserFacingException
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import app.tabs.ViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.FareNetworkDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentAuthorizationRequestDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodAuthorizationDto
import ch.sbb.mobile.android.vnext.common.dto.ProductOfferDto
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsDto
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsUpdateDto
import ch.sbb.mobile.android.vnext.common.dto.TicketConfirmationDto
import ch.sbb.mobile.android.vnext.common.dto.TicketPurchaseDto
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection.SelectedPaymentMethod
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo
import tracking.AtiTrackingHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal

/**
 * The context is handed to the payment launcher and is cast to Activity in executePaymentProcess,
 * so it must be an Activity; Factory passes the FragmentActivity.
 */
class LoggedInPurchaseProcessViewModel(
    internal val mobservRepository: MobservRepository,
    internal val ticketsDbTable: TicketsDbTable,
    internal val accountPreferences: UserAccountStore,
    connectionDbTable: ConnectionsDbTable,
    tripManager: TripManager,
    appPreferences: AppPreferences,
    atiTrackingHelper: AtiTrackingHelper,
    private val context: Context,
    savedStateHandle: SavedStateHandle
) : BasePurchaseProcessViewModel(ticketsDbTable, connectionDbTable, tripManager, accountPreferences, appPreferences, atiTrackingHelper) {

    /**
     * Holds all data of the running purchase (offer, travelers, reference, chosen payment method,
     * flags); it is saved and restored as one bundle next to the state.
     */
    private val processState = PaymentProcessState()

    /**
     * The single source of truth for the purchase step. Only transitionTo and transitionRestored
     * write it.
     */
    private val state = MutableStateFlow<PurchaseState>(PurchaseState.Idle)

    /**
     * Eagerly started, so the value is current even before any collector subscribes; it becomes
     * true only in the Confirmed state.
     */
    private val confirmed: StateFlow<Boolean> = state.map { it == PurchaseState.Confirmed }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    /**
     * The negation of confirmed, kept as its own eager StateFlow for observers that need the
     * opposite flag.
     */
    private val invertedConfirmed: StateFlow<Boolean> = confirmed.map { !it }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val selectedPaymentMethod: StateFlow<SelectedPaymentMethod?> = processState.selectedPaymentMethod.asStateFlow()

    /**
     * Emits the stored purchase info whenever the selected payment method changes and skips the
     * change while purchaseInfo is still null.
     */
    private val purchaseInfoFlow: Flow<PurchaseInfo> = selectedPaymentMethod.mapNotNull { processState.purchaseInfo }
    /**
     * One-shot request to the UI to let the user pick a payment method, sent when
     * loadPaymentMethodInfo finds no usable default.
     */
    private val paymentMethodSelectionRequests = SingleEvent<Unit>(true)
    private val paymentMethodSelectionFlow: Flow<Unit> = paymentMethodSelectionRequests.flow
    /**
     * One-shot request to the UI to run the extra check before confirmation, sent from
     * verifyPurchase when isNeedsRecheck holds.
     */
    private val verifyRequests = SingleEvent<Unit>(true)
    private val verifyFlow: Flow<Unit> = verifyRequests.flow

    private val refreshOfferEvents = SingleEvent<Unit>(true)
    private val refreshOfferFlow: Flow<Unit> = refreshOfferEvents.flow
    /**
     * Carries the preconditions loaded in the FailedPreconditions state; the UI answers through
     * acceptPreconditions.
     */
    private val purchasePreconditionsEvents = SingleEvent<PurchasePreconditionsDto>(true)
    private val purchasePreconditionsFlow: Flow<PurchasePreconditionsDto> = purchasePreconditionsEvents.flow
    /**
     * Errors not mapped to a state change in handleError end up here. The property is internal, so
     * DuplicateTicketsErrorHandler can emit on it as well.
     */
    internal val purchaseErrorEvents = SingleEvent<UserFacingException>(true)
    private val purchaseErrorFlow: Flow<UserFacingException> = purchaseErrorEvents.flow
    private val closePurchaseRequests = SingleEvent<Unit>(true)
    /** The user left the confirmation (dismissed it or aborted the biometric check); the observer closes the purchase. */
    val closePurchaseEvents: Flow<Unit> = closePurchaseRequests.flow

    fun closePurchase() = closePurchaseRequests.emit(Unit)

    /**
     * The button shows LOADING while no payment method is selected or the purchase is already
     * confirmed; otherwise it is ENABLED. Example: method set and not yet confirmed gives ENABLED,
     * and after Confirmed it gives LOADING.
     */
    private val confirmationButtonState: Flow<ConfirmationButtonState> = combine(
        selectedPaymentMethod,
        confirmed
    ) { selectedPaymentMethod, confirmed ->
        if (selectedPaymentMethod == null || confirmed) ConfirmationButtonState.LOADING else ConfirmationButtonState.ENABLED
    }.distinctUntilChanged { old, new -> old == new }

    private val purchaseResultEvents = SingleEvent<PurchaseResult>(true)
    /**
     * Shared only while the UI collects, so the result event is not replayed to later subscribers
     * by this flow.
     */
    private val purchaseResultFlow: SharedFlow<PurchaseResult> = purchaseResultEvents.flow.shareIn(viewModelScope, SharingStarted.WhileSubscribed())

    init {
        // Restore process data before the state, because the handler that resumePurchase starts
        // for the restored state reads that data.
        savedStateHandle.get<Bundle>(SAVED_STATE_LOGGEDIN_PAYMENT_PROCESS)?.let { state ->
            processState.restoreFromBundle(state.requireBundle(KEY_PURCHASE_DATA))
            transitionRestored(state.requireParcelable(KEY_PURCHASE_STATE))
        }

        // Called whenever the system saves state; it stores the state current at that moment
        // together with the process data.
        savedStateHandle.setSavedStateProvider(SAVED_STATE_LOGGEDIN_PAYMENT_PROCESS) {
            bundleOf(
                KEY_PURCHASE_STATE to currentState(),
                KEY_PURCHASE_DATA to processState.toBundle()
            )
        }

        // Only when the restored state reports isBefore(Started) does init take further action: an
        // Authorized state is turned into the VXA-7022 error, and any other such state is resumed.
        if (currentState().isBefore(PurchaseState.Started)) {
            when (currentState()) {
                // an authorized purchase cannot be resumed automatically, the user has to start over
                is PurchaseState.Authorized -> handleError(UserFacingException.createWithCode("VXA-7022", true))
                else -> resumePurchase()
            }
        }
    }

    /**
     * Sets the state without checking the transition table and without starting its handler. Used
     * for restore and for selectPaymentMethod, where the handler is started separately.
     */
    private fun transitionRestored(value: PurchaseState) {
        state.value = value
    }

    /**
     * Entry point for a new purchase; it may be called only once, while the state is still Idle.
     */
    fun startPurchase(
        paymentMethod: SelectedPaymentMethod?,
        paymentMethodInfo: PaymentMethodInfo?,
        purchaseInfo: PurchaseInfo,
        offer: ProductOfferDto,
        travelers: TravelersDto,
        productReference: PurchaseProcessReferenceData,
        travelClass: TravelClass,
        fareNetwork: FareNetworkDto?
    ) {

        // A second call for the same view model fails here with IllegalArgumentException.
        require(currentState() is PurchaseState.Idle)

        // A null method makes the Started handler load the user's default payment method. A
        // non-null one skips straight to VerifiedPaymentMethod.
        processState.selectedPaymentMethod.value = paymentMethod
        processState.fetchedOfferPaymentInfo = paymentMethodInfo
        processState.purchaseInfo = purchaseInfo
        processState.selectedOffer = offer
        // Kept apart from selectedOffer because refreshOfferInternal replaces the offer, and
        // finishPurchase still needs the first process id.
        processState.originalOfferProcessId = offer.processId
        processState.travelers = travelers
        processState.reference = productReference
        processState.travelClass = travelClass
        processState.fareNetwork = fareNetwork
        // purchases after departure are pre-approved unless the purchase references a connection
        processState.purchaseAfterDepartureApproved = productReference !is PurchaseProcessReferenceData.Connection

        // Starts the Started handler through resumePurchase.
        transitionTo(PurchaseState.Started)
    }

    /**
     * Completes a B2B purchase that verifyPurchase left waiting for purchase data; the state must
     * still be VerifiedPaymentMethod.
     */
    fun submitB2BPurchaseData(b2bPurchaseData: SelectedPaymentMethod.B2B.PurchaseData) {

        require(currentState() is PurchaseState.VerifiedPaymentMethod)
        require(selectedPaymentMethod.isB2B())

        // After this, hasPurchaseData holds, so verifyPurchase can go on to auto-confirmation or
        // the verify request.
        selectedPaymentMethod.getB2B().setPurchaseData(b2bPurchaseData)

        verifyPurchase()
    }

    /**
     * Confirms the purchase without changing any stored preference; the Confirmed handler then
     * authorizes.
     */
    fun verifyWithoutDuplicates() {

        require(currentState() is PurchaseState.VerifiedPaymentMethod)

        transitionTo(PurchaseState.Confirmed)
    }

    /**
     * Writes both options to the account preferences before confirming. The duplicate flag goes to
     * the fingerprint-allowed setting read by isNeedsRecheck, and the departure flag goes to the
     * quick-buy setting read by isAutoConfirm.
     */
    fun confirmWithOptions(allowDuplicateTickets: Boolean, isPurchaseAfterDepartureApproved: Boolean) {

        require(currentState() is PurchaseState.VerifiedPaymentMethod)

        setAllowDuplicateTicketsPreference(allowDuplicateTickets)
        setPurchaseAfterDeparturePreference(isPurchaseAfterDepartureApproved)

        transitionTo(PurchaseState.Confirmed)
    }

    /**
     * Reply to the preconditions event; the accepted update travels inside the AcceptedTerms state
     * and is sent to the backend by its handler.
     */
    fun acceptPreconditions(updatedPurchasePreconditions: PurchasePreconditionsUpdateDto) {

        require(currentState() is PurchaseState.FailedPreconditions)

        transitionTo(PurchaseState.AcceptedTerms(updatedPurchasePreconditions))
    }

    private fun currentState(): PurchaseState {
        return state.value
    }

    /**
     * The single checked way to move forward: the new state must be listed for the current state's
     * class in PurchaseStateMachine, otherwise IllegalArgumentException names both states.
     * Example: Confirmed to RefreshOffer passes, Started to Confirmed fails.
     */
    private fun transitionTo(nextState: PurchaseState) {
        require(currentState().canTransitionTo(nextState)) { "${nextState.javaClass.simpleName} is not a successor of ${currentState().javaClass.simpleName}" }
        transitionRestored(nextState)
        // Every successful transition immediately runs the handler of the new state, which is what
        // chains the steps.
        resumePurchase()
    }

    /**
     * Runs the handler that belongs to the current state in a new coroutine on the main thread. It
     * is safe to call again after the user answers a request, because the handlers check their
     * state first. Idle has no handler and throws.
     */
    fun resumePurchase() {
        viewModelScope.launch(Dispatchers.Main) {

            when (val currentState = currentState()) {
                is PurchaseState.Idle -> throw IllegalStateException("nothing to resume")
                is PurchaseState.Started ->
                    if (getSelectedPaymentMethodFlow().value == null) {
                        loadPaymentMethodInfo()
                    } else {
                        transitionTo(PurchaseState.VerifiedPaymentMethod)
                    }
                is PurchaseState.VerifiedPaymentMethod -> verifyPurchase()
                is PurchaseState.Confirmed -> authorizePurchase()
                is PurchaseState.FailedPreconditions -> loadPurchasePreconditions()
                is PurchaseState.AcceptedTerms -> submitUpdatedPurchasePreconditions(currentState.purchasePreconditionsUpdate)
                is PurchaseState.RefreshOffer -> refreshOffer()
                is PurchaseState.Authorized -> executePaymentProcess(currentState.authorizationDto)
                is PurchaseState.DatatransCompleted -> purchaseTicket(currentState.authorizationDto, currentState.transactionId)
                is PurchaseState.PurchaseCompleted -> finishPurchase(currentState.ticketConfirmation, currentState.processId)
            }
        }
    }

    /**
     * Resolves the user's default payment method against the methods the backend returns and
     * selects it, or asks the UI for a choice when none matches. Runs on the IO dispatcher.
     */
    private suspend fun loadPaymentMethodInfo() {
        withContext(Dispatchers.IO) {
            require(currentState() is PurchaseState.Started)
            try {
                val userPaymentMethods = mobservRepository.getUserPaymentMethods(false)
                val defaultUserPaymentMethod = accountPreferences.defaultPaymentMethod
                when (defaultUserPaymentMethod) {
                    is PaymentMethodInfo.B2B -> {
                        // For a B2B default, a role matches only if both its roleId equals the
                        // default and one of its contracts has the default contractId; with no
                        // match, the selection becomes null.
                        val defaultRoleId = defaultUserPaymentMethod.roleId
                        val defaultContractId = defaultUserPaymentMethod.contractId
                        val userRole = userPaymentMethods.roles.find { userRole ->
                            userRole.roleId == defaultRoleId && userRole.contracts.any { contract -> contract.contractId == defaultContractId }
                        }
                        processState.selectedPaymentMethod.value = userRole?.let { SelectedPaymentMethod.B2B(it, defaultContractId) }
                    }
                    is PaymentMethodInfo.B2C -> {
                        val defaultPaymentMethodId = defaultUserPaymentMethod.sbbId
                        // For a B2C default, the method with the same identifier is used. If none
                        // matches, the only method is taken when the user has exactly one payment
                        // method and no B2B roles. Example: one card, no roles and a stale default
                        // id selects that card.
                        val b2cPaymentMethod = userPaymentMethods.paymentMethods.find { paymentMethod ->
                            paymentMethod.identifier == defaultPaymentMethodId
                        } ?: if (userPaymentMethods.paymentMethods.size == 1 && userPaymentMethods.roles.isEmpty()) {
                            userPaymentMethods.paymentMethods.first()
                        } else {
                            null
                        }

                        processState.selectedPaymentMethod.value = b2cPaymentMethod?.let { SelectedPaymentMethod.B2C(it) }
                    }
                    // This throw is inside the try, so it reaches handleError as a user-facing
                    // error rather than crashing.
                    null -> throw IllegalStateException("not allowed to have no default paymentMethod in loadPaymentMethodInfo")
                }

                // Either continue automatically or wait: requestPaymentMethodSelection leaves the
                // state at Started until selectPaymentMethod is called.
                if (processState.selectedPaymentMethod.value != null) {
                    transitionTo(PurchaseState.VerifiedPaymentMethod)
                } else {
                    requestPaymentMethodSelection()
                }
            } catch (te: Exception) {
                handleError(te)
            }
        }
    }

    /**
     * Decides how a verified method gets confirmed. A B2B method first needs purchase data from
     * submitB2BPurchaseData. Then the purchase auto-confirms when isAutoConfirm holds, or emits a
     * verify request when isNeedsRecheck holds. With neither, nothing is emitted and the state
     * stays VerifiedPaymentMethod until verifyWithoutDuplicates or confirmWithOptions.
     */
    private fun verifyPurchase() {
        require(currentState() is PurchaseState.VerifiedPaymentMethod)

        if (!selectedPaymentMethod.isB2B() || selectedPaymentMethod.getB2B().hasPurchaseData()) {
            if (isAutoConfirm()) {
                transitionTo(PurchaseState.Confirmed)
            } else if (isNeedsRecheck()) {
                verifyRequests.emit(Unit)
            }
        }
    }

    /**
     * Loads the purchase preconditions the user still has to accept.
     */
    private suspend fun loadPurchasePreconditions() {
        // Runs on IO; the preconditions are fetched for the parameters of the selected payment
        // method.
        withContext(Dispatchers.IO) {
            require(currentState() is PurchaseState.FailedPreconditions)

            try {
                val response = mobservRepository.getUserConsent(getSelectedPaymentMethodFlow().getSelectedPaymentMethodParameters())
                // The state stays FailedPreconditions; it only moves on when the UI calls
                // acceptPreconditions.
                purchasePreconditionsEvents.emit(response)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Sends the accepted preconditions and then retries the authorization by going back to
     * Confirmed.
     */
    private suspend fun submitUpdatedPurchasePreconditions(updatedPurchasePreconditions: PurchasePreconditionsUpdateDto) {
        withContext(Dispatchers.IO) {
            require(currentState() is PurchaseState.AcceptedTerms)

            try {
                // The marketing choice is stored locally only when the update carries one; null
                // leaves the preference unchanged.
                updatedPurchasePreconditions.marketingPermissionEnabled?.let { accountPreferences.setOffersEnabled(it) }
                mobservRepository.putUserConsent(updatedPurchasePreconditions, getSelectedPaymentMethodFlow().getSelectedPaymentMethodParameters())
            } catch (e: Exception) {
                handleError(e)
                // Stops here so a failed submission does not go on to Confirmed.
                return@withContext
            }
            transitionTo(PurchaseState.Confirmed)
        }
    }

    /**
     * Pre-books the offer with the selected payment method and moves to Authorized with the
     * backend's authorization. Error codes that handleError maps send the machine to RefreshOffer
     * or FailedPreconditions.
     */
    private suspend fun authorizePurchase() {
        withContext(Dispatchers.IO) {
            require(currentState() is PurchaseState.Confirmed)

            try {
                val selectedPaymentMethod = getSelectedPaymentMethodFlow().value
                // B2C uses its own method. B2B takes the method from its purchase data, which may
                // be null and then sends a null paymentMethodId.
                val paymentMethod = when (selectedPaymentMethod) {
                    is SelectedPaymentMethod.B2C -> selectedPaymentMethod.paymentMethod
                    is SelectedPaymentMethod.B2B -> selectedPaymentMethod.getPurchaseData().paymentMethodDto
                    null -> throw IllegalStateException("missing payment method")
                }

                val fetchedOfferPaymentInfo = processState.fetchedOfferPaymentInfo
                // Also true when no offer payment info was fetched at all, because null never
                // equals the extras map; then the offer is refreshed before the pre-booking.
                if (fetchedOfferPaymentInfo?.parameters != selectedPaymentMethod.extras) {
                    // the offer was fetched for another payment method and has to be fetched again
                    refreshOfferInternal()
                }

                // Built after the possible refresh, so it sends the refreshed offer.
                val paymentAuthorizationRequestDto = PaymentAuthorizationRequestDto(
                    purchaseAfterDepartureApproved = processState.purchaseAfterDepartureApproved,
                    offer = processState.selectedOffer
                )

                val paymentMethodId = paymentMethod?.identifier
                val authorization = mobservRepository.postPurchaseInitializeAndPreBook(
                    paymentAuthorizationRequestDto,
                    paymentMethodId,
                    processState.allowDuplicateTickets,
                    selectedPaymentMethod.extras
                )
                transitionTo(PurchaseState.Authorized(authorization))
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Handler for RefreshOffer, entered when the backend reports TIF3028. It reloads the offer and
     * goes back to Confirmed, which authorizes again with the new offer.
     */
    private suspend fun refreshOffer() {
        withContext(Dispatchers.IO) {
            require(currentState() is PurchaseState.RefreshOffer)

            try {
                refreshOfferInternal()
                transitionTo(PurchaseState.Confirmed)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Fetches a fresh offer of the same kind as the purchase reference, with the same travelers,
     * class, promotion code and payment method parameters, and replaces selectedOffer. The when
     * needs no else, so each new reference subtype must be handled here.
     */
    private suspend fun refreshOfferInternal() {
        val reference = processState.reference

        val refreshedOffer = when (reference) {
            is PurchaseProcessReferenceData.Product -> mobservRepository.refreshProductBasedOffer(
                processState.selectedOffer,
                reference.productId,
                reference.validFrom,
                processState.travelers,
                processState.travelClass,
                processState.selectedOffer.promotion?.code,
                selectedPaymentMethod.getSelectedPaymentMethodParameters()
            )

            is PurchaseProcessReferenceData.Station -> mobservRepository.refreshStationBasedOffer(
                processState.selectedOffer,
                reference.place,
                processState.travelers,
                processState.travelClass,
                processState.selectedOffer.promotion?.code,
                selectedPaymentMethod.getSelectedPaymentMethodParameters()
            )

            is PurchaseProcessReferenceData.Connection -> mobservRepository.refreshJourneyBasedOffer(
                processState.selectedOffer,
                reference.connectionReference,
                processState.travelers,
                processState.travelClass,
                processState.selectedOffer.promotion?.code,
                selectedPaymentMethod.getSelectedPaymentMethodParameters()
            )
        }
        processState.selectedOffer = refreshedOffer
    }

    /**
     * Runs on the main thread because it may start the payment UI, whose callback continues the
     * machine.
     */
    private suspend fun executePaymentProcess(paymentMethodAuthorizationDto: PaymentMethodAuthorizationDto) {
        withContext(Dispatchers.Main) {

            require(currentState() is PurchaseState.Authorized)

            // B2B purchases without a payment method need no payment step
            if (getSelectedPaymentMethodFlow().isB2B() && getSelectedPaymentMethodFlow().getB2B().getPurchaseData().paymentMethodDto == null) {
                transitionTo(PurchaseState.DatatransCompleted(paymentMethodAuthorizationDto, null))
                return@withContext
            }

            // The payment UI is shown only for a non-zero amount that also requires
            // authentication; a null amount counts as zero. BigDecimal equality also compares
            // scale, so an amount of 0.00 does not equal ZERO here. Example: 12.50 with
            // performAuthentication true launches the payment, 0 skips it.
            if ((paymentMethodAuthorizationDto.totalAmount ?: BigDecimal.ZERO) != BigDecimal.ZERO && paymentMethodAuthorizationDto.performAuthentication) {
                // The mobile token is required once the payment UI is needed; a missing token
                // throws here.
                val transaction = PaymentRequestFactory.createRequest(requireNotNull(paymentMethodAuthorizationDto.mobileToken))
                FeatureSettingsApplier.applyFeatureSettings(transaction, context)
                transaction.setCallback(object : PaymentCallback {
                    override fun onSuccess(result: PaymentResult) {
                        // The transaction id from the payment provider goes into the booking
                        // request in purchaseTicket.
                        transitionTo(PurchaseState.DatatransCompleted(paymentMethodAuthorizationDto, result.transactionId))
                    }

                    override fun onError(exception: TransactionException) {
                        handleError(PaymentProcessUserFacingException.fromTransactionException(exception))
                    }

                    // A cancelled payment leaves the state at Authorized and emits nothing.
                    override fun onCancel() = Unit
                })
                PaymentLauncher.start(context as Activity, transaction)
                return@withContext
            }

            // Without a payment step, the booking continues with a null transaction id.
            transitionTo(PurchaseState.DatatransCompleted(paymentMethodAuthorizationDto, null))
        }
    }

    /**
     * Charges, books and prints the pre-booked tickets, using the amounts, ids and checksum from
     * the authorization. B2B purchases also carry their B2B purchase details.
     */
    private suspend fun purchaseTicket(paymentMethodAuthorizationDto: PaymentMethodAuthorizationDto, transactionId: String?) {
        withContext(Dispatchers.IO) {

            require(currentState() is PurchaseState.DatatransCompleted)

            val b2bPurchaseData = if (getSelectedPaymentMethodFlow().isB2B()) {
                getSelectedPaymentMethodFlow().getB2B().getPurchaseData().b2bPurchaseDto
            } else {
                null
            }
            // Read outside the try, like the DTO below, so a missing payment method here is not
            // routed through handleError.
            val selectedPaymentMethodParameters = getSelectedPaymentMethodFlow().getSelectedPaymentMethodParameters()
            val purchaseDto = TicketPurchaseDto(
                paymentMethodAuthorizationDto.totalAmount,
                paymentMethodAuthorizationDto.reducedAmount,
                paymentMethodAuthorizationDto.preBookingIds,
                paymentMethodAuthorizationDto.checksum,
                paymentMethodAuthorizationDto.paymentId,
                paymentMethodAuthorizationDto.processId,
                paymentMethodAuthorizationDto.promoCode,
                datatransTransactionId = transactionId,
                b2bPurchaseDetails = b2bPurchaseData
            )
            try {
                val ticketConfirmationDto = mobservRepository.postPurchaseChargeBookAndPrint(purchaseDto, selectedPaymentMethodParameters)
                // The process id from the authorization is carried into PurchaseCompleted for
                // finishPurchase.
                transitionTo(PurchaseState.PurchaseCompleted(ticketConfirmationDto, purchaseDto.processId))
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Runs on the main dispatcher without switching context. It hands the confirmation to
     * onTicketConfirmation and emits its result, or reports an error when there is no result.
     */
    private suspend fun finishPurchase(ticketConfirmationDto: TicketConfirmationDto, processId: String?) {

        require(currentState() is PurchaseState.PurchaseCompleted)

        // A trip id is passed only for connection purchases that ask for the connection to be
        // saved; every other case gives null and then an empty string.
        val reference = when (val reference = processState.reference) {
            is PurchaseProcessReferenceData.Connection -> {
                if (reference.shouldSaveConnection) {
                    reference.connectionReference.tripId
                } else {
                    null
                }
            }

            else -> null
        }
        val purchaseInfo = requireNotNull(processState.purchaseInfo)
        val result = onTicketConfirmation(
            purchaseInfo,
            processState.selectedOffer,
            processState.originalOfferProcessId.orEmpty(),
            ticketConfirmationDto,
            selectedPaymentMethod.isB2B(),
            processState.fareNetwork != null,
            reference.orEmpty(),
            processId.orEmpty()
        )
        // A null result becomes a generic error built from an empty Exception.
        result?.let(purchaseResultEvents::emit) ?: handleError(Exception())
    }

    /**
     * Central error path. The error is turned into a UserFacingException, and three codes steer
     * the machine instead of showing a message. Per the transition table, the RefreshOffer and
     * FailedPreconditions moves are allowed only from Confirmed.
     */
    private fun handleError(error: Exception) {
        if (error is CancellationException) {
            throw error // let kotlins coroutine handle the cancellation
        }

        val e = UserFacingException.fromThrowable(error)
        when {
            // Duplicate tickets are handled in DuplicateTicketsErrorHandler, which can end in
            // confirmDuplicateTickets and a new authorization attempt.
            e.isTus3000Error -> showDuplicateTicketsError(e)
            e.isTif3028Error -> transitionTo(PurchaseState.RefreshOffer)
            e.isTif3005Error -> transitionTo(PurchaseState.FailedPreconditions)
            else -> purchaseErrorEvents.emit(e)
        }
    }

    /**
     * Runs the duplicate handler on the IO dispatcher in viewModelScope, so it is cancelled with
     * the view model.
     */
    private fun showDuplicateTicketsError(e: UserFacingException) {
        viewModelScope.launch(Dispatchers.IO) {
            DuplicateTicketsErrorHandler(e, this@LoggedInPurchaseProcessViewModel).handle()
        }
    }

    /**
     * Throws IllegalArgumentException when no payment method is selected.
     */
    private fun StateFlow<SelectedPaymentMethod?>.getSelectedPaymentMethodParameters(): Map<String, String> {
        val paymentMethodFlowValue = requireNotNull(value)
        return paymentMethodFlowValue.extras
    }

    private fun StateFlow<SelectedPaymentMethod?>.isB2B(): Boolean {
        return value is SelectedPaymentMethod.B2B
    }

    /**
     * An unchecked cast: callers check isB2B first, otherwise this throws ClassCastException.
     */
    private fun StateFlow<SelectedPaymentMethod?>.getB2B(): SelectedPaymentMethod.B2B {
        return value as SelectedPaymentMethod.B2B
    }

    /**
     * Sets the user's choice and jumps to VerifiedPaymentMethod through transitionRestored,
     * bypassing the transition check, then resumes, which runs verifyPurchase.
     */
    fun selectPaymentMethod(selectedPaymentMethod: SelectedPaymentMethod) {

        require(currentState().isBefore(PurchaseState.Started))

        processState.selectedPaymentMethod.value = selectedPaymentMethod
        transitionRestored(PurchaseState.VerifiedPaymentMethod)
        resumePurchase()
    }

    /**
     * Allows duplicate tickets for this purchase only and reruns the current state's handler, so
     * the next authorization sends the flag.
     */
    fun confirmDuplicateTickets() {

        require(currentState().isBefore(PurchaseState.Confirmed))

        processState.allowDuplicateTickets = true
        resumePurchase()
    }

    /**
     * Sets the departure approval for this purchase and reruns the current state's handler, so the
     * next authorization request carries it.
     */
    fun confirmPrecondition() {

        require(currentState().isBefore(PurchaseState.Confirmed))

        processState.purchaseAfterDepartureApproved = true
        resumePurchase()
    }

    private fun requestPaymentMethodSelection() {
        paymentMethodSelectionRequests.emit(Unit)
    }

    /**
     * Only emits a UI event; the state machine does not change here.
     */
    fun requestRefreshOffer() {
        refreshOfferEvents.emit(Unit)
    }

    fun getPurchaseInfoFlow(): Flow<PurchaseInfo> {
        return purchaseInfoFlow
    }

    fun getConfirmationButtonStates(): Flow<ConfirmationButtonState> {
        return confirmationButtonState
    }

    fun getPurchaseErrorFlow(): Flow<UserFacingException> {
        return purchaseErrorFlow
    }

    fun getPurchasePreconditionsFlow(): Flow<PurchasePreconditionsDto> {
        return purchasePreconditionsFlow
    }

    fun getPaymentMethodSelectionFlow(): Flow<Unit> {
        return paymentMethodSelectionFlow
    }

    fun getVerifyFlow(): Flow<Unit> {
        return verifyFlow
    }

    fun getRefreshOfferFlow(): Flow<Unit> {
        return refreshOfferFlow
    }

    fun getSelectedOffer(): ProductOfferDto {
        return processState.selectedOffer
    }

    fun getSelectedPaymentMethodFlow(): StateFlow<SelectedPaymentMethod?> {
        return selectedPaymentMethod
    }

    fun getPurchaseResultFlow(): SharedFlow<PurchaseResult> {
        return purchaseResultFlow
    }

    fun isConfirmedFlow(): StateFlow<Boolean> = confirmed

    fun isInvertedConfirmedFlow(): StateFlow<Boolean> = invertedConfirmed

    /**
     * True when the fingerprint-allowed preference is set; confirmWithOptions writes that
     * preference from its duplicate-tickets argument.
     */
    fun isNeedsRecheck(): Boolean = accountPreferences.isFingerprintAllowed()

    /**
     * compareTo is used, so scale does not matter. Example: 40.00 with quick buy allowed
     * auto-confirms, 40.05 does not.
     */
    fun isAutoConfirm(): Boolean = getSelectedOffer().totalPrice <= TOTAL_PRICE_LIMIT && isQuickBuyAllowed()

    fun isQuickBuyAllowed(): Boolean = accountPreferences.isQuickBuyAllowed()

    /**
     * Parcelable so the current state, including its DTO payloads, can be stored in the
     * saved-state bundle; the companion's table decides which moves transitionTo allows.
     */
    private sealed class PurchaseState : StateMachine.State(PurchaseState.PurchaseStateMachine), Parcelable {

        // Maps each state class to the classes it may move to. Confirmed has three exits
        // (Authorized, FailedPreconditions, RefreshOffer), both side paths lead back to Confirmed,
        // and PurchaseCompleted has none.
        companion object PurchaseStateMachine : StateMachine(
            mapOf(
                PurchaseState.Idle::class to setOf(PurchaseState.Started::class),
                PurchaseState.Started::class to setOf(PurchaseState.VerifiedPaymentMethod::class),
                PurchaseState.VerifiedPaymentMethod::class to setOf(PurchaseState.Confirmed::class),
                PurchaseState.Confirmed::class to setOf(PurchaseState.Authorized::class, PurchaseState.FailedPreconditions::class, PurchaseState.RefreshOffer::class),
                PurchaseState.FailedPreconditions::class to setOf(PurchaseState.AcceptedTerms::class),
                PurchaseState.AcceptedTerms::class to setOf(PurchaseState.Confirmed::class),
                PurchaseState.RefreshOffer::class to setOf(PurchaseState.Confirmed::class),
                PurchaseState.Authorized::class to setOf(PurchaseState.DatatransCompleted::class),
                PurchaseState.DatatransCompleted::class to setOf(PurchaseState.PurchaseCompleted::class),
                PurchaseState.PurchaseCompleted::class to emptySet()
            )
        )

        @Parcelize
        object Idle : PurchaseState()

        @Parcelize
        object Started : PurchaseState()

        @Parcelize
        object VerifiedPaymentMethod : PurchaseState()

        @Parcelize
        object Confirmed : PurchaseState()

        @Parcelize
        object FailedPreconditions : PurchaseState()

        // Carries the user's accepted preconditions until submitUpdatedPurchasePreconditions sends
        // them.
        @Parcelize
        class AcceptedTerms(val purchasePreconditionsUpdate: PurchasePreconditionsUpdateDto) : PurchaseState()

        @Parcelize
        object RefreshOffer : PurchaseState()

        // Holds the pre-booking response that the payment step and the booking need.
        @Parcelize
        class Authorized(val authorizationDto: PaymentMethodAuthorizationDto) : PurchaseState()

        // transitionId is null when no payment UI ran.
        @Parcelize
        class DatatransCompleted(val authorizationDto: PaymentMethodAuthorizationDto, val transactionId: String?) : PurchaseState()

        @Parcelize
        class PurchaseCompleted(val ticketConfirmation: TicketConfirmationDto, val processId: String?) : PurchaseState()
    }

    /**
     * Stores the value in the fingerprint-allowed preference, which isNeedsRecheck reads.
     */
    private fun setAllowDuplicateTicketsPreference(allowDuplicateTickets: Boolean) {
        accountPreferences.setFingerprintAllowed(allowDuplicateTickets)
    }

    /**
     * Stores the value in the quick-buy preference, which isAutoConfirm reads through
     * isQuickBuyAllowed.
     */
    private fun setPurchaseAfterDeparturePreference(isPurchaseAfterDepartureApproved: Boolean) {
        accountPreferences.setQuickBuyAllowed(isPurchaseAfterDepartureApproved)
    }

    enum class ConfirmationButtonState {
        ENABLED,
        LOADING
    }

    /**
     * Builds the view model with a SavedStateHandle from ViewModelFactory and passes the activity
     * as the context the payment launcher needs.
     */
    class Factory(
        private val mobservRepository: MobservRepository,
        private val ticketsDbTable: TicketsDbTable,
        private val connectionDbTable: ConnectionsDbTable,
        private val tripManager: TripManager,
        private val accountPreferences: UserAccountStore,
        private val appPreferences: AppPreferences,
        private val atiTrackingHelper: AtiTrackingHelper,
        private val activity: FragmentActivity
    ) : ViewModelFactory<LoggedInPurchaseProcessViewModel>(activity) {

        override fun createViewModel(savedStateHandle: SavedStateHandle): LoggedInPurchaseProcessViewModel {
            return LoggedInPurchaseProcessViewModel(
                mobservRepository,
                ticketsDbTable,
                accountPreferences,
                connectionDbTable,
                tripManager,
                appPreferences,
                atiTrackingHelper,
                activity,
                savedStateHandle
            )
        }
    }

    companion object {

        /**
         * Upper bound, inclusive, of the offer price for automatic confirmation in isAutoConfirm;
         * BigDecimal(40.0) is exactly 40.
         */
        private val TOTAL_PRICE_LIMIT = BigDecimal(40.0)
        private const val KEY_PURCHASE_DATA = "KEY_PURCHASE_DATA"
        private const val KEY_PURCHASE_STATE = "KEY_PURCHASE_STATE"

        /**
         * Key of the bundle that holds both the state and the process data in the
         * SavedStateHandle.
         */
        private const val SAVED_STATE_LOGGEDIN_PAYMENT_PROCESS = "SAVED_STATE_LOGGEDIN_PAYMENT_PROCESS"
    }
}
