/*
 * Runs a guest ticket purchase as a state machine: checking the offer and payment methods,
 * authorizing the payment, optionally opening the external payment screen, then charging and
 * booking. Each accepted state change calls resumePurchase, which starts the coroutine for the new
 * state's step, and those coroutines call transitionTo again when they finish. Purchase data lives
 * in a PurchaseProcessState, and together with the current state it is written to the
 * SavedStateHandle. Results leave through three one-shot event flows (view state, user-facing
 * errors and purchase results) plus two StateFlows for loading indicators. GuestPurchaseObserver
 * feeds dialog answers back in through resumePurchase, retryPurchase and markStarted.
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
import app.checkout.PaymentCallback
import app.checkout.PaymentLauncher
import app.checkout.PaymentResult
import app.commuting2.TripManager
import app.connection.mapper.PaymentRequestFactory
import app.connection.mapper.SingleEvent
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.db.tables.TicketsDbTable
import app.extensions.requireBundle
import app.extensions.requireParcelable
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import app.features.FeatureSettingsApplier
import app.tabs.ViewModelFactory
import tracking.AtiTrackingHelper
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.sbb.mobile.android.vnext.common.dto.FareNetworkDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentAuthorizationRequestDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodAuthorizationDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodRegistrationInfoDto
import ch.sbb.mobile.android.vnext.common.dto.ProductOfferDto
import ch.sbb.mobile.android.vnext.common.dto.TicketConfirmationDto
import ch.sbb.mobile.android.vnext.common.dto.TicketPurchaseDto
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import ch.sbb.mobile.android.vnext.common.exceptions.PaymentProcessUserFacingException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.plan.ticketing.solneza.GuestUserData
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import payment.CardDetails
import java.math.BigDecimal
import java.util.concurrent.CancellationException

/**
 * Guest ticket purchase driven by a PurchaseState machine: Idle, Started, Confirmed, then
 * optionally Authorized, then DatatransCompleted, which books the ticket. The state and purchase
 * data are written to the SavedStateHandle so a recreated process can continue from the last
 * completed step.
 */
