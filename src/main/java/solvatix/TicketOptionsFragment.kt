/*
 * Builds the ticket options screen from an OfferType that the companion factories pack into the
 * arguments, and passes every row callback and dialog result on to TicketOptionsViewModel. While
 * the view is started, the view model's flows drive the adapter rows, the header, the loading and
 * error views and the buy button. A buy click checks the login state, registers observers on the
 * matching purchase view model, and hands it the selected offer, travelers, class and fare
 * network. Dialogs answer through fragment results under keys built from the class name, and these
 * listeners are registered once in onCreate.
 */
package solvatix

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.PaymentCheckoutBinding
import app.common.types.TravelMode
import app.commuting2.AuthManager
import app.commuting2.TripManager
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.db.tables.TicketsDbTable
import app.db.tables.TravelersDbTable
import app.extensions.requireParcelable
import app.preferences.AppConfigStore
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import app.tabs.BaseBindingFragment
import app.ui.viewmodel.LazyViewModel
import datepicker.TravelDatePickerDialog
import calsara.CalsaRaManager
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.plan.ticketing.OfferType
import ch.sbb.mobile.android.vnext.main.plan.ticketing.TicketOptionsViewModel
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection.SelectedPaymentMethod
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess.LoggedInPurchaseObserver
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess.LoggedInPurchaseProcessViewModel
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess.PurchaseConfirmationDialog
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess.GuestPurchaseObserver
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess.GuestPurchaseProcessViewModel
import app.ui.helpers.collectWhenStarted
import app.extensions.showDialog
import promocode.PromoCodeDialog
import solneza.GuestPurchaseProfileDialog
import ticketing.options.TicketOptionsAdapter
import tracking.AtiTrackingHelper
import java.time.LocalDate

/**
 * Ticket options for a connection, a departure station or a product: travelers, class, travel
 * date and the offers, with the chosen payment method and the buy button. Buying runs the logged-in
 * purchase or, without a login, the guest purchase.
 */
class TicketOptionsFragment : BaseBindingFragment<PaymentCheckoutBinding>(R.layout.fragment_ticket_options), TicketOptionsAdapter.TicketOptionsListener {

    /**
     * The viewModels delegate creates this on first access. The factory reads the arguments
     * written by create, and requireArguments throws when the fragment was built without them. The
     * fragment itself is passed in last.
     */
    internal val viewModelOf: TicketOptionsViewModel by viewModels {
        val context = requireContext()
        val arguments = requireArguments()
        // ARG_OFFER_TYPE must be present. Class and mode may be null because forSavedTrip,
        // forStation and forProduct leave one or both unset.
        TicketOptionsViewModel.Factory(
            arguments.requireParcelable(ARG_OFFER_TYPE),
            arguments.getSerializable(ARG_TRAVEL_CLASS) as TravelClass?,
            arguments.getSerializable(ARG_TRAVEL_MODE) as TravelMode?,
            AuthManager.getInstance(context),
            TravelersDbTable(context),
            ConnectionsDbTable(context),
            MobservRepository.get(context),
            UserAccountStore.get(context),
            AppPreferences.get(context),
            AppConfigStore.get(context),
            CalsaRaManager.get(context),
            context,
            this
        )
    }

    /**
     * Both the owner lambda and the factory call requireActivity or requireContext, so they throw
     * if LazyViewModel runs them while the fragment is detached. The key joins
     * LazyViewModel.packageName, ".SCOPED:" and the view model's canonical name.
     */
    private val purchaseViewModel = LazyViewModel.create(
        LazyViewModel.packageName + ".SCOPED:" + LoggedInPurchaseProcessViewModel::class.java.canonicalName,
        LoggedInPurchaseProcessViewModel::class,
        { requireActivity() }
    ) {
        val context = requireContext()
        LoggedInPurchaseProcessViewModel.Factory(
            MobservRepository.get(context),
            TicketsDbTable(context),
            ConnectionsDbTable(context),
            TripManager.get(context),
            UserAccountStore.get(context),
            AppPreferences.get(context),
            AtiTrackingHelper.get(context),
            requireActivity()
        )
    }

