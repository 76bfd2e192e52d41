/*
 * Drives the ticket options screen for one of three offer kinds: connection, station or product.
 * It loads a header, resolves the travelers from the login state, requests offers from
 * MobservRepository and turns them into list items and a purchase button state. Loaded product
 * groups are cached per travel class and mode in productGroups. On each rebuildItems,
 * selectedGroupId and selectedOffers pick one offer out of that cache, and rebuildItems publishes
 * the items and selectedOfferMutable together. Any change of travelers, promo code, date, payment
 * method or class leads to clearSelections followed by fetchOffers, which cancels the previous
 * request. Selections, travelers, date, promo code and the resume-after-login flag are written
 * into one saved-state bundle and read back by the property initializers.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing

import app.pass.TicketType
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.commuting2.AuthManager
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.ConnectionReferenceDto
import ch.sbb.mobile.android.vnext.common.dto.FareNetworkDto
import ch.sbb.mobile.android.vnext.common.dto.JourneyBasedOffersDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodsDto
import ch.sbb.mobile.android.vnext.common.dto.ProductBasedOffersDto
import ch.sbb.mobile.android.vnext.common.dto.ProductGroupDto
import ch.sbb.mobile.android.vnext.common.dto.ProductOfferDto
import ch.sbb.mobile.android.vnext.common.dto.StationBasedOffersDto
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo
import ch.sbb.mobile.android.vnext.common.model.ticketing.ChooseOffer
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection.SelectedPaymentMethod
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess.PurchaseProcessReferenceData
import ch.sbb.mobile.android.vnext.main.plan.ticketing.traveldate.TravelDateRanged
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfoCustomer
import ch.sbb.mobile.android.vnext.uicomponents.model.TicketOptionsHeaderData
import app.db.tables.ConnectionsDbTable
import app.db.tables.TravelersDbTable
import app.common.types.DatePattern
import app.common.types.TravelMode
import app.connection.mapper.SingleEvent
import app.tabs.ViewModelFactory
import app.extensions.CurrencyFormatter
import app.items.list.ListItem
import app.items.list.MoreItem
import app.items.list.ProductGroupItem
import app.items.list.PromoItem
import app.items.list.SwitchesItem
import app.items.list.TravelDateItem
import app.items.list.TravelerItem
import app.items.list.WarningItem
import java.math.BigDecimal
import java.time.LocalDate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import connection.mapper.ConnectionMapper
import app.paymentmethod.add.PaymentMethodEvent
import solvatix.PaymentBottomSheetState
import app.preferences.AppConfigStore
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import app.data.MobservRepository
import app.coroutines.ApplicationScope
import calsara.CalsaRaManager
import app.dates.DateFormats
import app.dates.Money

/**
 * Loads product groups and offers and holds ticketing state across rotations and process death.
 *
 * It loads offers from backend, updates UI, persists on save
 */