class GuestPurchaseProcessViewModel(
    private val mobservRepository: MobservRepository,
    ticketsDbTable: TicketsDbTable,
    connectionDbTable: ConnectionsDbTable,
    tripManager: TripManager,
    accountPreferences: UserAccountStore,
    appPreferences: AppPreferences,
    atiTrackingHelper: AtiTrackingHelper,
    private val context: Context,
    savedStateHandle: SavedStateHandle
) : BasePurchaseProcessViewModel(ticketsDbTable, connectionDbTable, tripManager, accountPreferences, appPreferences, atiTrackingHelper) {
    /**
     * Holds the purchase inputs and intermediate results that the steps read and replace, for
     * example selectedOffer after a refresh.
     */
    private val purchaseStore = PurchaseProcessState()
    /**
     * Filled only by refreshSingleOfferWithGuestData.
     */
    private val offerViewState: MutableStateFlow<ViewState?> = MutableStateFlow(null)
    /**
     * Filled only by loadGuestPaymentMethods.
     */
    private val paymentViewState: MutableStateFlow<ViewState?> = MutableStateFlow(null)
    /**
     * Merges the offer refresh state and the payment methods state. Error wins over Loading.
     * Success is reported only when both flows are Success. Otherwise the result is null, which
     * includes the start, before either load begins.
     */
    val guestProfileViewState: StateFlow<ViewState?> = combine(offerViewState, paymentViewState) { o, p ->
        val allStates = listOf(o, p)
        // Worked cases: offer Error with payment Loading gives Error; Success with Loading gives
        // Loading; Success with null gives null; Success with Success gives Success.
        allStates.firstOrNull { it is ViewState.Error }
            ?: allStates.firstOrNull { it is ViewState.Loading }
            ?: if (allStates.all { it is ViewState.Success }) allStates.firstOrNull { it is ViewState.Success } else null
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    private val viewStateEvents = SingleEvent<ViewState>(true)
    val viewState: Flow<ViewState> = viewStateEvents.flow

    /**
     * The second list passed to AllowedPaymentMethodsPerRole is always empty; all allowed types
     * come from the fixed guest list.
     */
    val allowedPaymentMethods: AllowedPaymentMethodsPerRole
        get() = AllowedPaymentMethodsPerRole(purchaseStore.availablePaymentMethodsInfo.allowedDatatransPaymentMethodTypes, listOf())
    val totalPrice: BigDecimal
        get() = purchaseStore.selectedOffer.totalPrice

    /**
     * Loading while authorizing. It is reset to null on error, cancel or successful booking, so
     * the indicator is cleared in each of those cases.
     */
    private val paymentStateFlow = MutableStateFlow<ViewState?>(null)
    val paymentMethodState: StateFlow<ViewState?> = paymentStateFlow
    private val userFacingErrorEvents = SingleEvent<UserFacingException>(true)
    val userFacingErrors: Flow<UserFacingException> = userFacingErrorEvents.flow
    /**
     * Emits exactly one PurchaseResult after a successful booking; the observer navigates on it.
     */
    private val resultEvents = SingleEvent<PurchaseResult>(true)
    val resultEventsFlow: Flow<PurchaseResult> = resultEvents.flow

    /**
     * Held in memory and copied into the saved-state bundle each time the handle saves.
     */
    private var purchaseState: PurchaseState = PurchaseState.Idle

    /**
     * Each state carries exactly the data needed to resume its step, and is Parcelable so it can
     * be stored in the saved-state bundle.
     */
    private sealed class PurchaseState : StateMachine.State(Transitions), Parcelable {
        @Parcelize
        object Idle : PurchaseState()

        @Parcelize
        object Started : PurchaseState()

        /**
         * Null card information means the payment screen collects the card itself.
         */
        @Parcelize
        class Confirmed(val paymentMethodType: PaymentMethod2, val creditCardInformation: CreditCardInformation?) :
            PurchaseState()

        /**
         * Wraps the state to re-enter once the refreshed offer has been loaded.
         */
        @Parcelize
        class RefreshOffer(val next: PurchaseState) : PurchaseState()

        /**
         * Carries the authorization response, whose mobileToken the payment screen requires.
         */
        @Parcelize
        class Authorized(val creditCardInformation: CreditCardInformation?, val authorizationDto: PaymentMethodAuthorizationDto) :
            PurchaseState()

        /**
         * transactionId is null when the payment screen was skipped.
         */
        @Parcelize
        class DatatransCompleted(val authorizationDto: PaymentMethodAuthorizationDto, val transactionId: String?) :
            PurchaseState()

        /**
         * The allowed successors for each state. DatatransCompleted has none, so booking is the
         * final step.
         */
        companion object Transitions : StateMachine(
            mapOf(
                PurchaseState.Idle::class to setOf(PurchaseState.Started::class),
                PurchaseState.Started::class to setOf(PurchaseState.Confirmed::class),
                PurchaseState.Confirmed::class to setOf(
                    PurchaseState.RefreshOffer::class, PurchaseState.Authorized::class, PurchaseState.DatatransCompleted::class
                ),
                PurchaseState.RefreshOffer::class to setOf(PurchaseState.Started::class),
                PurchaseState.Authorized::class to setOf(PurchaseState.DatatransCompleted::class),
                PurchaseState.DatatransCompleted::class to emptySet()
            )
        )
    }

    /**
     * Card data, CVV included, is parcelled together with the Confirmed and Authorized states into
     * the saved-state bundle.
     */
    @Parcelize
    private data class CreditCardInformation(
        val type: PaymentMethod2,
        val number: String,
        val expiryDate: CardExpiryDate,
        val cvv: String?,
        val cardholder: String?
    ) : Parcelable {
        /**
         * requireNotNull throws if this payment method has no payment-library type. The same holds
         * in reverse in fromDatatransCard.
         */
        fun toDatatransCard(): CardDetails =
            CardDetails(requireNotNull(type.asDatatransPaymentMethodType()), number, expiryDate, cvv, cardholder)

        companion object {
            // Converts the payment library's card details into the parcelable form stored in
            // Confirmed.
            fun fromDatatransCard(details: CardDetails): CreditCardInformation =
                CreditCardInformation(
                    requireNotNull(PaymentMethod2.fromDatatransType(details.type)),
                    details.number,
                    details.expiryDate,
                    details.cvv,
                    details.cardholder
                )
        }
    }

    /**
     * Only successors listed in Transitions are accepted; anything else throws
     * IllegalArgumentException. Each accepted transition immediately runs resumePurchase, so the
     * matching step starts right away.
     */
    private fun transitionTo(next: PurchaseState) {
        // Checks the current state's class against the successor set in Transitions. For example,
        // Started to Confirmed passes, while Idle to Authorized throws.
        require(purchaseState.canTransitionTo(next)) {
            "${next::class.java.simpleName} is not a successor of ${purchaseState::class.java.simpleName}"
        }
        // The state is set before resuming, because each step's require checks purchaseState on
        // entry.
        purchaseState = next
        resumePurchase()
    }

    init {
        // Both entries are written together by the provider below, so a bundle found under the
        // outer key holds the purchase data and the state.
        savedStateHandle.get<Bundle>("SAVED_STATE_GUEST_PAYMENT_PROCESS")?.let { bundle ->
            purchaseStore.restoreFrom(bundle.requireBundle("KEY_PURCHASE_DATA"))
            purchaseState = bundle.requireParcelable("KEY_PURCHASE_STATE")
        }
        // The lambda reads purchaseState and purchaseStore whenever the handle saves, so it always
        // stores the latest values.
        savedStateHandle.setSavedStateProvider("SAVED_STATE_GUEST_PAYMENT_PROCESS") {
            bundleOf(
                "KEY_PURCHASE_STATE" to purchaseState,
                "KEY_PURCHASE_DATA" to purchaseStore.toBundle()
            )
        }
        // isBefore is defined in StateMachine.State and is not shown here, so which restored
        // states reach this branch follows from its ordering. Authorized is singled out because
        // the external payment screen cannot be reopened after process death, so an error is
        // posted instead of resuming.
        if (purchaseState.isBefore(PurchaseState.Started)) {
            if (purchaseState is PurchaseState.Authorized) {
                // A restored authorized payment is not resumed; the user gets an error instead
                handleError(UserFacingException.FACTORY.createWithCode("VXA-7022", true))
            } else {
                // Re-runs the step of the restored state, for example repeating the booking
                // request for DatatransCompleted.
                resumePurchase()
            }
        }
    }

    private fun handleError(e: Exception) {
        // Cancellation is rethrown so coroutine cancellation is not reported to the user as a
        // purchase error.
        if (e is CancellationException) {
            throw e
        }
        // Any exception is converted, so network and payment failures reach the user in the same
        // way.
        val userFacingException = UserFacingException.FACTORY.fromThrowable(e)
        if (userFacingException.isTif3005Error) {
            // A TIF-3005 error means the offer is stale. Wrapping the current state in
            // RefreshOffer fetches a fresh offer and then re-enters that same state. The
            // Transitions map only lets Confirmed move to RefreshOffer and RefreshOffer return to
            // Started, so calling this from any other state fails the require in transitionTo.
            transitionTo(PurchaseState.RefreshOffer(purchaseState))
        } else {
            // Not a stale offer: shown as a dialog by GuestPurchaseObserver, which decides the
            // next state from the user's answer.
            userFacingErrorEvents.emit(userFacingException)
        }
    }

    /**
     * Builds the booking request from the authorization response and the guest's e-mail and name.
     */
    private fun purchaseWithAuthorization(dto: PaymentMethodAuthorizationDto, transactionId: String?) {
        // Only resumePurchase calls this, and only for DatatransCompleted, so the check asserts
        // the current state.
        require(purchaseState is PurchaseState.DatatransCompleted)
        executePurchaseRequestGuest(
            TicketPurchaseDto(
                dto.totalAmount,
                dto.reducedAmount,
                dto.preBookingIds,
                dto.checksum,
                dto.paymentId,
                dto.processId,
                dto.promoCode,
                purchaseStore.guestUserData.email,
                purchaseStore.guestUserData.firstName,
                purchaseStore.guestUserData.lastName,
                transactionId
            )
        )
    }

    /**
     * Sets Confirmed directly instead of going through transitionTo, so the Started to Confirmed
     * rule is not checked here. Card details are copied into CreditCardInformation so they can be
     * stored in the saved state.
     */
    fun confirmPaymentMethod(
        paymentMethodType: PaymentMethod2,
        cardDetails: CardDetails? = null
    ) {
        // confirmPaymentMethod has no coroutine; the network work starts in authorizePurchase via
        // resumePurchase.
        require(purchaseState.isBefore(PurchaseState.Started))
        purchaseState =
            PurchaseState.Confirmed(paymentMethodType, cardDetails?.let { CreditCardInformation.fromDatatransCard(it) })
        resumePurchase()
    }

    /**
     * Dispatches on the current state to the coroutine for its step. Callers re-run a step by
     * calling this without changing the state.
     */
    fun resumePurchase() {
        purchaseState.let { state ->
            when (state) {
                // Idle has no step to resume. Init only calls this for states for which
                // isBefore(Started) is false.
                PurchaseState.Idle -> error("nothing to resume")
                // Started waits for confirmPaymentMethod, so there is no work to start.
                PurchaseState.Started -> {
                    // Do nothing
                }
                is PurchaseState.Confirmed -> authorizePurchase(state.paymentMethodType, state.creditCardInformation)
                is PurchaseState.RefreshOffer -> refreshSingleOfferDuringPurchase(state.next)
                is PurchaseState.Authorized -> executePaymentProcess(state.creditCardInformation, state.authorizationDto)
                is PurchaseState.DatatransCompleted -> purchaseWithAuthorization(state.authorizationDto, state.transactionId)
            }
        }
    }

    /**
     * Marks departure as approved and re-runs the current step, so the next authorization request
     * is sent with purchaseRequestAfterDepartureApproved set to true.
     */
    fun retryPurchase() {
        // The flag stays true for the rest of the purchase, because nothing shown resets it.
        purchaseStore.purchaseAfterDepartureApproved = true
        resumePurchase()
    }

    /**
     * Assigns the state directly, bypassing the Transitions check.
     */
    fun markStarted() {
        // Called by the observer after a dialog ends a step, so the user can confirm a payment
        // method again.
        purchaseState = PurchaseState.Started
    }

    fun startPurchase(
        purchaseInfo: PurchaseInfo,
        offer: ProductOfferDto,
        travelers: TravelersDto,
        reference: PurchaseProcessReferenceData,
        travelClass: TravelClass,
        fareNetwork: FareNetworkDto?
    ) {
        // Only an Idle view model can start, so each instance handles a single purchase; the
        // observer clears the view model afterwards.
        require(purchaseState is PurchaseState.Idle)
        purchaseStore.purchaseInfo = purchaseInfo
        purchaseStore.selectedOffer = offer
        // The original process id is kept separately because a later refresh can replace
        // selectedOffer.
        purchaseStore.originalOfferProcessId = offer.processId
        purchaseStore.travelers = travelers
        purchaseStore.reference = reference
        purchaseStore.travelClass = travelClass
        purchaseStore.fareNetwork = fareNetwork
        // Only connection-based purchases need explicit approval to buy after departure. Product
        // and station references are approved from the start.
        purchaseStore.purchaseAfterDepartureApproved = (reference !is PurchaseProcessReferenceData.Connection)
        // Idle to Started is allowed, and resuming Started does nothing, so this only records the
        // state.
        transitionTo(PurchaseState.Started)
    }

    /**
     * Runs on IO, and transitionTo is called from that thread, so the next step is started from
     * IO.
     */
    private fun authorizePurchase(paymentMethodType: PaymentMethod2, creditCardInformation: CreditCardInformation?) = viewModelScope.launch(Dispatchers.IO) {
        require(purchaseState is PurchaseState.Confirmed)

        paymentStateFlow.emit(ViewState.Loading())
        try {
            // The request carries the current selectedOffer, which may be the refreshed one, and
            // the departure-approval flag.
            val authorization: PaymentMethodAuthorizationDto = mobservRepository.postPurchaseInitializeAndPreBookForGuest(
                PaymentAuthorizationRequestDto(
                    email = purchaseStore.guestUserData.email,
                    datatransPaymentMethodType = paymentMethodType.identifier,
                    purchaseAfterDepartureApproved = purchaseStore.purchaseAfterDepartureApproved,
                    offer = purchaseStore.selectedOffer
                )
            )
            // A missing totalAmount is treated as zero. A zero amount or no authentication
            // requirement skips the payment screen and books directly, with a null transaction id.
            // BigDecimal equals also compares scale, so "0.00" does not match ZERO and goes
            // through the authentication branch.
            if ((authorization.totalAmount ?: BigDecimal.ZERO) == BigDecimal.ZERO || !authorization.performAuthentication) {
                // Example: totalAmount null becomes ZERO, so the booking runs directly with
                // transactionId null.
                transitionTo(PurchaseState.DatatransCompleted(authorization, null))
            } else {
                // Example: totalAmount 12.50 with performAuthentication true moves to Authorized,
                // which opens the payment screen.
                transitionTo(PurchaseState.Authorized(creditCardInformation, authorization))
            }
        } catch (e: Exception){
            handleError(e)
            // After handleError, the loading indicator is cleared so the user can pick a payment
            // method again.
            paymentStateFlow.emit(null)
        }
    }

    /**
     * Runs on Main because the payment screen is launched from an Activity.
     */
    private fun executePaymentProcess(
        creditCardInformation: CreditCardInformation?,
        authorizationDto: PaymentMethodAuthorizationDto
    ) = viewModelScope.launch(Dispatchers.Main) {
        require(purchaseState is PurchaseState.Authorized)

        // The payment screen needs the mobile token. A missing token throws here, inside the
        // launched coroutine, and is not routed through handleError.
        val token: String = authorizationDto.mobileToken ?: throw IllegalArgumentException("Required value was null.")
        // With null card details the payment screen asks for the card itself.
        val request = PaymentRequestFactory.createRequest(token, creditCardInformation?.toDatatransCard())
        FeatureSettingsApplier.applyFeatureSettings(request, context)
        request.setCallback(object : PaymentCallback {
            // The payment library's exception is wrapped so that handleError maps it to a
            // user-facing error or an offer refresh.
            override fun onError(exception: TransactionException) {
                handleError(PaymentProcessUserFacingException.fromTransactionException(exception))
                paymentStateFlow.value = null
            }

            // Leads on through resumePurchase to purchaseWithAuthorization and the booking
            // request.
            override fun onSuccess(result: PaymentResult) {
                /*
                    Payment succeeded, now book the ticket
                 */
                transitionTo(PurchaseState.DatatransCompleted(authorizationDto, result.transactionId))
            }

            // Only the indicator is cleared. The state stays Authorized.
            override fun onCancel() {
                paymentStateFlow.value = null
            }
        })
        // The context must be an Activity to launch the payment screen. The Factory passes the
        // FragmentActivity.
        PaymentLauncher.start(context as Activity, request)
    }

    /**
     * Charges and books in one request, then saves the ticket through the base class's
     * onTicketConfirmation.
     */
    private fun executePurchaseRequestGuest(dto: TicketPurchaseDto) = viewModelScope.launch(Dispatchers.IO) {
        try {
            val ticketConfirmation: TicketConfirmationDto =
                mobservRepository.postPurchaseChargeBookAndPrintForGuest(
                    dto
                )
            // Only a Connection reference can yield a trip id. Product and station purchases
            // always pass an empty string.
            val connectionData: PurchaseProcessReferenceData.Connection? = purchaseStore.reference as? PurchaseProcessReferenceData.Connection
            // A trip id is passed on only when the connection was approved for purchase after
            // departure. In every other case it is null.
            val tripIdAfterPurchase: String? = if (connectionData?.shouldSaveConnection == true) {
                connectionData.connectionReference.tripId
            } else {
                null
            }
            // purchaseInfo is set in startPurchase, so it is missing only if the purchase never
            // started.
            val purchaseInfo = purchaseStore.purchaseInfo ?: throw IllegalArgumentException("Required value was null.")
            // A null result from onTicketConfirmation becomes an exception, so it is reported as
            // an error instead of emitting a result.
            val result = onTicketConfirmation(
                purchaseInfo,
                purchaseStore.selectedOffer,
                purchaseStore.originalOfferProcessId.orEmpty(),
                ticketConfirmation,
                isPurchase = false,
                isRestore = purchaseStore.fareNetwork != null,
                tripIdAfterPurchase.orEmpty(),
                dto.processId.orEmpty()
            ) ?: throw Exception("Ticket not saved")
            // The indicator is cleared before the result event, which makes the observer navigate
            // away.
            paymentStateFlow.value = null
            resultEvents.emit(result)
        } catch (e: Exception) {
            handleError(e)
            paymentStateFlow.value = null
        }
    }

    /**
     * Fills a fixed list, so this step always ends in Success and never in Error.
     */
    private suspend fun loadGuestPaymentMethods() = withContext(Dispatchers.IO) {
        paymentViewState.value = ViewState.Loading()
        // Guest purchases use a fixed list of payment methods instead of one loaded from the
        // user's account.
        purchaseStore.availablePaymentMethodsInfo = PaymentMethodRegistrationInfoDto(
            listOf(
                PaymentMethod2.MASTER_CARD.identifier,
                PaymentMethod2.VISA.identifier,
                PaymentMethod2.AMERICAN_EXPRESS.identifier,
                PaymentMethod2.DINERS_CLUB.identifier,
                PaymentMethod2.MELRIVEL.identifier,
                PaymentMethod2.POST_FINANCE_CARD.identifier,
            )
        )
        paymentViewState.value = ViewState.Success
    }

    fun continueToPaymentMethodSelection(guestUserData: GuestUserData) =
        viewModelScope.launch {
            // Guest data is stored before the refresh, which reads it when the traveler's own
            // names or birth date are incomplete.
            purchaseStore.guestUserData = guestUserData
            // The offer refresh and payment method loading run in parallel. withContext returns
            // only after both child launches finish; the combined state follows them on the main
            // thread, so it is awaited until it shows their outcome (each ends in Success or Error).
            withContext(Dispatchers.IO) {
                // Both children run inside one withContext, which returns only after both have
                // completed.
                launch {
                    refreshSingleOfferWithGuestData()
                }
                launch {
                    loadGuestPaymentMethods()
                }
            }
            // Because payment methods always succeed, this resolves to Success when the offer
            // refresh succeeded and to Error when it failed.
            val guestProfileValue = guestProfileViewState.first { it is ViewState.Success || it is ViewState.Error } ?: throw IllegalArgumentException("Required value was null.")
            // The combined outcome is sent once, so the screen either continues to payment
            // selection or shows the error.
            viewStateEvents.emit(guestProfileValue)
        }

    private suspend fun refreshSingleOffer() = withContext(Dispatchers.IO) {
        // The first traveler entry must be present; without it the refresh throws before any
        // request is made.
        val me = purchaseStore.travelers.me ?: throw IllegalArgumentException("Required value was null.")
        val travelers: TravelersDto =
            if (!me.firstName.isNullOrBlank() && !me.lastName.isNullOrBlank() && !me.dateOfBirth.isNullOrBlank()) {
                purchaseStore.travelers
            } else {
                with(purchaseStore.guestUserData) {
                    val updatedMe = me.copy(
                        lastName = lastName,
                        firstName = firstName,
                        dateOfBirth = birthdate
                    )
                    // The copy is used only for this request and is never written back to
                    // purchaseStore.travelers.
                    purchaseStore.travelers.copy(me = updatedMe)
                }
            }
        val selectedOffer = purchaseStore.selectedOffer
        val travelClass = purchaseStore.travelClass
        // A null promotion sends no promo code.
        val promotionCode = selectedOffer.promotion?.code
        // The refresh endpoint depends on the purchase reference: connection, product or station.
        // The promotion code of the current offer is carried over.
        val singleOffer = when (val reference = purchaseStore.reference) {
            is PurchaseProcessReferenceData.Connection -> {
                mobservRepository.refreshJourneyBasedOffer(
                    productOfferDto = selectedOffer,
                    connectionReferenceDto = reference.connectionReference,
                    travelers = travelers,
                    travelClass = travelClass,
                    promoCode = promotionCode
                )
            }
            is PurchaseProcessReferenceData.Product -> {
                mobservRepository.refreshProductBasedOffer(
                    productOfferDto = selectedOffer,
                    productId = reference.productId,
                    validFrom = reference.validFrom,
                    travelers = travelers,
                    travelClass = travelClass,
                    promoCode = promotionCode
                )
            }
            is PurchaseProcessReferenceData.Station -> {
                mobservRepository.refreshStationBasedOffer(
                    productOfferDto = selectedOffer,
                    placeDto = reference.place,
                    travelers = travelers,
                    travelClass = travelClass,
                    promoCode = promotionCode
                )
            }
        }
        // totalPrice now reads the refreshed offer, while originalOfferProcessId still holds the
        // first offer's id.
        purchaseStore.selectedOffer = singleOffer
    }

    /**
     * The error is caught here instead of rethrown. A thrown error would cancel the parallel
     * payment method load and escape continueToPaymentMethodSelection.
     */
    private suspend fun refreshSingleOfferWithGuestData() = withContext(Dispatchers.IO) {
        offerViewState.value = ViewState.Loading()
        try {
            refreshSingleOffer()
            offerViewState.value = ViewState.Success
        } catch (e: Exception) {
            offerViewState.value = ViewState.Error(UserFacingException.FACTORY.fromThrowable(e))
        }
    }

    /**
     * Used only by the RefreshOffer state, with the wrapped state passed in as the state to
     * re-enter.
     */
    private fun refreshSingleOfferDuringPurchase(state: PurchaseState) = viewModelScope.launch(Dispatchers.IO) {
        try {
            refreshSingleOffer()
            // Re-entering the saved state after the refresh re-runs that step with the new offer.
            transitionTo(state)
        } catch (e: Exception) {
            // A failed refresh goes through handleError again, so another stale-offer error starts
            // a further RefreshOffer attempt.
            handleError(e)
        }
    }

    /**
     * Builds the view model with the activity as its context, which executePaymentProcess later
     * casts to an Activity.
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
    ) : ViewModelFactory<GuestPurchaseProcessViewModel>(activity) {

        /**
         * The SavedStateHandle supplied here is the one init restores from and registers its
         * provider on.
         */
        override fun createViewModel(savedStateHandle: SavedStateHandle): GuestPurchaseProcessViewModel {
            return GuestPurchaseProcessViewModel(
                mobservRepository,
                ticketsDbTable,
                connectionDbTable,
                tripManager,
                accountPreferences,
                appPreferences,
                atiTrackingHelper,
                activity,
                savedStateHandle
            )
        }
    }

    companion object
}
