/*
 * Shows one commuting route's upcoming connections as a header, a paged list and an options menu,
 * and passes user actions on to CommuteDetailViewModel. The view model is built from the fragment
 * arguments. It exposes state flows that onViewCreated collects while the view is started, and
 * renderConnections and renderHeader turn those states into view visibility and bound data. Dialog
 * results return through fragment result listeners registered in onCreate under class-prefixed
 * request keys, and handleMenuOption maps the chosen option label to an action. Scroll events and
 * adapter callbacks ask the view model for more connections, and a successful viewStateFlow result
 * pops this fragment off the back stack.
 */
package app.dalvedor

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ConnectionListBinding
import app.commuting2.CommutingRoutesManager
import connectiondetail.ConnectionDetailFragment
import app.braredex.ConnectionListAdapter
import braredex.ConnectionOverviewFragment
import app.connections.model.OverviewItem
import app.data.MobservRepository
import app.dates.AccessibilityHelper
import app.db.tables.CommutingRoutesDbTable
import app.db.tables.ConnectionsDbTable
import app.extensions.dismissDialogsExcept
import app.extensions.requireString
import app.extensions.showDialog
import itemtouch.SwipeDragCallback
import app.model.Direction
import app.notification.NotificationHelper
import app.preferences.PushPreferences
import app.connections.paging.LoadPosition
import decoration.SpacingItemDecoration
import state.ViewState2
import app.tabs.BaseBindingFragment
import app.tabs.ToggleListener
import solvatix.TicketOptionsFragment
import mimelor.CommuteCreateFragment
import tracking.AtiTrackingHelper
import navigation.Section
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.isAccessibilityTouchExplorationEnabled
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteDeleteClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteDetailMenuDeleteCommutingRouteClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteDetailMenuEditCommutingRouteClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteDetailMenuPauseClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteDetailMenuShowBackwardsClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteDetailMenuShowOutwardsClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteDetailMenuUnpauseClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteDetailShowInPlanTabButtonClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteDeleteDialogScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteDetailMenuDialogScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteDetailScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog.ListDialogOption
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.trips.dalvedor.NoCommutingTripsUserFacingException
import ch.sbb.mobile.android.vnext.uicomponents.model.CommuteHeaderData
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionTimeType
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * Binds the fragment_commute_detail layout through createBinding. As a ToggleListener it receives
 * onToggled calls, which can reset the view model's direction.
 */
