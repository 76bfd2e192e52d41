/*
 * Shows the user's expired tickets in a list that shares its view model with the parent
 * TicketsAndTravelcardsFragment. Two flows from that view model drive the screen: expiredItems
 * fills the adapter and the list's visibility, and viewState drives the pull-to-refresh spinner.
 * Both collectors recompute the empty and loading views from the current values of both flows, so
 * the result is the same whichever flow emits last. Pull-to-refresh and a toggle of at least one
 * hour both reload the expired tickets. Ticket taps open either a ticket carousel or a history
 * screen in the parent.
 */
package elvifen

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.binding.TicketListBinding2
import app.commuting2.AuthManager
import app.data.MobservRepository
import app.db.tables.FareNetworkTravelCardsDbTable
import app.db.tables.TicketsDbTable
import app.db.tables.TravelersDbTable
import app.preferences.UserAccountStore
import app.tabs.BaseBindingFragment
import app.tabs.ToggleListener
import app.tickets.TicketListAdapter
import decoration.SpacingItemDecoration
import app.ui.helpers.collectWhenResumed
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ExpiredTicketListScreen
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout
import bravazo.history.BravaZoHistoryFragment
import java.util.concurrent.TimeUnit
import tracking.AtiTrackingHelper

class ExpiredTicketListFragment :

    BaseBindingFragment<TicketListBinding2>(R.layout.fragment_expired_ticket_list),
    SbbTabLayout.TabFragment,
    ToggleListener {

    /**
     * A single listener instance is handed to the adapter in onViewCreated.
     */
    private val listener = TicketActionListener()

    // The view model is shared with the parent fragment
    private val viewModel by viewModels<TicketListViewModel>(
        ownerProducer = { parentFragment as TicketsAndTravelcardsFragment }
    ) {
        // The factory runs only when the parent's store has no view model yet, so these
        // dependencies are built once for the shared instance.
        val context = requireContext()
        TicketListViewModel.Factory(
            TicketsDbTable(context),
            MobservRepository.get(context),
            TravelersDbTable(context),
            BravaZoManager.get(context),
            AuthManager.get(context),
            UserAccountStore.get(context),
            FareNetworkTravelCardsDbTable(context),
            context
        )
    }

    private fun renderState(viewState: ViewState) {
        (viewState as? ViewState.Loading)?.let {
            // A non-silent load shows the spinner, a silent one does not, and any non-loading
            // state stops it.
            binding.swipeRefreshLayout.isRefreshing = !it.isSilent
        } ?: run { binding.swipeRefreshLayout.isRefreshing = false }
        // Reads the latest item list so the empty and loading views follow state changes even when
        // no new items arrive.
        renderLoadingAndEmpty(viewState, viewModel.expiredItems.value.isEmpty())
    }

    /**
     * Silent loading with no items shows the loading view and hides the error; a non-silent load
     * or any other state with no items shows the error instead; when items exist, both are hidden.
     */
    private fun renderLoadingAndEmpty(viewState: ViewState, isEmpty: Boolean) {
        binding.emptyListError.isVisible =
            !(viewState is ViewState.Loading && viewState.isSilent) && isEmpty
        binding.loadingView.isVisible = viewState is ViewState.Loading && viewState.isSilent && isEmpty
    }

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.get(requireContext()).trackScreen(ExpiredTicketListScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.swipeRefreshLayout.setOnRefreshListener {
            // A manual refresh asks for a load that fails silently.
            viewModel.loadExpiredTickets(failSilently = true)
        }

        val adapter = TicketListAdapter(listener)
        binding.ticketRecyclerView.adapter = adapter
        binding.ticketRecyclerView.addItemDecoration(SpacingItemDecoration(R.dimen.dp8))
        // The current view state is read here so that a new item list alone also updates the empty
        // and loading views.
        viewLifecycleOwner.collectWhenResumed(viewModel.expiredItems) { items ->
            val isEmpty = items.isEmpty()
            binding.ticketRecyclerView.isVisible = !isEmpty
            renderLoadingAndEmpty(viewModel.viewState.value, isEmpty)

            adapter.submitItems(items)
        }
        viewLifecycleOwner.collectWhenResumed(viewModel.viewState) { viewState ->
            renderState(viewState)
        }
    }

    override fun onToggled(duration: Long, checked: Boolean) {
        // The duration is compared in seconds: 5400 triggers a reload, and 1800 does nothing.
        if (duration >= TimeUnit.HOURS.toSeconds(1)) {
            viewModel.loadExpiredTickets(true)
        }
    }

    override fun createBinding(view: View): TicketListBinding2 {
        return TicketListBinding2.bind(view)
    }

    /**
     * Opens the chosen screen in the parent and adds it to the back stack, so Back returns to this
     * list.
     */
    private inner class TicketActionListener : TicketListAdapter.TicketActionListener {
        override fun onAboClick(dossierId: String) {
            showFragmentInParent(
                TicketCarouselFragment.createInstance(dossierId, null, null),
                TicketCarouselFragment.logTag,
                addToBackStack = true
            )
        }

        override fun onBravaZoClick() {
            showFragmentInParent(
                BravaZoHistoryFragment.newInstance(),
                BravaZoHistoryFragment.canonicalName(),
                addToBackStack = true
            )
        }
    }

    companion object Factory {

        fun create(): ExpiredTicketListFragment {
            return ExpiredTicketListFragment()
        }
    }
}