    /**
     * Built from the same dependencies as the logged-in purchase but under its own key, and used
     * when the buyer is not AUTHORIZED.
     */
    private val guestPurchaseViewModel = LazyViewModel.create(
        LazyViewModel.packageName + ".SCOPED:" + GuestPurchaseProcessViewModel::class.java.canonicalName,
        GuestPurchaseProcessViewModel::class,
        { requireActivity() }
    ) {
        val context = requireContext()
        GuestPurchaseProcessViewModel.Factory(
            MobservRepository.get(context),
            TicketsDbTable(context),
            ConnectionsDbTable(context),
            TripManager.get(context),
            UserAccountStore.get(context),
            AppPreferences.get(context),
            AtiTrackingHelper.get(context),
            requireActivity()
        )
    }

    /**
     * Lives as long as the fragment and is attached again to each new list view in onViewCreated,
     * so its rows outlive a view rebuild.
     */
    private val adapter = TicketOptionsAdapter(this)

    /**
     * All three keys share requestKeyPrefix, so keyTravelDate reads
     * solvatix.TicketOptionsFragmentKEY_TRAVEL_DATE. Every instance of this fragment uses the same
     * keys.
     */
    internal val keyAddTraveller = "${requestKeyPrefix}KEY_ADD_TRAVELER"
    internal val keySelectTravelers = "${requestKeyPrefix}KEY_SELECT_TRAVELERS"
    /**
     * Serves both as the date picker's request key and as its dialog tag in onTravelDateClicked.
     */
    private val keyTravelDate = "${requestKeyPrefix}KEY_TRAVEL_DATE"

    override fun createBinding(view: View): PaymentCheckoutBinding = PaymentCheckoutBinding.bind(view)

    /**
     * The listeners are registered here, before any dialog can answer. They use this fragment as
     * lifecycle owner, so results are delivered only once it is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The selected travelers arrive parcelled under KEY_RESULT_SELECTED_TRAVELERS and reach
        // the view model through handleTravelersOf.
        setFragmentResultListener(keySelectTravelers) { _, data ->
            handleTravelersOf(data.requireParcelable("KEY_RESULT_SELECTED_TRAVELERS"))
        }
        // This result carries no data. syncTravelers runs in lifecycleScope once the fragment is
        // started.
        setFragmentResultListener(keyAddTraveller) { _, _ -> lifecycleScope.launchWhenStarted { syncTravelers() } }
        // The picker answers a dismiss without a date; a chosen date loads the offers for that day.
        setFragmentResultListener(keyTravelDate) { _, data ->
            (data.getSerializable(TravelDatePickerDialog.resultKey) as? LocalDate)?.let(viewModelOf::selectTravelDate)
        }
        // getString yields null when the dialog sent no code, and that null goes to setPromoCode
        // as is.
        setFragmentResultListener(PROMO_CODE_REQUEST_KEY) { _, data ->
            viewModelOf.setPromoCode(data.getString("RESULT_PROMOCODE"))
        }
        // A traveler without a travel card chooses one first (ChooseDefaultTravelCardTypeFragment answers here).
        setFragmentResultListener("REQUEST_KEY_TRAVEL_CARD_TYPE_CHOSEN") { _, _ -> viewModelOf.onTravelCardChosen() }
    }

    /**
     * All collectors use viewLifecycleOwner, so they stop with this view and start again for the
     * next one instead of writing into a destroyed binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.offersList.layoutManager = LinearLayoutManager(requireContext())
        binding.offersList.adapter = adapter

        // Every emitted list replaces the adapter's rows through its diff.
        viewLifecycleOwner.collectWhenStarted(viewModelOf.items) { adapter.updateItems(it) }
        // A null header emission is skipped, so the header keeps the data it showed last.
        viewLifecycleOwner.collectWhenStarted(viewModelOf.headerData) { data -> data?.let { binding.header.bindData(it) } }
        // For Loading, Error and Success exactly one of the three views is visible, and any other
        // ViewState hides all three. The error view's retry forces a refresh with the current
        // context.
        viewLifecycleOwner.collectWhenStarted(viewModelOf.viewStates) { state ->
            binding.loadingView.isVisible = state is ViewState.Loading
            binding.errorView.isVisible = state is ViewState.Error
            binding.offersList.isVisible = state is ViewState.Success
            if (state is ViewState.Error) binding.errorView.showError(state.exception.toUiError()) { viewModelOf.forceRefresh(requireContext()) }
        }
        // Hidden removes the whole bottom sheet. Every other state shows it, and only Enabled lets
        // the buy button be pressed.
        viewLifecycleOwner.collectWhenStarted(viewModelOf.purchaseButtonState) { state ->
            binding.bottomSheet.isVisible = state !is TicketOptionsViewModel.PurchaseButtonState.Hidden
            binding.buyButton.isEnabled = state is TicketOptionsViewModel.PurchaseButtonState.Enabled
        }
        binding.buyButton.setOnClickListener { onBuyClicked() }
        viewLifecycleOwner.collectWhenStarted(viewModelOf.noAboSetEvents) {
            // Each event opens ChooseDefaultTravelCardTypeFragment with the event's
            // ticketOptionsHeaderData, under that fragment's own tag.
            showFragment(ChooseDefaultTravelCardTypeFragment.newInstance(it.ticketOptionsHeaderData), ChooseDefaultTravelCardTypeFragment.getTag(), true)
        }

        // Both calls run on every new view, ahead of any buy click, so observers for the two
        // purchase flows are bound to the current view even when no buy click happens in it.
        LoggedInPurchaseObserver.restoreIfInProgress(this, purchaseViewModel, viewModelOf)
        GuestPurchaseObserver.restoreState(this, guestPurchaseViewModel)
        // The first traveler is loaded only on a fresh start, and only while the view model's
        // travelers equal a default TravelersDto. After recreation savedInstanceState is non-null,
        // so this step is skipped.
        if (savedInstanceState == null && viewModelOf.selectedTravelers == TravelersDto()) {
            lifecycleScope.launchWhenStarted { loadFirstTraveler() }
        }
    }

    /**
     * The login state is read once at click time. Only AUTHORIZED takes the logged-in path, and
     * every other state buys as a guest.
     */
    private fun onBuyClicked() {
        if (AuthManager.getInstance(requireContext()).authStateFlow.value == AuthManager.LoginState.AUTHORIZED) {
            startLoggedInPurchase(null)
        } else {
            // Observers are registered on every click, before startPurchase runs and before the
            // profile dialog opens.
            GuestPurchaseObserver.registerObservers(this, guestPurchaseViewModel)
            // The guest purchase gets the same offer data as the logged-in one but no payment
            // method. The profile dialog gets the traveler stored as me.
            guestPurchaseViewModel.value.startPurchase(
                viewModelOf.buildPurchaseInfo(requireContext()),
                viewModelOf.requireSelectedOffer(),
                viewModelOf.selectedTravelers,
                viewModelOf.buildPurchaseReferenceData(),
                viewModelOf.travelClassOf,
                viewModelOf.getSelectedFareNetwork()
            )
            // The guest enters name, birthdate and e-mail first; the form leads on to the payment methods.
            showDialog(GuestPurchaseProfileDialog.newInstance(viewModelOf.selectedTravelers.me), GuestPurchaseProfileDialog.canonicalName)
        }
    }

