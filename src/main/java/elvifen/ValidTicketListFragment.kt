/*
 * Hosts the list of valid tickets and subscriptions inside a parent tickets screen, with a header
 * that shows the CalsaRa account state. Two view models drive it: ticketsViewModel supplies list
 * items and a loading state, and calsaRaViewModel supplies the header state. The views collect
 * both while started and re-render on each emission. User actions reach the fragment through the
 * header's click listeners and through TicketsListener, which the adapter calls. Dialogs report
 * back through result listeners that are registered in onCreate under the request keys built in
 * the companion object.
 */
package elvifen

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import app.binding.TicketsScreenBinding
import app.commuting2.AuthManager
import app.coroutines.ApplicationScope
import app.data.MobservRepository
import androidx.viewpager.widget.ViewPager
import app.db.tables.FareNetworkTravelCardsDbTable
import app.db.tables.TicketsDbTable
import app.db.tables.TravelersDbTable
import app.extensions.DialogShower
import app.extensions.showDialog
import app.preferences.UserAccountStore
import app.tabs.BaseBindingFragment
import app.tabs.ToggleListener
import app.tickets.TicketListAdapter
import app.traveler.TravelerFareNetworkDialog
import app.traveler.EditFareNetworkFragment
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.createExpandableHelper
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.TicketsAndAbosCalsaRaAccountClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.TicketsAndAbosCalsaRaAddCardClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.TicketsAndAbosCalsaRaBackSideClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.TicketsAndAbosCalsaRaContactFormClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.TicketsAndAbosCalsaRaLoginClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.TicketsAndAbosCalsaRaSetupClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ActivateCalsaraScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CalsaRaAboInfoScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ValidTicketsAndAbosScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout
import decoration.SpacingItemDecoration
import bravazo.ticket.BravaZoTicketFragment
import kotlinx.coroutines.launch
import navigation.Section
import calsara.CalsaRaManager
import calsara.CalsaRaViewModel
import tracking.AtiTrackingHelper
import app.contactform.ContactFormHostFragment
import java.util.concurrent.TimeUnit

/**
 * As a ToggleListener it receives onToggled, which may trigger a silent reload of the list.
 */