@Suppress("LongParameterList", "TooManyFunctions", "LargeClass")
class TicketOptionsViewModel(
        private val offerType: OfferType,
        travelClass: TravelClass?,
        travelMode: TravelMode?,
        private val authManager: AuthManager,
        private val travelersDbTable: TravelersDbTable,
        private val connectionDbTable: ConnectionsDbTable,
        private val mobservRepository: MobservRepository,
        private val accountPreferences: UserAccountStore,
        private val appPreferences: AppPreferences,
        developerSettingsPreferences: AppConfigStore,
        private val calsaRaManager: CalsaRaManager,
        context: Context,
        savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Single bundle written by the provider registered in init; null on first creation, so every
     * restored field below falls back to a default.
     */
    private val savedState = savedStateHandle.get<Bundle>("STATE_KEY_SAVED_STATE")

    /**
     * Latest offer request launched by fetchOffers. The next call cancels it before starting its
     * own, and it stays null until the first fetch.
     */
    private var travelersJob: Job? = null

    // Domain State
    private val viewStateMutable = MutableStateFlow<ViewState>(ViewState.Loading())
    /**
     * True only while fetchPaymentMethodsToShowDialog runs. It forces viewStates to Loading and
     * hides the purchase button, and it is cleared before the resulting event is emitted.
     */
    private val loading = MutableStateFlow(false)
    /**
     * When true, the purchase is being resumed after login: viewStates reports Loading, and
     * fetchOffers calls the refresh endpoints for the stored selected offer instead of loading a
     * fresh list.
     */
    private var continuePurchase = MutableStateFlow(savedState?.getBoolean("STATE_CONTINUE_LACWP") ?: false)
    /**
     * Set by the screen through updateContinuePurchasePending, and also after a retryable fetch
     * error; resumePendingPurchase consumes it once and reloads everything.
     */
    private var continuePurchasePending = false

    /**
     * Either a running payment-method fetch or a resumed purchase hides the real state behind
     * Loading, so the list is not shown while those are in progress.
     */
    val viewStates: Flow<ViewState> =
            combine(viewStateMutable, loading, continuePurchase) { viewState, isLoading, isContinuing ->
                if (isLoading || isContinuing) ViewState.Loading() else viewState
            }
    /**
     * Emitted when a travel card is needed; onTravelCardChosen only reloads while this event is
     * still pending.
     */
    private val noAboSetEventMutable = SingleEvent<NoAboSetException>(true)
    val noAboSetEvents = noAboSetEventMutable.flow

    /**
     * Carries retryable offer errors as one-shot events, so the screen can report them while
     * keeping its list; non-retryable errors become an Error view state instead.
     */
    private val userFacingErrorMutable = SingleEvent<UserFacingException>()
    val userFacingErrors = userFacingErrorMutable.flow

    /**
     * Result of the payment check after a resumed purchase: Dismissed when at least one method is
     * stored, otherwise an add dialog with the allowed methods, or an error dialog when the
     * request fails.
     */
    private val paymentMethodsEventMutable = SingleEvent<PaymentMethodEvent>()
    val paymentMethodsEvents = paymentMethodsEventMutable.flow
    /**
     * Emits the method passed to changePaymentMethod once, after offers for it have loaded while
     * the user is logged in.
     */
    private val selectedPaymentMethodMutable = SingleEvent<SelectedPaymentMethod>()
    val selectedPaymentMethodEvents = selectedPaymentMethodMutable.flow
    /**
     * Pending method from changePaymentMethod. It is cleared when clearSelectedPaymentMethod emits
     * it and kept as long as the user is logged out.
     */
    private var selectedPaymentMethod: SelectedPaymentMethod? = null

    /**
     * Null until loadHeaderData succeeds. Traveler loading waits for it, and buildPurchaseInfo
     * throws without it.
     */
    private val headerDataMutable = MutableStateFlow<TicketOptionsHeaderData?>(null)
    val headerData: StateFlow<TicketOptionsHeaderData?> = headerDataMutable.asStateFlow()

    /**
     * Empty TravelersDto when nothing is restored; forceRefresh compares against a fresh
     * TravelersDto() to detect this case.
     */
    private var travelers: TravelersDto = savedState?.getParcelable<TravelersDto>("STATE_KEY_TRAVELERS") ?: TravelersDto()

    /**
     * Read-only access; changes go through setTravelers, which also drops loaded groups and
     * refetches offers.
     */
    val selectedTravelers: TravelersDto
        get() = travelers

    /**
     * Restored value wins over the constructor argument, which wins over ONEWAY.
     */
    private var travelMode: TravelMode =
        savedState?.getSerializable("STATE_KEY_TRAVEL_MODE") as? TravelMode
            ?: travelMode ?: TravelMode.ONEWAY

    /**
     * Sent with every offer request. Only setPromoCode changes it, and it is restored from the
     * saved bundle.
     */
    var promoCode: String? = savedState?.getString("STATE_KEY_PROMOCODE")
        private set

    /**
     * Once true, fetchOffers requests the extended journey offer list.
     */
    private var displayMore: Boolean = savedState?.getBoolean("STATE_KEY_DISPLAY_MORE") ?: false
    /**
     * Not saved in the bundle; it is true only between showMoreOptions and the next
     * JourneyBasedOffersDto result.
     */
    private var moreRequested: Boolean = false

    /**
     * Replaced as a whole by rebuildItems and empty until the first rebuild.
     */
    private val itemsMutable = MutableStateFlow<List<ListItem>>(emptyList())
    val items: StateFlow<List<ListItem>> = itemsMutable.asStateFlow()

    /**
     * Null until the user picks a group or addProductGroups selects the first group of the current
     * mode. clearSelections keeps it, so a reload restores the same group.
     */
    private var selectedGroupId: String? = savedState?.getString("STATE_KEY_SELECTED_GROUP_ID")

    /**
     * Maps groupId to the chosen offer productId, one entry per group, so switching back to a
     * group restores its earlier choice. It is saved in the bundle and survives clearSelections.
     */
    private var selectedOffers: HashMap<String?, String?> =
        @Suppress("UNCHECKED_CAST")
        (savedState?.getSerializable("STATE_KEY_SELECTED_OFFER_MAINLINE") as? HashMap<String?, String?>
            ?: hashMapOf())

    /**
     * Recomputed by every rebuildItems; it holds the offer the purchase button and
     * buildPurchaseInfo act on.
     */
    private val selectedOfferMutable =
        MutableStateFlow<ProductOfferDto?>(savedState?.getParcelable("STATE_KEY_SELECTED_OFFER"))

    /**
     * Seeded from stored preferences without a login check; refreshPaymentState later swaps in an
     * empty state when the user is logged out.
     */
    private val paymentStateMutable = MutableStateFlow(
            PaymentBottomSheetState(
                    accountPreferences.defaultPaymentMethod,
                    accountPreferences.numberOfCreditCards,
            )
    )
    val paymentState: StateFlow<PaymentBottomSheetState> = paymentStateMutable.asStateFlow()
    /**
     * Snapshot of the payment method sent with the last offer request; changePaymentMethod
     * compares its argument against the current payment state, not this field.
     */
    var paymentMethodInfo: PaymentMethodInfo? = null
        private set

    /**
     * Writable from outside; while it is true the purchase button is Hidden, whatever the offer or
     * state.
     */
    val purchaseBlocked = MutableStateFlow(false)

    /**
     * Hidden while purchase is blocked or the payment fetch runs. Otherwise it is enabled only
     * when state is Success, an offer is selected, its total is not the zero price, and either the
     * user's first name is empty or the offer matches the other travelers. The fifth input exists
     * only so a payment change re-evaluates this flow.
     */
    val purchaseButtonState: Flow<PurchaseButtonState> =
            combine(
                    viewStates,
                    loading,
                    selectedOfferMutable,
                    purchaseBlocked,
                    paymentState
            ) { s, isLoading, o, block, _ ->
                if (!block && !isLoading) {
                    when {
                        s != ViewState.Success -> PurchaseButtonState.Disabled
                        o == null -> PurchaseButtonState.Disabled
                        else -> {
                            // Example: in Success with an offer totalling 12.40 and no "me"
                            // traveler, or one without a first name, the result is Enabled(12.40).
                            // With a first name set, the offer must also cover the other
                            // travelers.
                            val price = o.totalPrice
                            if (price != Money.zero() &&
                                    (travelers.me?.firstName.isNullOrEmpty() || o.coversAllTravelers(travelers.others))
                            ) {
                                PurchaseButtonState.Enabled(price)
                            } else {
                                PurchaseButtonState.Disabled
                            }
                        }
                    }
                } else {
                    PurchaseButtonState.Hidden
                }
            }

    /**
     * Set only by loadHeaderData for Connection offers; requireConnectionReference throws before
     * that.
     */
    private var connectionReference: ConnectionReferenceDto? = null

    /**
     * A non-zero developer custom date/time leaves this null. Every reader then substitutes
     * LocalDate.now() at its own moment, and Product requests send a null travel date.
     */
    private val travelDateMutable: MutableStateFlow<LocalDate?> =
            MutableStateFlow(
                    savedState?.getSerializable("STATE_KEY_TRAVEL_DATE") as? LocalDate
                            ?: if (developerSettingsPreferences.timeShiftOffset != 0L) {
                                // Any non-zero offset, positive or negative, takes this branch; a
                                // restored date still wins over it.
                                null
                            } else {
                                LocalDate.now()
                            }
            )
    /**
     * Also combined with the selected offer so a new offer emission recomputes the range even when
     * the date is unchanged.
     */
    val travelDateRanged: StateFlow<TravelDateRanged> =
            combine(travelDateMutable, selectedOfferMutable) { date, offer ->
                TravelDateCombiner().combine(date, offer)
            }
                    .stateIn(
                            viewModelScope,
                            SharingStarted.Eagerly,
                            TravelDateRanged(travelDateMutable.value ?: LocalDate.now())
                    )

    /**
     * Placeholder traveler for logged-out users; resolveTravelers writes the stored travel card
     * into it. loadTravelersForLoggedInUser replaces a "me" matching it with the real profile.
     */
    private val travelerModel = TravelerModel(null, "", "", "", TicketType.NONE, false)

    // First key is the TravelClass, second key the TravelMode
    private val productGroups =
            mapOf(
                    Pair(
                            TravelClass.FIRST,
                            mapOf(
                                    Pair(TravelMode.ONEWAY, ArrayList<ProductGroupDto>()),
                                    Pair(TravelMode.RETURN, ArrayList<ProductGroupDto>())
                            )
                    ),
                    Pair(
                            TravelClass.SECOND,
                            mapOf(
                                    Pair(TravelMode.ONEWAY, ArrayList<ProductGroupDto>()),
                                    Pair(TravelMode.RETURN, ArrayList<ProductGroupDto>())
                            )
                    )
            )

    /**
     * Filled with the journey trip value per class; nothing in this class reads it back.
     */
    private val selectedOfferIdsByClass =
            mutableMapOf<TravelClass, ConnectionReferenceDto?>(Pair(TravelClass.FIRST, null), Pair(TravelClass.SECOND, null))
    /**
     * False means that class has no offers in productGroups yet, so selectTravelClass must fetch
     * instead of just rebuilding.
     */
    private val loadedByClass = mutableMapOf(Pair(TravelClass.FIRST, false), Pair(TravelClass.SECOND, false))

    /**
     * A class passed in by the caller overrides and persists the stored preference; otherwise the
     * last stored preference is used.
     */
    private var travelClass: TravelClass = run {
        // Storing the argument first means the read below returns it, so afterwards the field and
        // the stored last-used class agree.
        if (travelClass != null) {
            appPreferences.setLastUsedTravelClass(travelClass)
        }
        appPreferences.getLastUsedTravelClass()
    }

    /**
     * Public read of the current class; after construction only selectTravelClass changes it.
     */
    val travelClassOf: TravelClass get() = travelClass

    init {
        // Keys here must match the keys read in the property initializers above. Values are read
        // at save time, so they reflect the latest state.
        savedStateHandle.setSavedStateProvider("STATE_KEY_SAVED_STATE") {
            // The initializers read travelers and the selected offer with getParcelable, and mode,
            // date and the offer map with getSerializable, so these values must stay Parcelable or
            // Serializable. A null promo code or group id is stored as null and reads back as
            // null.
            bundleOf(
                    "STATE_KEY_TRAVELERS" to travelers,
                    "STATE_KEY_TRAVEL_MODE" to this.travelMode,
                    "STATE_KEY_TRAVEL_DATE" to travelDateMutable.value,
                    "STATE_KEY_DISPLAY_MORE" to displayMore,
                    "STATE_KEY_SELECTED_GROUP_ID" to selectedGroupId,
                    "STATE_KEY_SELECTED_OFFER_MAINLINE" to selectedOffers,
                    "STATE_KEY_SELECTED_OFFER" to selectedOfferMutable.value,
                    "STATE_CONTINUE_LACWP" to continuePurchase.value,
                    "STATE_KEY_PROMOCODE" to promoCode,
            )
        }
        // The header must be set first: loadTravelers returns null while headerData is null, and
        // the filter below skips login emissions until then. If loadHeaderData fails for a
        // connection, no travelers or offers are loaded.
        viewModelScope.launch(Dispatchers.IO) {
            // Initialize header (connection / station / product), then load travelers on every login state change.
            loadHeaderData(context)
            // Each login state that passes the filter runs loadTravelers(false), so a logged-in
            // user's profile is requested again. A null result leaves the current travelers and
            // offers untouched.
            authManager.authStateFlow
                    .filter { headerData.value != null }
                    .collect { loadTravelers(false)?.let { setTravelers(it) } }
        }
        // Any auth event can change login or payment data, so the bottom sheet state is re-read.
        viewModelScope.launch { authManager.userProfileSyncFlow.collect { refreshPaymentState() } }
        // Only product offers send a user-chosen date with the request, so only they listen to
        // date changes.
        if (offerType is OfferType.Product) {
            // Drop the initial seed value from StateFlow and only react to real date changes.
            viewModelScope.launch {
                // StateFlow replays its current value on collect, which would trigger a duplicate
                // fetch on start. Equal dates are not re-emitted, so setting the same date does
                // nothing.
                travelDateMutable.drop(1).collect {
                    clearSelections()
                    fetchOffers(false)
                }
            }
        }
    }

    /**
     * Holds the constructor arguments and passes them on unchanged, together with the
     * SavedStateHandle that ViewModelFactory supplies for the given registry owner.
     */
    class Factory(
            private val offerType: OfferType,
            private val travelClass: TravelClass?,
            private val travelMode: TravelMode?,
            private val authManager: AuthManager,
            private val travelersDbTable: TravelersDbTable,
            private val connectionDbTable: ConnectionsDbTable,
            private val mobservRepository: MobservRepository,
            private val accountPreferences: UserAccountStore,
            private val appPreferences: AppPreferences,
            private val developerSettingsPreferences: AppConfigStore,
            private val calsaRaManager: CalsaRaManager,
            private val context: Context,
            savedStateRegistryOwner: SavedStateRegistryOwner,
    ) : ViewModelFactory<TicketOptionsViewModel>(savedStateRegistryOwner) {
        override fun createViewModel(savedStateHandle: SavedStateHandle): TicketOptionsViewModel =
                TicketOptionsViewModel(
                        offerType,
                        travelClass,
                        travelMode,
                        authManager,
                        travelersDbTable,
                        connectionDbTable,
                        mobservRepository,
                        accountPreferences,
                        appPreferences,
                        developerSettingsPreferences,
                        calsaRaManager,
                        context,
                        savedStateHandle,
                )
    }

    /**
     * Stores the whole list first, then records its first entry as the default and returns that
     * entry to the caller.
     */
    fun savePaymentMethods(paymentMethods: PaymentMethodsDto): PaymentMethodDto {
        accountPreferences.setPaymentMethods(paymentMethods)
        // Throws NoSuchElementException when the list is empty; the first saved method becomes the
        // active one.
        val paymentMethodDto = paymentMethods.paymentMethods.first()
        accountPreferences.setDefaultPaymentMethod(PaymentMethodInfo.fromDto(paymentMethodDto))
        return paymentMethodDto
    }

    /**
     * If the id matches no loaded group, no offer entry is stored and rebuildItems ends with no
     * selected offer.
     */
    fun selectProductGroup(groupId: String) {
        selectedGroupId = groupId
        // Keeps a previous choice for this group; only an unseen group gets its default offer.
        if (!selectedOffers.containsKey(groupId)) {
            findProductGroup(groupId)?.let {
                selectedOffers[groupId] = findDefaultOfferId(it)
            }
        }
        rebuildItems()
    }

    fun showMoreOptions() {
        // Runs at most once per instance. moreRequested blocks repeats while the request is
        // running, and displayMore afterwards.
        if (!displayMore && !moreRequested) {
            displayMore = true
            moreRequested = true
            rebuildItems()
            fetchOffers(true)
        }
    }

    /**
     * A null id is stored as an explicit entry, which stops selectProductGroup from assigning a
     * default later. With no selected group the id is dropped, but the list is still rebuilt.
     */
    fun selectOfferForGroup(offerId: String?) {
        selectedGroupId?.let {
            selectedOffers[it] = offerId
        }
        rebuildItems()
    }

    /**
     * Does nothing unless the travel card event was emitted. loadTravelers(true) skips the profile
     * request; a null result makes requireNotNull throw, and that is only logged.
     */
    fun onTravelCardChosen() {
        if (!noAboSetEventMutable.emitted) return

        viewModelScope.launch(Dispatchers.IO) {
            try {
                setTravelers(requireNotNull(loadTravelers(true)))
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }
        }
    }

    /**
     * The class is saved as last used before anything loads, so it is kept even when the fetch
     * fails.
     */
    fun selectTravelClass(travelClass: TravelClass) {
        appPreferences.setLastUsedTravelClass(travelClass)
        this.travelClass = travelClass
        // Reuses offers already loaded for this class; only a missing class triggers a request.
        if (loadedByClass[travelClass] == false) {
            fetchOffers(true)
        } else {
            rebuildItems()
        }
    }

    fun selectTravelMode(travelMode: TravelMode) {
        // Both travel modes are loaded together by addProductGroups, so switching only rebuilds.
        this.travelMode = travelMode
        rebuildItems()
    }

    fun resumePendingPurchase() {
        // One-shot: the flag is cleared before reloading, so repeated resume calls fetch once.
        if (continuePurchasePending) {
            continuePurchasePending = false
            clearSelections()
            fetchOffers(true)
        }
    }

    /**
     * Returns true when a reload was started. Example: previous parameters {a=1} against current
     * {a=1} give false, while a null previous method against a current method with parameters
     * gives true.
     */
    fun changePaymentMethod(
            previouslySelected: PaymentMethodInfo?,
            paymentMethodToContinuePurchase: SelectedPaymentMethod?
    ): Boolean {
        // Compares only payment parameters. Null versus null or equal maps count as unchanged and
        // keep the current offers.
        val paymentMethodChanged =
                previouslySelected?.parameters != paymentState.value.selectedPaymentMethod?.parameters
        if (paymentMethodChanged) {
            // Held until the next successful fetch, then emitted by clearSelectedPaymentMethod.
            selectedPaymentMethod = paymentMethodToContinuePurchase
            clearSelections()

            fetchOffers(true)
            return true
        }
        return false
    }

    /**
     * A logged-out user always gets an empty state with zero methods, regardless of stored
     * preferences.
     */
    fun refreshPaymentState(): Unit {
        // Called on every profile sync and after payment methods are fetched, so paymentState
        // follows the latest stored methods.
        paymentStateMutable.value =
                if (isLoggedIn()) {
                    PaymentBottomSheetState(
                            accountPreferences.defaultPaymentMethod,
                            accountPreferences.numberOfCreditCards,
                    )
                } else {
                    PaymentBottomSheetState(null, 0)
                }
    }

    /**
     * Needs a header and a selected offer: without the header checkNotNull throws
     * IllegalStateException, and without the offer requireNotNull throws IllegalArgumentException.
     */
    fun buildPurchaseInfo(context: Context): PurchaseInfo {
        val headerData =
                checkNotNull(headerData.value) { "header data must be initialized" }
        val offer = requireSelectedOffer()
        val headerText = headerData.getHeaderText(context)
        // travelDay is parsed with the year-month-day pattern and taken at midnight; a null
        // travelDay gives no date.
        val travelDate =
                offer.travelDay
                        ?.let { DateFormats.parseDate(it, DatePattern.PATTERN_REST_YEAR_MONTH_DAY) }
                        ?.atStartOfDay()
        // Title of the selected group, searched across every class and mode; null when nothing is
        // selected or the group is not loaded.
        val productGroupTitle = selectedGroupId?.let { findProductGroup(it)?.title }
        // Label resource for the class string carried by the offer itself, not the class currently
        // shown.
        val second = TravelClass.fromStringRepresentation(offer.travelClass).stringRes
        // The main offer comes first, followed by one entry per fellow passenger, each with its
        // own price and half-fare flag.
        val customerList = (listOf(offer) + offer.fellowPassengerOffers)
        // The lambda parameter shadows the outer offer, so each line uses its own customer's name,
        // half-fare flag and effective price. Example: a main offer with two fellow passengers
        // gives three lines, each marked 1/2 or 1/1.
        val mapNotNull = customerList.map { offer ->
            PurchaseInfoCustomer(
                    "${offer.firstName} ${offer.lastName}",
                    if (offer.halfPrice) "1/2" else "1/1",
                    CurrencyFormatter.formatAmount(offer.effectivePrice)
            )
        }
        // Total of the main offer, formatted separately from the per-customer amounts.
        val formatAmount = CurrencyFormatter.formatAmount(offer.totalPrice)
        // The header text fills both of the first two slots, and the unused slots are passed as
        // null.
        return PurchaseInfo(
                headerText,
                headerData.getHeaderText(context),
                headerData.getViaText(context),
                travelDate,
                null,
                productGroupTitle,
                second,
                null,
                null,
                mapNotNull,
                formatAmount
        )
    }

    /**
     * Connection needs the reference set by loadHeaderData and throws otherwise. Product sends the
     * chosen date, or today when it is null, in year-month-day form.
     */
    fun buildPurchaseReferenceData(): PurchaseProcessReferenceData {
        return when (offerType) {
            is OfferType.Connection ->
                PurchaseProcessReferenceData.Connection(
                        requireConnectionReference(),
                    offerType.saveAsMyTrip
                )
            is OfferType.Station -> PurchaseProcessReferenceData.Station(offerType.placeDto)
            is OfferType.Product ->
                PurchaseProcessReferenceData.Product(
                        offerType.productId,
                        DateFormats.formatDate(
                                travelDateMutable.value ?: LocalDate.now(),
                                DatePattern.PATTERN_REST_YEAR_MONTH_DAY
                        )
                )
        }
    }

    /**
     * Shared path for any traveler change: replaces the selection, drops all loaded groups and
     * refetches with showLoading false.
     */
    fun setTravelers(travelers: TravelersDto) {
        this.travelers = travelers
        clearSelections()
        fetchOffers(false)
    }

    fun setPromoCode(promoCode: String?, reset: Boolean = true) {
        // An unchanged code returns early so no reload is started. reset = false stores the code
        // without refetching.
        if (this.promoCode == promoCode) return
        this.promoCode = promoCode
        if (reset) {
            clearSelections()
            fetchOffers(false)
        }
    }

    /**
     * mideTix of the selected group; null when no group is selected or the id is not loaded.
     */
    fun getSelectedFareNetwork(): FareNetworkDto? {
        return selectedGroupId?.let(::findProductGroup)?.mideTix
    }

    @Suppress("ReturnCount")
    fun getChooseOffers(groupId: String): List<ChooseOffer>? {
        // Returns null when the current class or mode has no map entry. An unknown groupId yields
        // an empty list.
        val map = productGroups[travelClass] ?: return null
        val second = map[travelMode] ?: return null

        return second
            .mapNotNull { element ->
                if (element.groupId == groupId) {
                    // Only the first offer of each option is offered for choice; an option without
                    // offers throws here.
                    element.productOptions.map { productOptionDto ->
                        productOptionDto.offers.first().toChooseOffer()
                    }
                } else {
                    null
                }
            }
            .flatten()
    }

    fun loginAndContinueWithPurchase(context: Context, resetCalsaRa: Boolean) {
        // Launched outside viewModelScope so login continues even if this ViewModel is cleared.
        // continuePurchase is set before login so the login-state reload resumes the purchase
        // path.
        ApplicationScope.scope.launch {
            continuePurchase.value = true
            try {
                if (resetCalsaRa) {
                    // The reset runs inside the same try before login, so if it fails the error is
                    // logged, login is not attempted and continuePurchase stays true.
                    calsaRaManager.reset()
                }
                // Uses the application context so the login call does not hold the screen context.
                authManager.login(context.applicationContext)
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }
        }
    }

    /**
     * Only Product offers collect this flow, so for other types this changes the stored and saved
     * date without fetching offers.
     */
    fun selectTravelDate(date: LocalDate) {
        travelDateMutable.value = date
    }

    fun updateContinuePurchasePending(pending: Boolean) {
        continuePurchasePending = pending
    }

    /**
     * Reads the stored default method, not paymentState; true only when a method exists and
     * reports itself supported.
     */
    fun hasActivePaymentMethod(): Boolean = accountPreferences.defaultPaymentMethod?.isSupported == true

    /**
     * Sets headerDataMutable for the offer type; only the Connection branch reads from the backend
     * or the database, and only it can fail.
     */
    private suspend fun loadHeaderData(context: Context) {
        withContext(Dispatchers.IO) {
            when (offerType) {
                is OfferType.Connection -> {
                    try {
                        // With a reconstruction context, the connection is rebuilt from the
                        // backend using the reconstruction date; otherwise the stored row for
                        // appId is used.
                        val appId = offerType.reconstructionContext
                        val connection =
                            if (appId != null) {
                                mobservRepository.getJourneyConnection(
                                    appId,
                                    offerType.reconstructionDate,
                                )
                            } else {
                                connectionDbTable.queryOne(offerType.appId)
                            }
                        // The key combines a fixed prefix with the connection id, so one stored
                        // copy is kept per connection.
                        connectionDbTable.storeOne(
                            connection,
                            "passing_for_purchase${connection.connectionId}"
                        )
                        // The reference is set before the header, so once traveler loading sees a
                        // header, fetchOffers can already call requireConnectionReference.
                        connectionReference = connection.toReference()
                        headerDataMutable.value =
                            with(ConnectionMapper) { connection.mapTicketHeader() }
                    } catch (e: Exception) {
                        // A failure leaves headerData null, which also stops traveler loading for
                        // this type.
                        viewStateMutable.value = ViewState.Error(UserFacingException.fromThrowable(e))
                    }
                }
                is OfferType.Station -> {
                    // Station headers always show today's date, whatever travel date is chosen.
                    headerDataMutable.value =
                            TicketOptionsHeaderData.Other(
                                    context.getString(
                                            R.string.label_bestguess_departingfrom,
                                            offerType.placeDto.displayName
                                    ),
                                    null,
                                    DateFormats.formatDateLocalized(
                                            LocalDate.now(),
                                            DatePattern.PATTERN_WEEKDAY_SHORT_DAY_MONTH_YEAR,
                                            context
                                    )
                            )
                }
                is OfferType.Product -> {
                    // Product headers carry the product name and icon and no date line.
                    headerDataMutable.value =
                            TicketOptionsHeaderData.Other(
                                    offerType.productName,
                                    null,
                                    null,
                                    offerType.iconRes,
                            )
                }
            }
        }
    }

    /**
     * A null result means nothing should be applied, and callers then keep the current travelers
     * and offers.
     */
    private suspend fun loadTravelers(forceLoad: Boolean): TravelersDto? =
        withContext(Dispatchers.IO) {
            // Nothing can be resolved before the header exists.
            val headerData = headerData.value ?: return@withContext null
            if (!isLoggedIn()) {
                // While a purchase is resuming, logged-out traveler resolution is skipped.
                if (continuePurchase.value) null
                else resolveTravelers(headerData)
            } else {
                loadTravelersForLoggedInUser(forceLoad, headerData)
            }
        }

    /**
     * Throws IllegalArgumentException until loadHeaderData has stored a connection reference.
     */
    fun requireConnectionReference() = requireNotNull(connectionReference)

    /**
     * Throws IllegalArgumentException when rebuildItems found no offer for the selected group.
     */
    fun requireSelectedOffer() = requireNotNull(selectedOfferMutable.value)

    private suspend fun loadTravelersForLoggedInUser(
            skipProfileUpdate: Boolean,
            headerData: TicketOptionsHeaderData
    ): TravelersDto? =
            withContext(Dispatchers.IO) {
                // Set before the profile request. When only the travel card event is emitted,
                // nothing resets this, so the state stays Loading.
                viewStateMutable.value = ViewState.Loading()
                try {
                    // Starts from the stored logged-in traveler; the profile update below merges
                    // the fresh profile into it.
                    var loggedInTraveler = travelersDbTable.queryLoggedIn()
                    // forceLoad skips the profile request and uses the stored traveler as is.
                    if (!skipProfileUpdate) {
                        // The fresh profile is stored in the preferences before it is merged into
                        // the traveler.
                        val userProfile = mobservRepository.getUserProfile()
                        accountPreferences.setUserProfile(userProfile)
                        loggedInTraveler = travelersDbTable.updateFromUserProfile(userProfile, loggedInTraveler)
                    }
                    val noTravelCard = accountPreferences.getDefaultTravelCardType() == null
                    // A missing card counts as a problem only when no card is stored and no card
                    // was confirmed.
                    val travelCardMissing = (accountPreferences.getDefaultTravelCardType() == null) && noTravelCard
                    // Existing selection is kept when possible. An outdated "me" is replaced while
                    // keeping the fellow travelers matching the profile. A placeholder "me" falls
                    // through to a fresh list.
                    if (travelers.me != null) {
                        // Example: a selection whose "me" is out of date becomes a new
                        // TravelersDto with the updated "me" and only those others that match the
                        // stored traveler.
                        if (travelers.needsUpdate(loggedInTraveler)) {
                            if (travelCardMissing) {
                                throw NoAboSetException(headerData)
                            }
                            return@withContext TravelersDto(
                                    loggedInTraveler.toTravelerDto(),
                                    travelers.others.filter { it.matches(loggedInTraveler) }
                            )
                        }
                        if (travelers.me?.matches(travelerModel) != true) {
                            return@withContext travelers
                        }
                    }
                    if (travelCardMissing) {
                        throw NoAboSetException(headerData)
                    }
                    // Fresh list holding only the logged-in traveler, used when nothing was
                    // selected or "me" was the placeholder.
                    TravelersDto(loggedInTraveler.toTravelerDto())
                } catch (e: Exception) {
                    // NoAboSetException becomes a one-shot event instead of an error screen; every
                    // other failure becomes an Error state. Both cases return null, so
                    // setTravelers is not called.
                    if (e is NoAboSetException) {
                        // A new exception carrying the same header is emitted, not the caught
                        // instance.
                        noAboSetEventMutable.emit(NoAboSetException(headerData))
                    } else {
                        viewStateMutable.value = ViewState.Error(UserFacingException.fromThrowable(e))
                    }
                    null
                }
            }

    /**
     * Drops loaded groups and loaded flags for both classes. selectedGroupId and selectedOffers
     * stay, so a reload can restore the same choices.
     */
    private fun clearSelections() {
        // Every class is marked unloaded, so selectTravelClass refetches instead of showing empty
        // lists.
        productGroups.forEach { (travelClass, byMode) ->
            loadedByClass[travelClass] = false
            byMode.forEach { it.value.clear() }
        }
    }

    @Suppress("LongMethod")
    private fun rebuildItems(selectedOfferId: String? = null) {
        // True when the user's first name is null or empty; this controls whether other travelers
        // are passed to each group.
        val isMyDataFilled = travelers.me?.firstName.isNullOrEmpty()
        // Without a "me" traveler, the groups are built as if no travel card is held.
        val hasAnyAbo = travelers.me?.hasAnyAbo() ?: false

        // Traveler and switch items come first, then the groups, followed by More and promo or by
        // the warning.
        val items = createTicketItems()
        var newSelectedOffer: ProductOfferDto? = null

        // Only the groups of the shown class and mode are listed; a missing map entry counts as no
        // groups.
        val processGroups = productGroups[travelClass]?.get(travelMode) ?: emptyList()
        var hasGroups = false
        // A group with one option and no selectable offer always uses index 0; any other group
        // looks up the offer stored for the selected group.
        processGroups.forEach { productGroup ->

            val selectedIndex =
                if (
                    !productGroup.hasSelectableOffer() && !productGroup.hasMultipleOptions()
                ) 0
                else findSelectedOfferIndex(productGroup)

            // Other travelers are passed only when the user's first name is set; otherwise an
            // empty list is passed.
            items.add(
                ProductGroupItem(
                    productGroup.toSelectionModel(
                        productGroup.groupId == selectedGroupId,
                        selectedIndex,
                        hasAnyAbo,
                        travelers.others.takeIf { isMyDataFilled.not() } ?: emptyList(),
                        isMyDataFilled,
                    )
                )
            )
            if (productGroup.groupId == selectedGroupId) {
                // Only the selected group supplies the offer; if no group matches, the selection
                // becomes null and the purchase button is disabled.
                newSelectedOffer =
                    productGroup
                        .findOffer(
                            selectedIndex,
                            selectedOfferId,
                        )
            }
            hasGroups = true
        }

        if (hasGroups) {
            // The More item appears only for connections, before the extended list is shown or
            // while it is loading.
            if (offerType is OfferType.Connection && (displayMore.not() || moreRequested)) {
                items.add(MoreItem(moreRequested))
            }
            // The promo item follows every non-empty group list.
            items.add(PromoItem())
        } else {
            // No groups for the current class and mode shows a warning instead of the promo item.
            items.add(WarningItem(null, R.string.label_angebote_na, false))
        }

        // The list is built completely before it is published, so collectors never see a partial
        // list.
        itemsMutable.value = items
        // Items and offer are set together so the list and purchase button stay consistent.
        selectedOfferMutable.value = newSelectedOffer
    }

    private fun createTicketItems(): MutableList<ListItem> {
        // Product offers show a date picker and no travel mode, since those groups are not
        // mode-specific in the switches.
        return when (offerType) {
            is OfferType.Connection,
            is OfferType.Station ->
                    travelers.let { travelers ->
                        mutableListOf<ListItem>(
                                TravelerItem(travelers.toTravelersSummary()),
                                SwitchesItem(travelMode, travelClass)
                        )
                    }
            is OfferType.Product ->
                    travelers.let { travelers ->
                        mutableListOf<ListItem>(
                                TravelerItem(travelers.toTravelersSummary()),
                                TravelDateItem(
                                        travelDateMutable.value ?: LocalDate.now(),
                                ),
                                SwitchesItem(null, travelClass)
                        )
                    }
        }
    }

    /**
     * Searches every class and mode, so a group id from another class is still found; the first
     * match wins.
     */
    private fun findProductGroup(groupId: String): ProductGroupDto? {
        return productGroups.values
            .flatMap { it.values }
            .fold(emptyList<ProductGroupDto>()) { list, groups -> list + groups }
            .find { it.groupId == groupId }
    }

    /**
     * A preferred option wins. Without one, the first offer is used when there is a single option
     * or the group has a selectable offer. A multi-option group without either starts with no
     * selection.
     */
    private fun findDefaultOfferId(group: ProductGroupDto): String? {
        // Check if there is a preferred option
        val preferredOfferId =
            group.productOptions
                .find { it.preferredOption }
                ?.offers
                ?.first()
                ?.productId

        // Example: with options [A, B] and [C] and C's option preferred, C is returned. Without a
        // preferred option, a single-option group gives A, as does a multi-option group with a
        // selectable offer. first() throws when the group has no options or the first option has
        // no offers.
        return preferredOfferId ?: when {
            !group.hasMultipleOptions() || group.hasSelectableOffer() -> {
                group.productOptions.first().offers.first().productId
            }
            else -> null
        }
    }

    private fun findSelectedOfferIndex(group: ProductGroupDto): Int {
        // -1 means no choice was made; an id not present in this group also gives -1.
        val offerSelection = selectedOffers[selectedGroupId] ?: return -1
        // Example: options [A, B] and [C] with C stored give index 2, because all offers are
        // searched as one flat list.
        return group.productOptions
            .flatMap { it.offers }
            .indexOfFirst { it.productId == offerSelection }
    }

    /**
     * showLoading is passed into the Loading state and, after a retryable error, decides whether
     * the state returns to Success.
     */
    private fun fetchOffers(showLoading: Boolean) {
        // Only the latest request may publish results; the older job is cancelled so a slow
        // response cannot overwrite a newer one.
        travelersJob?.cancel()
        travelersJob =
                viewModelScope.launch(Dispatchers.IO) {
                    viewStateMutable.value = ViewState.Loading(showLoading)
                    try {
                        // Class captured before suspending, so results are stored under the class
                        // they were requested for even if the user switches meanwhile.
                        val currentClass = travelClass
                        // The payment method for this request is recorded before the call, and an
                        // empty parameter map is sent when there is none.
                        paymentMethodInfo = paymentState.value.selectedPaymentMethod
                        val currentPaymentMap = paymentMethodInfo?.parameters ?: emptyMap()

                        // Each type calls a refresh endpoint with the stored offer while a
                        // purchase is resuming and a create endpoint otherwise; only the journey
                        // create call sends displayMore.
                        val productGroupDto =
                                when (offerType) {
                                    is OfferType.Connection -> {
                                        val connectionReference = requireConnectionReference()
                                        // Resuming after login refreshes the previously selected
                                        // offer instead of requesting a new list;
                                        // requireSelectedOffer throws if none is stored.
                                        if (continuePurchase.value) {
                                            mobservRepository.refreshJourneyBasedOffers(
                                                    requireSelectedOffer(),
                                                    connectionReference,
                                                    travelers,
                                                    currentClass,
                                                    promoCode,
                                                    currentPaymentMap,
                                            )
                                        } else {
                                            mobservRepository.createJourneyBasedOffers(
                                                    connectionReference,
                                                    travelers,
                                                    currentClass,
                                                    promoCode,
                                                    displayMore,
                                                    currentPaymentMap,
                                            )
                                        }
                                    }
                                    is OfferType.Station -> {
                                        if (continuePurchase.value) {
                                            mobservRepository.refreshStationBasedOffers(
                                                    requireSelectedOffer(),
                                                    offerType.placeDto,
                                                    travelers,
                                                    currentClass,
                                                    promoCode,
                                                    currentPaymentMap,
                                            )
                                        } else {
                                            mobservRepository.createStationBasedOffers(
                                                    offerType.placeDto,
                                                    travelers,
                                                    currentClass,
                                                    promoCode,
                                                    currentPaymentMap,
                                            )
                                        }
                                    }
                                    is OfferType.Product -> {
                                        val travelDate =
                                                travelDateMutable
                                                        .value
                                                        ?.let {
                                                            DateFormats.formatDate(
                                                                    it,
                                                                    DatePattern
                                                                            .PATTERN_REST_YEAR_MONTH_DAY
                                                            )
                                                        }

                                        if (continuePurchase.value) {
                                            mobservRepository.refreshProductBasedOffers(
                                                    requireSelectedOffer(),
                                                    offerType.productId,
                                                    travelDate,
                                                    travelers,
                                                    currentClass,
                                                    promoCode,
                                                    currentPaymentMap,
                                            )
                                        } else {
                                            mobservRepository.createProductBasedOffers(
                                                    offerType.productId,
                                                    travelDate,
                                                    travelers,
                                                    currentClass,
                                                    promoCode,
                                                    currentPaymentMap,
                                            )
                                        }
                                    }
                                }
                        when (productGroupDto) {
                            is ProductBasedOffersDto -> {
                                // The backend validity start replaces the chosen date. A different
                                // value re-triggers the date collector and thus another fetch.
                                travelDateMutable.value =
                                        DateFormats.parseDate(
                                                productGroupDto.validFrom,
                                                DatePattern.PATTERN_REST_YEAR_MONTH_DAY
                                        )
                                // Marked as loaded under the class captured at the start, before
                                // the groups are added and the list is rebuilt.
                                loadedByClass[currentClass] = true
                                addProductGroups(productGroupDto.productGroups, currentClass)
                                rebuildItems(productGroupDto.selectedOfferId)
                            }
                            is StationBasedOffersDto -> {
                                loadedByClass[currentClass] = true
                                addProductGroups(productGroupDto.productGroups, currentClass)
                                rebuildItems(productGroupDto.selectedOfferId)
                            }
                            is JourneyBasedOffersDto -> {
                                // Extended results replace the short list: the old groups are
                                // cleared before adding, otherwise groups would be duplicated.
                                if (moreRequested) {
                                    moreRequested = false
                                    clearSelections()
                                }
                                loadedByClass[currentClass] = true
                                selectedOfferIdsByClass[currentClass] = productGroupDto.trip
                                addProductGroups(productGroupDto.productGroups, currentClass)
                                rebuildItems(productGroupDto.selectedOfferId)
                            }
                        }
                        // Success is set after rebuildItems, so the purchase button sees the items
                        // and the offer already updated.
                        viewStateMutable.value = ViewState.Success
                        // The payment dialog is shown before the pending payment method is
                        // emitted.
                        showPaymentDialogIfPending()
                        clearSelectedPaymentMethod()
                    } catch (e: Exception) {
                        // Cancellation from a newer fetchOffers call is ignored, leaving state to
                        // that newer request.
                        if (e !is CancellationException) {
                            // Any other failure lands here, including requireSelectedOffer and
                            // requireConnectionReference throwing inside the request.
                            val mappedError: UserFacingException = UserFacingException.fromThrowable(e)
                            // Non-retryable errors replace the screen with an error. Retryable
                            // ones end the resume attempt, mark it pending for
                            // resumePendingPurchase, and show the error as an event, keeping
                            // existing content.
                            if (!mappedError.hasRetry && !mappedError.isTifRetryableError()) {
                                viewStateMutable.value = ViewState.Error(mappedError, false)
                            } else {
                                updateContinuePurchasePending(true)
                                continuePurchase.value = false
                                userFacingErrorMutable.emit(mappedError)
                                if (showLoading) {
                                    viewStateMutable.value = ViewState.Success
                                }
                            }
                        }
                    }
                }
    }

    /**
     * Each group is split into one copy per travel mode; copies without options for that mode are
     * dropped.
     */
    private fun addProductGroups(productGroups: List<ProductGroupDto>, currentClass: TravelClass) {
        this.productGroups
                .filterKeys { travelClass -> travelClass == currentClass }
                .forEach { productGroupsByClass ->
                    productGroupsByClass.value.forEach { travelModeToList ->
                        productGroups.forEach { productGroup ->
                            productGroup
                                    .withTravelMode(travelModeToList.key)
                                    .takeIf { it.productOptions.isNotEmpty() }
                                    ?.let { filteredProductGroup ->
                                        travelModeToList.value.add(filteredProductGroup)
                                        // When nothing is selected yet, the first group matching
                                        // the current mode becomes selected with its default
                                        // offer.
                                        if (selectedGroupId == null &&
                                                        travelMode == travelModeToList.key
                                        ) {
                                            selectedGroupId = filteredProductGroup.groupId
                                            selectedOffers[productGroup.groupId] =
                                                    findDefaultOfferId(productGroup)
                                        }
                                    }
                        }
                    }
                }
    }

    private fun clearSelectedPaymentMethod() {
        // Logged-out users keep the pending method until a later fetch while logged in.
        if (!isLoggedIn()) return
        // Cleared before emitting, so the method is delivered only once.
        selectedPaymentMethod?.let {
            selectedPaymentMethod = null
            selectedPaymentMethodMutable.emit(it)
        }
    }

    private fun showPaymentDialogIfPending() {
        if (!isLoggedIn()) return
        // Runs only once per resumed purchase: the flag is cleared before fetching so later
        // reloads skip the dialog.
        if (!continuePurchase.value) return
        continuePurchase.value = false
        fetchPaymentMethodsToShowDialog()
    }

    /**
     * Public so the screen can start the check itself; showPaymentDialogIfPending also calls it
     * after a resumed purchase has loaded.
     */
    fun fetchPaymentMethodsToShowDialog() {
        viewModelScope.launch(Dispatchers.IO) {
            // Sets loading, which turns viewStates to Loading and hides the purchase button until
            // the event is emitted.
            loading.value = true
            val event: PaymentMethodEvent =
                    try {
                        val fetchedPaymentMethods = mobservRepository.getUserPaymentMethods(false)
                        accountPreferences.setPaymentMethods(fetchedPaymentMethods)
                        // Re-reads the methods just stored, so the count below reflects this
                        // response.
                        refreshPaymentState()
                        // check if there is a payment method
                        if (paymentState.value.numberOfPaymentMethods > 0) {
                            PaymentMethodEvent.Dismissed
                        } else {
                            PaymentMethodEvent.ShowPaymentMethodAddDialog(
                                    fetchedPaymentMethods.toAllowedPaymentMethods()
                            )
                        }
                    } catch (e: Exception) {
                        PaymentMethodEvent.ShowErrorDialog(UserFacingException.fromThrowable(e))
                    }
            // Loading ends before the event is emitted, so the dialog opens over the restored
            // state.
            loading.value = false
            paymentMethodsEventMutable.emit(event)
        }
    }

    /**
     * Called only for logged-out users, from loadTravelers.
     */
    private fun resolveTravelers(headerDataValue: TicketOptionsHeaderData): TravelersDto? {
        val travelCard = accountPreferences.getDefaultTravelCardType()
        // Logged-out users cannot continue without a stored travel card; the event asks for one.
        if (travelCard == null) {
            // Emitted on every run without a card, which is what lets onTravelCardChosen reload
            // later.
            noAboSetEventMutable.emit(NoAboSetException(headerDataValue))
            return null
        }
        // An existing selection is kept as is.
        if (travelers.me != null) {
            return travelers
        }
        // Mutates the shared placeholder, so every logged-out resolution reuses the same model
        // with the current card.
        travelerModel.travelCardType = travelCard
        return TravelersDto(travelerModel.toTravelerDto())
    }

    /**
     * Reloads the header, then refetches offers. It runs on viewModelScope's dispatcher, and
     * loadHeaderData switches to IO itself.
     */
    fun forceRefresh(context: Context){
        viewModelScope.launch {
            loadHeaderData(context)
            val travelers = travelers
            // A non-empty selection is reused with fresh offers; only an empty one is resolved
            // from login state.
            if(travelers != TravelersDto()){
                // The same selection is passed back, which still clears the loaded groups and
                // refetches.
                setTravelers(travelers)
                return@launch
            }

            // loadTravelers(false) may request the profile again; a null result leaves the offers
            // unchanged.
            loadTravelers(false)?.let {
                setTravelers(it)
            }
        }
    }

    companion object {
        /**
         * Log tag for the exceptions caught in this class.
         */
        private val TAG: String = TicketOptionsViewModel::class.java.simpleName
    }

    /**
     * Suspends on the database query and changes no state here.
     */
    suspend fun loadTravelerModels() = travelersDbTable.queryAll(false)

    /**
     * Any state other than AUTHORIZED counts as logged out, which affects traveler resolution, the
     * payment state and the payment dialog.
     */
    private fun isLoggedIn() = authManager.authStateFlow.value == AuthManager.LoginState.AUTHORIZED

    /**
     * Enabled carries the price shown on the button, Disabled keeps the button visible but
     * unusable, and Hidden removes it while blocked or loading.
     */
    sealed class PurchaseButtonState {
        data class Enabled(val price: BigDecimal) : PurchaseButtonState()
        object Disabled : PurchaseButtonState()
        object Hidden : PurchaseButtonState()
    }

    /**
     * Carries the header so the travel card screen can show the same context.
     */
    class NoAboSetException(val ticketOptionsHeaderData: TicketOptionsHeaderData) : Exception()
}