    /** Starts (or, after a changed payment method, restarts) the purchase of the selected offer. */
    fun startLoggedInPurchase(paymentMethod: SelectedPaymentMethod?) {
        // The buy click calls this with null. Observers are registered again on each call, before
        // the purchase view model starts.
        LoggedInPurchaseObserver.registerObservers(this, purchaseViewModel, viewModelOf)
        // The paymentMethod argument, null included, goes in as is next to paymentMethodInfo from
        // the ticket options view model.
        purchaseViewModel.value.startPurchase(
            paymentMethod,
            viewModelOf.paymentMethodInfo,
            viewModelOf.buildPurchaseInfo(requireContext()),
            viewModelOf.requireSelectedOffer(),
            viewModelOf.selectedTravelers,
            viewModelOf.buildPurchaseReferenceData(),
            viewModelOf.travelClassOf,
            viewModelOf.getSelectedFareNetwork()
        )
        // Without quick buy (or above its price limit) the user confirms the purchase first.
        if (!purchaseViewModel.value.isAutoConfirm()) {
            showDialog(PurchaseConfirmationDialog.newInstance(), PurchaseConfirmationDialog.TAG)
        }
    }

    /**
     * Called by the selected-travelers result listener. The view model's setTravelers does the
     * work.
     */
    internal fun handleTravelersOf(travelers: TravelersDto) = viewModelOf.setTravelers(travelers)

    /** After a purchase the offers are loaded again for the same search. */
    fun restartSearch() = viewModelOf.forceRefresh(requireContext())

    /**
     * Returns the tag the fragment was added with, or null when it was added without one.
     */
    fun backStackName(): String? = tag