class CommuteDetailFragment :
    BaseBindingFragment<ConnectionListBinding>(R.layout.fragment_commute_detail),
    ToggleListener {
    /**
     * The route id argument is read with requireString, and the trip id may be absent.
     */
    private val viewModel by viewModels<CommuteDetailViewModel> {
        // The factory lambda runs only on first access to viewModel, so the context and arguments
        // are read then, not when the fragment is constructed.
        val context = requireContext()
        val bundle = requireArguments()
        // Argument order matters to the factory: route id, optional trip id, then the database
        // tables, the singletons and the notification helper.
        CommuteDetailViewModel.Factory(
            bundle.requireString(ARG_COMMUTING_ROUTE_ID),
            bundle.getString(ARG_ROUTE_TRIP_ID),
            CommutingRoutesDbTable(context),
            CommutingRoutesManager.getInstance(context),
            MobservRepository.getInstance(context),
            PushPreferences.getInstance(context),
            ConnectionsDbTable(context),
            NotificationHelper(requireContext()),
        )
    }

    /**
     * Lazy, because requireContext only works once the fragment is attached.
     */
    private val atiTracking: AtiTrackingHelper by lazy { AtiTrackingHelper.get(requireContext()) }

    /**
     * The adapter and the swipe callback attached in onViewCreated share this one listener, so
     * taps, paging requests and swipes all reach the same handlers.
     */
    private val connectionListener = ConnectionListener()

    /**
     * The adapter is created with the fragment, not with the view, so it survives view recreation
     * and is reattached to each new RecyclerView in onViewCreated.
     */
    private val connectionAdapter = ConnectionListAdapter(connectionListener)

    override fun createBinding(view: View) = ConnectionListBinding.bind(view)

    private fun renderHeader(viewState: ViewState2<CommuteHeaderData>) {
        // Any other state leaves the header as it is.
        when (viewState) {
            is ViewState2.Empty -> {
                // Empty shows the full loading state and turns off the silent indicator, so the
                // two are never on together.
                binding.header.loading = true
                binding.header.silentLoading = false
            }
            is ViewState2.WithData -> {
                binding.header.loading = false
                // Only the settled Content state hides the silent indicator. Any other state that
                // still carries data keeps showing its old data with the silent indicator on.
                binding.header.silentLoading = viewState !is ViewState2.Content
                binding.header.bindData(viewState.data)
            }
            else -> Unit
        }
    }

    private fun renderConnections(viewState: ViewState2<CommuteDetailData>) {
        // The list is set on every state, so Empty and Failure clear it to an empty list.
        setConnections(viewState.dataOrNull()?.connectionItems ?: emptyList())
        // Exactly one of the loading view, the error view and the data view is visible after each
        // branch. The show-all button is hidden in both the Empty and Failure cases.
        if (viewState is ViewState2.Empty) {
            binding.screenLoadingView.isVisible = true
            binding.errorView.isVisible = false
            binding.showAllConnectionsButton.isVisible = false
        } else if (viewState is ViewState2.Failure) {
            binding.screenLoadingView.isVisible = false
            binding.errorView.isVisible = true
            // For NoCommutingTripsUserFacingException the error action opens route editing; every
            // other failure retries loading.
            binding.errorView.showError(viewState.exception.toUiError()) {
                if (viewState.exception is NoCommutingTripsUserFacingException) {
                    onEditRouteClicked()
                } else {
                    viewModel.loadData()
                }
            }
            binding.showAllConnectionsButton.isVisible = false
        } else if (viewState is ViewState2.WithData) {
            binding.screenLoadingView.isVisible = false
            binding.errorView.isVisible = false
            // The button follows the data's flag, and the same flag chooses the list's bottom
            // padding below.
            binding.showAllConnectionsButton.isVisible = viewState.data.isShowAllConnectionsButtonVisible
            // Bottom padding switches between two offsets, depending on whether the show-all
            // button is visible.
            binding.connectionRecyclerView.updatePadding(
                bottom =
                    resources.getDimensionPixelSize(
                        if (viewState.data.isShowAllConnectionsButtonVisible) {
                            // With the button visible, the larger offset keeps the last rows from
                            // being hidden behind the elevated button.
                            R.dimen.fancy_tablayout_and_elevated_button_bottom_offset
                        } else {
                            R.dimen.fancy_tablayout_bottom_offset
                        },
                    ),
            )
        }
    }

    /**
     * textId is the string resource of the chosen option, so the labels act as option ids. Any
     * label changed in showMoreOptionsDialog must change here too. Both notification labels lead
     * to the same toggle.
     */
    private fun handleMenuOption(textId: Int) {
        // A text id that matches no branch is ignored, so an unknown or missing result does
        // nothing.
        when (textId) {
            R.string.commuting_activate_notifications,
            R.string.commuting_pause_notifications,
            -> toggleNotifications()
            R.string.commuting_detail_options_show_outward_journey -> showJourneyDirection(Direction.OUTWARDS)
            R.string.commuting_detail_options_show_return_journey -> showJourneyDirection(Direction.BACKWARDS)
            R.string.delete -> showDeleteDialog()
            ch.ubique.sbb.lib.R.string.tf2_edit_label_title -> onEditRouteClicked()
        }
    }

    private fun onEditRouteClicked() {
        atiTracking.trackClick(CommuteDetailMenuEditCommutingRouteClick)
        // The route passed is the value commutingRouteFlow holds at click time. Later route
        // changes do not reach the opened screen.
        showFragment(
            CommuteCreateFragment.newInstance(viewModel.commutingRouteFlow.value),
            CommuteCreateFragment.getRequestTag(),
            true,
        )
    }

    private fun showJourneyDirection(direction: Direction) {
        atiTracking.trackClick(
            if (direction == Direction.OUTWARDS) CommuteDetailMenuShowOutwardsClick else CommuteDetailMenuShowBackwardsClick,
        )
        // The menu reads viewModel.direction the next time it opens, so after this call it offers
        // the opposite direction.
        viewModel.setDirection(direction)
    }

    private fun openPlanTab() {
        // The plan tab gets the route's connection input and its date time with DEPART_AT, so its
        // search starts from the commute's departure time. The click is tracked after the
        // navigation call.
        val routeTime = viewModel.getRouteDateTime()
        getSectionChangeListener().onSectionFragmentShown(
            Section.PLAN,
            ConnectionOverviewFragment.newInstance(viewModel.getConnectionInput(), ConnectionTimeType.DEPART_AT, routeTime),
            ConnectionOverviewFragment.TAG,
        )
        atiTracking.trackClick(CommuteDetailShowInPlanTabButtonClick)
    }

    private fun showDeleteDialog() {
        atiTracking.trackClick(CommuteDetailMenuDeleteCommutingRouteClick)
        val title = getString(R.string.commuting_trips_delete_trip_title)
        // The message names the route's days of the week, read from the current value of
        // commutingRouteFlow.
        val description =
            getString(
                R.string.commuting_trips_delete_trip_message,
                viewModel.commutingRouteFlow.value?.getDaysOfWeekDescription(requireContext()),
            )
        // Confirmation comes back to the REQUEST_KEY_DELETE_DIALOG listener in onCreate. That
        // listener treats a result equal to R.string.delete, the positive button label, as consent
        // to delete.
        showDialog(
            SimpleDialogFragment.newInstanceWithText(
                requestCode = REQUEST_KEY_DELETE_DIALOG,
                title = title,
                text = description,
                positiveRes = R.string.delete,
                trackingScreen = CommuteDeleteDialogScreen,
            ),
            SimpleDialogFragment.getTag(),
        )
    }

    /**
     * Shown for ViewState.Error from viewStateFlow. Its positive result reaches the delete-dialog
     * listener in onCreate, which then runs deleteCommutingRoute again.
     */
    private fun showErrorDialog(exception: UserFacingException) {
        showDialog(
            ErrorDialog.create(
                requestCode = REQUEST_KEY_DELETE_DIALOG,
                uiError = exception.toUiError(),
            ),
            ErrorDialog.TAG,
        )
    }

    /**
     * The direction entry offers the opposite of the current direction and appears only when the
     * route has trips. The notification entry appears only while the commute feature is enabled.
     */
    private fun showMoreOptionsDialog() {
        // Option order is fixed: the optional direction entry, then edit, delete and the optional
        // notification entry. Each option's text id is the value handleMenuOption switches on.
        val options =
            buildList<ListDialogOption> {
                if (viewModel.hasReturnRoute) {
                    add(
                        ListDialogOption(
                            R.drawable.ic_arrow_change_horizontal,
                            if (viewModel.direction == Direction.BACKWARDS) {
                                R.string.commuting_detail_options_show_outward_journey
                            } else {
                                R.string.commuting_detail_options_show_return_journey
                            },
                        ),
                    )
                }
                add(ListDialogOption(R.drawable.ic_pen, ch.ubique.sbb.lib.R.string.tf2_edit_label_title))
                add(ListDialogOption(R.drawable.ic_delete, R.string.delete))
                if (viewModel.isCommuteFeatureEnabled()) {
                    add(
                        if (viewModel.isPaused) {
                            ListDialogOption(R.drawable.ic_bell, R.string.commuting_activate_notifications)
                        } else {
                            ListDialogOption(R.drawable.ic_bell_disabled, R.string.commuting_pause_notifications)
                        },
                    )
                }
            }
        // The chosen option's text id returns to the REQUEST_KEY_MORE_OPTIONS_DIALOG listener
        // registered in onCreate.
        showDialog(
            ListDialog.create(
                R.string.commuting_detail_options_title,
                options,
                REQUEST_KEY_MORE_OPTIONS_DIALOG,
                trackingScreen = CommuteDetailMenuDialogScreen,
            ),
            ListDialog.TAG,
        )
    }

    /**
     * isPaused is read before switchPaused, so both the tracked click and the announcement
     * describe the state being switched to. A paused route announces "activated". Keep
     * switchPaused last.
     */
    private fun toggleNotifications() {
        atiTracking.trackClick(
            if (viewModel.isPaused) {
                CommuteDetailMenuUnpauseClick
            } else {
                CommuteDetailMenuPauseClick
            },
        )
        val accessibilityTextRes =
            if (viewModel.isPaused) {
                R.string.commute_list_notifications_activated_accessibility_label
            } else {
                R.string.commute_list_notifications_paused_accessibility_label
            }
        // The announcement is attached to the header view, so screen readers hear the new
        // notification state before switchPaused runs.
        AccessibilityHelper.announce(
            binding.header,
            getString(accessibilityTextRes),
            true,
        )
        viewModel.switchPaused()
    }

    /**
     * The list is replaced first. When it is not empty, a one-shot layout listener lets
     * insertMissingLoadingItems run after the new rows are laid out. requestLayout makes sure such
     * a pass happens even if nothing else triggers one.
     */
    private fun setConnections(data: List<OverviewItem>) {
        // Items are replaced even for an empty list, which is how Empty and Failure states clear
        // the rows.
        connectionAdapter.updateItems(data)
        if (data.isNotEmpty()) {
            binding.connectionRecyclerView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // listener only needs to be called once
                        view.removeOnLayoutChangeListener(this)
                        // A new listener is added on every non-empty update, and each one removes
                        // itself after its first layout pass, so listeners do not pile up on the
                        // view.
                        viewModel.insertMissingLoadingItems()
                    }
                },
            )
            binding.connectionRecyclerView.requestLayout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The list dialog puts the chosen option's text id under this key, and handleMenuOption
        // does the rest. Registering in onCreate rather than onViewCreated keeps a single listener
        // per key across view recreation.
        setFragmentResultListener(REQUEST_KEY_MORE_OPTIONS_DIALOG) { _, bundle ->
            handleMenuOption(bundle.getInt("KEY_LIST_DIALOG_TEXT_ID_RESULT"))
        }
        // The error dialog shown by showErrorDialog reuses this request key. A result of 1 from it
        // runs the delete again, and the delete confirmation runs it the first time.
        setFragmentResultListener(REQUEST_KEY_DELETE_DIALOG) { _, bundle ->
            when {
                // Bundle.getInt returns 0 for a missing key. A bundle from the confirmation dialog
                // therefore fails the error-dialog check, and a bundle from the error dialog fails
                // the delete check.
                bundle.getInt("KEY_SIMPLE_DIALOG_RESULT") == R.string.delete -> {
                    atiTracking.trackClick(CommuteDeleteClick)
                    viewModel.deleteCommutingRoute()
                }
                bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE ->
                    viewModel.deleteCommutingRoute()
            }
        }
        // Errors from errorFlow report here; confirming with result 1 calls switchPaused again.
        setFragmentResultListener(REQUEST_KEY_ERROR_DIALOG) { _, bundle ->
            if (bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                viewModel.switchPaused()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen is tracked on every resume, so returning from a pushed fragment or dialog
        // counts as another view of it.
        atiTracking.trackScreen(CommuteDetailScreen)
        // The feature flag is re-read on every resume, so the menu reflects changes made while
        // this screen was hidden.
        viewModel.refreshFeatureEnabled()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Everything in this block is set up for each new view. The adapter instance and its
        // listener are the ones created with the fragment.
        binding.run {
            header.setOnMoreOptionsClickListener { showMoreOptionsDialog() }
            showAllConnectionsButton.setOnClickListener { openPlanTab() }
            // The scroll listener is built before the adapter is set. It only needs the layout
            // manager, which must already be a LinearLayoutManager at this point.
            connectionRecyclerView.addOnScrollListener(ConnectionScrollListener())
            connectionRecyclerView.adapter = connectionAdapter
            connectionRecyclerView.addItemDecoration(SpacingItemDecoration(R.dimen.dp8))
            // Swipes go through SwipeDragCallback to connectionListener, which handles left swipes
            // in onItemSwipeLeft.
            ItemTouchHelper(SwipeDragCallback(connectionListener))
                .attachToRecyclerView(connectionRecyclerView)
        }
        // All collectors are bound to the view lifecycle, so they stop when the view is destroyed
        // and deliver only while it is started.
        with(viewLifecycleOwner) {
            collectWhenStarted(viewModel.connectionsStateFlow) { renderConnections(it) }
            collectWhenStarted(viewModel.headerViewStateFlow) { renderHeader(it) }
            // Each value of pausedFlow is applied as the more-options button's enabled state.
            collectWhenStarted(viewModel.pausedFlow) { binding.header.moreOptionsButtonEnabled = it }
            // Every error value opens an error dialog under REQUEST_KEY_ERROR_DIALOG. A positive
            // answer there makes the onCreate listener call switchPaused again.
            collectWhenStarted(viewModel.errorFlow) { error ->
                showDialog(
                    ErrorDialog.create(requestCode = REQUEST_KEY_ERROR_DIALOG, uiError = error.toUiError()),
                    ErrorDialog.TAG,
                )
            }
            collectWhenStarted(viewModel.viewStateFlow) { viewState ->
                when (viewState) {
                    is ViewState.Loading -> Unit
                    // On success, all dialogs are dismissed before this fragment is popped.
                    ViewState.Success -> {
                        parentFragmentManager.dismissDialogsExcept()
                        // The pop removes this fragment from the parent manager's back stack, so
                        // the dialogs dismissed just before do not remain over the previous
                        // screen.
                        parentFragmentManager.popBackStack()
                    }
                    is ViewState.Error -> {
                        // On error, open dialogs are closed first so the error dialog is the only
                        // one shown.
                        parentFragmentManager.dismissDialogsExcept()
                        showErrorDialog(viewState.exception)
                    }
                }
            }
        }
        // Tells the view model whether touch exploration is on, the same condition that turns off
        // scroll-driven loading.
        viewModel.isFirstLoad = requireContext().isAccessibilityTouchExplorationEnabled

        // The spacer under the toolbar needs the toolbar's measured height, which is known only
        // after a layout pass.
        binding.toolbar.run {
            // If the toolbar already has a valid layout, update at once; otherwise wait for the
            // next layout pass and run the update a single time.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                // The fast path runs when the toolbar was laid out earlier and no new layout is
                // pending, such as when the view is recreated with a toolbar that is already
                // measured.
                binding.toolbar.updateLayout()
            } else {
                addOnLayoutChangeListener(
                    object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int,
                        ) {
                            view.removeOnLayoutChangeListener(this)
                            binding.toolbar.updateLayout()
                        }
                    },
                )
            }
        }
    }

    /**
     * Ids below 60 are ignored, and toggling a qualifying id on changes nothing. Only untoggling
     * resets the direction to null.
     */
    override fun onToggled(
        id: Long,
        isToggled: Boolean,
    ) {
        // Only ids of 60 or more are handled. Untoggling such an id clears the direction.
        if (id >= TimeUnit.MINUTES.toSeconds(1)) {
            if (!isToggled) {
                viewModel.setDirection(null)
            }
        }
    }

    /**
     * Inner class, so its handlers reach the fragment's view model, adapter, dialogs and
     * navigation directly.
     */
    private inner class ConnectionListener : ConnectionListAdapter.Listener {
        /**
         * Runs in the view lifecycle scope, so it is cancelled with the view. The detail screen
         * opens only if storeConnection returns true.
         */
        override fun onConnectionSelected(id: Long) {
            viewLifecycleOwner.lifecycleScope.launch {
                // storeConnection is called inside a coroutine. If the view is destroyed first,
                // the launch is cancelled and no detail screen opens.
                if (viewModel.storeConnection(id)) {
                    showFragment(
                        ConnectionDetailFragment.newInstanceForTimetable(ConnectionTimeType.DEPART_AT, true),
                        ConnectionDetailFragment.getTag(),
                        true,
                    )
                }
            }
        }

        override fun onEarlierRequested() {
            viewModel.loadMoreConnectionsAt(LoadPosition.START)
        }

        override fun onRetry() {
            viewModel.loadMoreConnectionsAt(LoadPosition.END)
        }

        override fun onLaterRequested() {
            viewModel.loadEarlierConnections()
        }

        override fun onTimetableButtonClicked() {
            viewModel.loadLaterConnections()
        }

        /**
         * The filter action leads to the same plan-tab search as the show-all button, including
         * the tracked click.
         */
        override fun onFilterClicked() = openPlanTab()

        /**
         * The item is read by adapter position at swipe time. The work runs in the view lifecycle
         * scope so the suspending store call is cancelled with the view.
         */
        override fun onItemSwipeLeft(position: Int) {
            viewLifecycleOwner.lifecycleScope.launch {
                with(connectionAdapter.getConnectionItem(position)) {
                    if (!this.isPurchaseAvailable) {
                        // When no purchase is possible, the item's own title and description
                        // explain why, and no ticket screen opens.
                        showDialog(
                            SimpleDialogFragment.newInstanceWithText(
                                requestCode = "",
                                title = noPurchaseTitle,
                                text = noPurchaseDescription,
                            ),
                            SimpleDialogFragment.getTag(),
                        )
                        // Rebinds the swiped row so ItemTouchHelper draws it back in place instead
                        // of leaving it swiped out.
                        connectionAdapter.notifyItemChanged(position)
                    } else {
                        // The connection is stored before ticket options open. forSavedTrip is
                        // passed null and false, and nothing opens if storing returns false.
                        if (viewModel.storeConnection(id)) {
                            showFragment(
                                TicketOptionsFragment.forSavedTrip(null, false),
                                TicketOptionsFragment.TAG,
                                true,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Sizes the space under the toolbar to the toolbar's laid-out height.
     */
    private fun SbbToolbar.updateLayout() {
        // The height is read from the toolbar receiver, so the spacer takes the height of the
        // toolbar this function was called on.
        binding.underlapToolbarSpace.updateLayoutParams { height = this@updateLayout.height }
    }

    // loads earlier or later connections when the list is scrolled to its first or last loading item
    private inner class ConnectionScrollListener : RecyclerView.OnScrollListener() {
        /**
         * Read once when the listener is built, so the RecyclerView must already have a
         * LinearLayoutManager; the cast throws otherwise.
         */
        private val layoutManager = binding.connectionRecyclerView.layoutManager as LinearLayoutManager

        /**
         * onScrolled also fires with dy of 0 after a layout change, so a zero delta checks both
         * ends, and the later end wins. Both loads are skipped while touch exploration is on, and
         * also while there is no data or an empty list.
         */
        private fun checkPagination(dy: Int) {
            // The current state value is read synchronously on each scroll event, so pagination
            // always checks the latest list.
            val viewState = viewModel.connectionsStateFlow.value
            val currentList = viewState.dataOrNull()?.connectionItems
            if (currentList.isNullOrEmpty() || requireContext().isAccessibilityTouchExplorationEnabled) {
                return
            }
            when {
                // Later loads are checked first, so when dy is 0 and both ends qualify only
                // loadLaterConnections runs.
                dy >= 0 && shouldLoadNext(layoutManager, currentList.size) -> {
                    viewModel.loadLaterConnections()
                }
                dy <= 0 && shouldLoadPrevious(layoutManager) -> {
                    viewModel.loadEarlierConnections()
                }
            }
        }

        /**
         * True when one of the last two rows is visible and the adapter's last item is a LOAD
         * item. With 10 adapter items, a last visible position of 8 or 9 and item 9 of type LOAD
         * gives true. Needs at least two items.
         */
        private fun shouldLoadNext(
            layoutManager: LinearLayoutManager,
            currentListSize: Int,
        ): Boolean =
            layoutManager.findLastVisibleItemPosition() >= currentListSize - 2 &&
                connectionAdapter.itemCount > 1 &&
                connectionAdapter.getItemViewType(connectionAdapter.itemCount - 2 + 1) == OverviewItem.ItemType.LOAD.ordinal

        /**
         * True only when position 0 is visible, is a LOAD item and more than one pixel of it shows
         * on screen. With no child views it yields false.
         */
        private fun shouldLoadPrevious(layoutManager: LinearLayoutManager): Boolean =
            layoutManager.getChildAt(0)?.run {
                layoutManager.findFirstVisibleItemPosition() == 0 &&
                    connectionAdapter.getItemViewType(0) == OverviewItem.ItemType.LOAD.ordinal &&
                    bottom > 1
            } ?: false

        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int,
        ) {
            // Every scroll event, layout-driven zero deltas included, goes through checkPagination
            // with just the vertical delta.
            checkPagination(dy)
        }
    }

    companion object {
        /**
         * These argument keys are private, so newInstance is the only way to build the bundle the
         * view model factory reads.
         */
        private const val ARG_COMMUTING_ROUTE_ID = "ARG_COMMUTING_ROUTE_ID"
        private const val ARG_ROUTE_TRIP_ID = "ARG_COMMUTING_ROUTE_TRIP_ID"

        /**
         * Request keys carry the class name so results from this fragment's dialogs do not collide
         * with other fragments on the same FragmentManager.
         */
        private val TAG_PREFIX = CommuteDetailFragment::class.java.canonicalName!!
        /**
         * Keys are joined with no separator: for a prefix P this one becomes
         * "PREQUEST_KEY_ERROR_DIALOG".
         */
        private val REQUEST_KEY_ERROR_DIALOG = "$TAG_PREFIX" + "REQUEST_KEY_ERROR_DIALOG"
        private val REQUEST_KEY_MORE_OPTIONS_DIALOG = "$TAG_PREFIX" + "REQUEST_KEY_MORE_OPTIONS_DIALOG"
        private val REQUEST_KEY_DELETE_DIALOG = "$TAG_PREFIX" + "REQUEST_KEY_DELETE_DIALOG"

        /**
         * Exposes the prefix so code outside this class can build or match keys of the same form.
         */
        fun getTagPrefix(): String = TAG_PREFIX

        /**
         * The trip id may be left null; the route id is required.
         */
        fun newInstance(
            commutingRouteId: String,
            commutingRouteTripId: String? = null,
        ) = CommuteDetailFragment().apply {
            // The trip id is stored even when it is null, and the factory's getString then returns
            // null for it.
            arguments =
                bundleOf(
                    ARG_COMMUTING_ROUTE_ID to commutingRouteId,
                    ARG_ROUTE_TRIP_ID to commutingRouteTripId,
                )
        }
    }
}