class ValidTicketListFragment : BaseBindingFragment<TicketsScreenBinding>(R.layout.fragment_valid_ticket_list),
                                SbbTabLayout.TabFragment,
                                ToggleListener {

    /**
     * AuthManager is looked up lazily because requireContext() only works once the fragment is
     * attached; here it is used only for the header login action.
     */
    private val repository: AuthManager by lazy { AuthManager.get(requireContext()) }

    private val navigator: AtiTrackingHelper by lazy { AtiTrackingHelper.get(requireContext()) }
    /**
     * Scoped to this fragment, so each instance of the fragment gets its own CalsaRa state; the
     * factory wires the shared singletons and database tables into it.
     */
    private val calsaRaViewModel: CalsaRaViewModel by viewModels {
        CalsaRaViewModel.Factory(
            CalsaRaManager.get(requireContext()),
            MobservRepository.get(requireContext()),
            UserAccountStore.get(requireContext()),
            TravelersDbTable(requireContext()),
            AuthManager.get(requireContext())
        )
    }
    /**
     * Scoped to the parent fragment, so the parent and any sibling that scopes to the same parent
     * share one list state. The cast throws if this fragment is hosted by anything other than a
     * TicketsAndTravelcardsFragment.
     */
    private val ticketsViewModel: TicketListViewModel by viewModels(ownerProducer = { parentFragment as TicketsAndTravelcardsFragment }) {
        TicketListViewModel.Factory(
            TicketsDbTable(requireContext()),
            MobservRepository.get(requireContext()),
            TravelersDbTable(requireContext()),
            BravaZoManager.get(requireContext()),
            AuthManager.get(requireContext()),
            UserAccountStore.get(requireContext()),
            FareNetworkTravelCardsDbTable(requireContext()),
            requireContext()
        )
    }

    /**
     * Created once per fragment instance and handed to each new adapter that onViewCreated builds.
     */
    private val adapterListener = TicketsListener()

    /**
     * @see BaseBindingFragment.bindView
     */
    override fun createBinding(view: View) = TicketsScreenBinding.bind(view)

    /**
     * @see Fragment.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The dialog result listeners are registered here, once per fragment instance, rather than
        // in onViewCreated, so recreating the view does not register them again.
        super.onCreate(savedInstanceState)

        //update when FareNetworkCard changes
        DialogShower.setResultListener(this, editFareNetworkAboKey) { _, bundle ->
            if (bundle.containsKey("RESULT_KEY_MIDETIX_TRAVELCARD")) {
                (bundle.getParcelable<FareNetworkTravelCardModel>("RESULT_KEY_MIDETIX_TRAVELCARD"))?.let {
                    // If the parcelable read back is null, nothing is updated.
                    ticketsViewModel.updateFareNetworkTravelcard(it)
                }
            } else if (bundle.containsKey("RESULT_KEY_DELETE")) {
                // The delete branch runs only when no travelcard key is present; a bundle with
                // neither key is ignored.
                ticketsViewModel.deleteFareNetworkTravelcard(bundle.getLong("RESULT_KEY_DELETE"))
            }
        }

        //reload when a FareNetworkCard was added
        DialogShower.setResultListener(this, addFareNetworkAboKey) { _, _ ->
            ticketsViewModel.loadTicketsAndAbos(silent = false)
        }

        // This receives the result of the info dialog built in onInfoClick, which passes
        // editCalsaRaAboKey as its result key.
        DialogShower.setResultListener(this, editCalsaRaAboKey) { _, bundle ->
            if (bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                // Only the positive button of the info dialog leads on; any other result value is
                // dropped.
                navigator.trackClick(TicketsAndAbosCalsaRaAccountClick)
                // This runs on ApplicationScope.scope rather than the view lifecycle scope, so the
                // work is not tied to this view's lifecycle.
                ApplicationScope.scope.launch {
                    try {
                        CalsaRaManager.get(requireContext()).openInfoAbos()
                    } catch (e: Exception) {
                        // Failures are only logged, under the class's canonical name; the user
                        // sees no error.
                        Log.e(canonicalPrefix, e.message, e)
                    }
                }
            }
        }
    }

    /**
     * @see androidx.fragment.app.Fragment.onResume
     */
    override fun onResume() {
        super.onResume()
        // Every resume refreshes the CalsaRa state without forcing a server call.
        calsaRaViewModel.refresh(forceServerCall = false)
        // The screen view is tracked again on every resume, not once per creation.
        AtiTrackingHelper.get(requireContext()).trackScreen(ValidTicketsAndAbosScreen)
    }

    /**
     * @see androidx.fragment.app.Fragment.onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh asks for a silent load, and renderState maps a silent Loading state to
        // the header's indicator rather than the swipe spinner.
        binding.swipeRefresh.setOnRefreshListener {
            ticketsViewModel.loadTicketsAndAbos(silent = true)
        }
        // A new adapter is built for each view while the listener instance is reused; submitItems
        // is fed from validItems below.
        val adapter = TicketListAdapter(adapterListener).also {
            binding.recycler.adapter = it
        }
        binding.recycler.addItemDecoration(SpacingItemDecoration(R.dimen.dp8))

        // The header overlap and a negative padding of one dp8 step are passed to
        // createExpandableHelper, which coordinates the header with recycler scrolling.
        val fancyTabLayoutOverlap = resources.getDimensionPixelSize(R.dimen.fancy_tablayout_bottom_offset)
        val recyclerPaddingOffset = -resources.getDimensionPixelSize(R.dimen.dp8)
        binding.recycler.createExpandableHelper(binding.header, binding.swipeRefresh, fancyTabLayoutOverlap, recyclerPaddingOffset)

        // collectWhenStarted is bound to viewLifecycleOwner, so collection follows the view's
        // lifecycle rather than the fragment's.
        viewLifecycleOwner.collectWhenStarted(ticketsViewModel.validItems) {
            adapter.submitItems(it)
        }
        viewLifecycleOwner.collectWhenStarted(ticketsViewModel.viewState) {
            renderState(it)
        }

        viewLifecycleOwner.collectWhenStarted(calsaRaViewModel.calsaRaViewState) {
            binding.header.setCalsaRaViewState(it)
        }

        // Login runs on the application scope and uses the application context rather than the
        // fragment context.
        binding.header.setOnLoginClickListener {
            navigator.trackClick(TicketsAndAbosCalsaRaLoginClick)
            ApplicationScope.scope.launch {
                repository.login(requireContext().applicationContext)
            }
        }
        binding.header.setOnAddCalsaRaCardListener {
            navigator.trackClick(TicketsAndAbosCalsaRaAddCardClick)
            calsaRaViewModel.linkAccountWithCalsaRaCard()
        }
        binding.header.setOnActivateCalsaRaClickListener {
            navigator.trackClick(TicketsAndAbosCalsaRaSetupClick)
            calsaRaViewModel.activateCalsaRa()
            navigator.trackScreen(ActivateCalsaraScreen)
        }
        binding.header.setOnOpenContactFormListener {
            navigator.trackClick(TicketsAndAbosCalsaRaContactFormClick)
            // The contact form is opened in the PROFILE section through the section change
            // listener, not inside this fragment's container.
            getSectionChangeListener().onSectionFragmentShown(Section.PROFILE, ContactFormHostFragment.newInstance(), ContactFormHostFragment.tag)
        }
        binding.header.setOnRefreshClickListener {
            calsaRaViewModel.refresh(forceServerCall = false)
        }

        binding.header.addPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Position 1 is the header pager's second page; the click is tracked each time
                // that page is selected.
                if (position == 1) {
                    navigator.trackClick(TicketsAndAbosCalsaRaBackSideClick)
                }
            }
        })
    }

    /**
     * Only values of hzTimeMillis of at least 3600 trigger a silent reload; the expanded flag is
     * ignored.
     */
    override fun onToggled(hzTimeMillis: Long, expanded: Boolean) {
        if (hzTimeMillis >= TimeUnit.HOURS.toSeconds(1)) { //an hour ago
            ticketsViewModel.loadTicketsAndAbos(silent = true)
        }
    }

    private fun renderState(viewState: ViewState) {
        // A silent Loading state shows only the header indicator, a non-silent one shows only the
        // swipe spinner, and any other state clears both. For example, Loading with isSilent =
        // true gives header true and swipeRefresh false.
        binding.header.setRefreshing(viewState is ViewState.Loading && viewState.isSilent)
        binding.swipeRefresh.isRefreshing = viewState is ViewState.Loading && !viewState.isSilent

        // Success collapses the header and Error expands it; Loading leaves its expansion
        // unchanged.
        if (viewState is ViewState.Success) {
            binding.header.setExpanded(false)
        } else if (viewState is ViewState.Error) {
            binding.header.setExpanded(true)
        }
    }

    private fun launchAddManualAbo() {
        // When no traveler is loaded yet, the dialog is still shown but receives a null traveler
        // id.
        val travelerModel = ticketsViewModel.traveler.value
        TravelerFareNetworkDialog.createInstance(
            addFareNetworkAboKey,
            travelerModel?.id,
            R.string.add_manual_abo_button_text,
        ).let {
            showDialog(it, TravelerFareNetworkDialog.prefix)
        }
    }

    /**
     * Declared as an inner class so the adapter callbacks can reach the fragment's view models and
     * dialog helpers.
     */
    private inner class TicketsListener : TicketListAdapter.TicketActionListener {
        override fun onDossierClick() {
            showFragmentInParent(BravaZoTicketFragment.newInstance(), BravaZoTicketFragment.getTag(), true)
        }

        /**
         * Nothing happens until a traveler is loaded. If no card matches the id, find yields null
         * and the edit dialog opens without a card.
         */
        override fun onBravaZoHistoryClick(id: Long) {
            ticketsViewModel.traveler.value?.let { traveler ->
                EditFareNetworkFragment.newInstance(
                    editFareNetworkAboKey,
                    traveler,
                    traveler.fareNetworkTravelCards.find { ft -> ft.id == id }
                ).also { f ->
                    showDialog(f, EditFareNetworkFragment.TAG)
                }
            }
        }

        /**
         * The title is not used; a ticket click opens the same add-subscription dialog as
         * onAddAboClick.
         */
        override fun onTicketClick(title: String) {
            launchAddManualAbo()
        }

        override fun onAddAboClick() {
            launchAddManualAbo()
        }

        /**
         * The carousel is opened with only the dossier id; both other arguments are null.
         */
        override fun onAboClick(dossierId: String) {
            showFragmentInParent(TicketCarouselFragment.createInstance(dossierId, null, null), TicketCarouselFragment.logTag, true)
        }

        /**
         * The dialog uses editCalsaRaAboKey as its request code, so its button result reaches the
         * listener registered in onCreate. The caller's title becomes the dialog title, while
         * subtitle and message come from fixed resources.
         */
        override fun onInfoClick(title: String) {
            ErrorDialog.factory.create(
                requestCode = editCalsaRaAboKey,
                uiError = UiError(
                    titleRes = R.string.ticketsAndAbos_calsaraAbo_dialog_subtitle,
                    messageRes = R.string.ticketsAndAbos_calsaraAbo_dialog_message,
                    errorType = MessageType.HINT
                ),
                positiveRes = R.string.label_calsara_go_to_account_button_title,
                dialogTitle = title,
                trackingScreen = CalsaRaAboInfoScreen
            ).also {
                showDialog(it, ErrorDialog.factory.tag)
            }
        }

    }


    companion object {
        /**
         * canonicalName is non-null for a named top-level class like this one, so the !! cannot
         * fail here.
         */
        private val canonicalPrefix: String = ValidTicketListFragment::class.java.canonicalName!!
        /**
         * Prefixing each key with the class's canonical name keeps these request keys apart from
         * keys used by other fragments.
         */
        private val editCalsaRaAboKey = "${canonicalPrefix}REQUEST_CODE_EDIT_CALSARA_ABO"
        private val addFareNetworkAboKey = "${canonicalPrefix}REQUEST_CODE_ADD_MIDETIX_ABO"
        private val editFareNetworkAboKey = "${canonicalPrefix}REQUEST_CODE_EDIT_MIDETIX_ABO"

        /**
         * create new instance
         */
        fun createInstance() = ValidTicketListFragment()
    }

}