    // The rows call these by the names TicketOptionsListener gives them: the promo row calls
    // onMoreTicketsClicked, the more row onTravelersClicked, the travelers row's edit button onProductInfoClicked,
    // a product group onGroupClicked (select), onTravelerAdded (choose offer), onTravelDateSelected
    // (details) and onTravelerSelected (city option).
    // The travel date row's edit button: the date picker within the offer's range.
    override fun onTravelDateClicked() {
        // The picker gets travelDateRanged as it stands at click time. It answers under
        // keyTravelDate, which the listener registered in onCreate reads.
        showDialog(TravelDatePickerDialog.newInstance(viewModelOf.travelDateRanged.value, keyTravelDate), keyTravelDate)
    }

    /**
     * This and the other Unit callbacks below accept the row's call but change nothing on this
     * screen.
     */
    override fun onTravelDateSelected(date: String, time: String?) = Unit

    override fun onGroupClicked(groupId: String) = viewModelOf.selectProductGroup(groupId)

    override fun onTravelersClicked() = viewModelOf.showMoreOptions()

    override fun onTravelClassSelected(travelClass: TravelClass) = viewModelOf.selectTravelClass(travelClass)

    override fun onTravelerAdded(travelerType: String, firstName: String?, lastName: String, card: Int) = Unit

    override fun onTravelerSelected(travelerType: String?) = Unit

    override fun onTravelerDeselected(travelerType: String) = Unit

    override fun onWarningDismissed() = Unit

    override fun onMoreTicketsClicked() {
        // A missing promo code opens the dialog with an empty string. The answer comes back under
        // PROMO_CODE_REQUEST_KEY as RESULT_PROMOCODE.
        showDialog(PromoCodeDialog.newInstance(viewModelOf.promoCode.orEmpty()), PromoCodeDialog.className)
    }

    // The travelers row's edit button: select the travelers (or add the first one).
    override fun onProductInfoClicked(view: View) {
        // The clicked view is handed to openTravelersEdit, which runs in lifecycleScope once the
        // fragment is started.
        lifecycleScope.launchWhenStarted { openTravelersEdit(view) }
    }

    override fun onProductGroupSelected(travelMode: TravelMode) = viewModelOf.selectTravelMode(travelMode)

    override fun onPromoClicked() = Unit

    companion object {
        /**
         * Equals solvatix.TicketOptionsFragment. TAG holds the same string, so
         * TicketPurchaseFragment.getTag returns it too.
         */
        val requestKeyPrefix: String = TicketOptionsFragment::class.java.canonicalName!!
        val TAG: String = requestKeyPrefix

        /** The promo code dialog answers under this fixed key. */
        private const val PROMO_CODE_REQUEST_KEY = "REQUEST_PROMOCODE"
        /**
         * Argument keys written by create and read back in the viewModelOf factory.
         */
        private const val ARG_OFFER_TYPE = "ARG_OFFER_TYPE"
        private const val ARG_TRAVEL_CLASS = "ARG_TRAVEL_CLASS"
        private const val ARG_TRAVEL_MODE = "ARG_TRAVEL_MODE"

        /**
         * Every factory builds the fragment here. A null class or mode is stored as a null entry,
         * and the factory's casts read it back as null.
         */
        private fun create(offerType: OfferType, travelClass: TravelClass? = null, travelMode: TravelMode? = null) =
            TicketOptionsFragment().apply {
                arguments = bundleOf(ARG_OFFER_TYPE to offerType, ARG_TRAVEL_CLASS to travelClass, ARG_TRAVEL_MODE to travelMode)
            }

        /** A connection found again from its reconstruction context (trip offer links). */
        fun forConnection(tripIdReconstruction: String, date: LocalDate?, travelClass: TravelClass?, travelMode: TravelMode?) =
            create(OfferType.Connection(null, tripIdReconstruction, date), travelClass, travelMode)

        /** The connection stored under [appId] (the last stored one when null). */
        fun forSavedTrip(appId: String?, saveAsMyTrip: Boolean) = create(OfferType.Connection(appId, null, null, saveAsMyTrip))

        /**
         * A station offer carries its travel mode but no travel class.
         */
        fun forStation(place: PlaceDto, travelMode: TravelMode) = create(OfferType.Station(place), travelMode = travelMode)

        /**
         * A product offer sets neither class nor mode, so both arrive as null in the view model
         * factory.
         */
        fun forProduct(title: String, productCode: String, iconRes: Int) = create(OfferType.Product(title, productCode, iconRes))
    }
}
