/*
 * Shows one connection as a scrollable list under an expandable header, with a buy-ticket button,
 * pull-to-refresh, and actions to export, share or save the trip. The companion factories put a
 * lookup (app id, or reconstruction context plus date) and a depart/arrive type into the
 * arguments; onCreate passes the lookup to ConnectionDetailViewModel and wires dialog result
 * listeners, the adapter and swipe handling. onViewCreated binds the views and observes the view
 * state, the detail data, the trip state and saved-trip changes, each of which drives one handler
 * below. Dialogs answer through fragment result keys that lead back into the handle methods, and
 * adapter row events arrive through the inner TimetableListener. The view model factory reads
 * tripManager, so tripManager must be assigned before the view model is first touched.
 */
package connectiondetail

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.transition.TransitionManager
import app.tabs.BaseBindingFragment
import app.tabs.ToggleListener
import calendar.AddCalendarEventContract
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ConnectionDetailExpandFootpathClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ConnectionDetailSaveTripClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ConnectionDetailShowTripClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ConnectionDetailExtraDialogScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ConnectionDetailScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog.ListDialogOption
import ch.sbb.mobile.android.vnext.common.dialog.RealtimeInfoDialogFragment
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.ExportType
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionTimeType
import ch.sbb.mobile.android.vnext.uicomponents.model.DataState
import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessage
import app.db.tables.ConnectionsDbTable
import app.binding.ConnectionScreenBinding
import connection.detail.ConnectionDetailAdapter
import app.model.connection.ConnectionDetailData
import app.extensions.showDialog
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import app.tripdetails.ConnectionDetailsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.data.MobservRepository
import app.trips.TripsFragment
import braredex.ConnectionOverviewFragment
import app.dates.ExpandablePaddingManager
import plan.PlanFragment
import galravik.GalravikRepository
import app.preferences.MapboxStylePrefs
import app.preferences.AppPreferences
import itemtouch.SwipeDragCallback
import navigation.Section
import ticket.TicketPurchaseFragment
import tracking.AtiTrackingHelper
import zendalix.TripCompanionFragment
import app.commuting2.TripManager
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.createExpandableHelper
import app.connection.mapper.BrowserIntents
import app.connection.mapper.ConnectionExporter
import app.connection.mapper.ShareImageUtils
import app.connection.mapper.ClickableTextDialogs

/**
 * Also implements ToggleListener, whose onToggled may close the screen or reload the connection.
 */
class ConnectionDetailFragment : BaseBindingFragment<ConnectionScreenBinding>(R.layout.fragment_connection_detail),
    ToggleListener {

    /**
     * Runs on every view teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The helper was built from this view's header and swipe layout; onViewCreated builds a
        // new one for the next view.
        refreshHelper = null
    }

    companion object {
        /**
         * The companion's properties initialise in textual order, so this must stay above the keys
         * that read it through getCanonicalPrefix(); placed below them, it would still be null
         * when they are built.
         */
        private val classCanonicalName: String = ConnectionDetailFragment::class.java.canonicalName!!

        /**
         * Request keys carry the class name as a prefix, so results from these dialogs are kept
         * apart from other keys in the same FragmentManager.
         */
        private val moreOptionsDialogKey = "${getCanonicalPrefix()}REQUEST_CODE_MORE_OPTIONS_DIALOG"

        private val calendarTypeDialogKey = "${getCanonicalPrefix()}REQUEST_KEY_CALENDAR_TYPE_DIALOG"

        private val retryDialogKey = "${getCanonicalPrefix()}REQUEST_KEY_RETRY_DIALOG"

        /**
         * Passes no app id and no reconstruction context, so onCreate hands nulls for both to
         * setSearchParams.
         */
        fun newInstanceForTimetable(
            timetableType: ConnectionTimeType = ConnectionTimeType.DEPART_AT,
            isComingFromCommuteDetail: Boolean = false,
        ) = ConnectionDetailFragment().apply {
            // The type is stored as its ordinal and read back with values()[ordinal] in onCreate,
            // so reordering ConnectionTimeType changes what existing arguments mean.
            arguments = bundleOf(
                "ARG_TIMETABLE_TYPE" to timetableType.ordinal,
                "ARG_IS_COMING_FROM_COMMUTE_DETAIL" to isComingFromCommuteDetail
            )
        }

        /**
         * Looks the connection up by app id; the commute flag is absent, so getBoolean in
         * onViewCreated reads it as false.
         */
        fun newInstanceForAppId(
            appId: String,
            timetableType: ConnectionTimeType = ConnectionTimeType.DEPART_AT,
        ) = ConnectionDetailFragment().apply {
            arguments = bundleOf(
                "ARG_APP_ID" to appId,
                "ARG_TIMETABLE_TYPE" to timetableType.ordinal
            )
        }

        /**
         * A reconstruction context also switches off the postponed enter transition in
         * onViewCreated.
         */
        fun newInstanceForReconstruction(
            reconstructionContext: String,
            date: LocalDate?,
            timetableType: ConnectionTimeType = ConnectionTimeType.DEPART_AT,
        ) = ConnectionDetailFragment().apply {
            // The date is stored as an epoch day, or as null when missing; onCreate turns either
            // null or a negative day back into no date.
            arguments = bundleOf(
                "ARG_RECONSTRUCTION_CONTEXT" to reconstructionContext,
                "ARG_RECONSTRUCTION_DATE" to date?.toEpochDay(),
                "ARG_TIMETABLE_TYPE" to timetableType.ordinal
            )
        }

        /**
         * The tag is the full canonical class name, the same string used as the dialog key prefix.
         */
        fun getTag() = getCanonicalPrefix()

        private fun getCanonicalPrefix() = classCanonicalName
    }

    override fun createBinding(view: View): ConnectionScreenBinding = ConnectionScreenBinding.bind(view)

    /**
     * Read only by saveTrip, to reset the selected trips tab.
     */
    private val viewModelWithTab by lazy { AppPreferences.get(requireContext()) }

    /**
     * This factory lambda runs on the first access to viewModel, which happens in onCreate after
     * tripManager is assigned; any earlier access would throw for the uninitialised lateinit.
     */
    private val viewModel: ConnectionDetailViewModel by viewModels {
        val context = requireContext()
        val galravikRepository = GalravikRepository(MapboxStylePrefs.get(context))

        ConnectionDetailViewModel.Factory(
            tripManager,
            galravikRepository,
            mobservRepository = MobservRepository.get(context),
            connectionDbTable = ConnectionsDbTable(context)
        )
    }

    /**
     * Assigned at the start of onCreate and read both by the view model factory and by
     * onViewCreated.
     */
    private lateinit var tripManager: TripManager

    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var adapter: ConnectionDetailAdapter
    private lateinit var timetableType: ConnectionTimeType
    /**
     * Nullable because it exists only between onViewCreated and onDestroyView; callers use ?. so a
     * late timestamp update does nothing.
     */
    private var refreshHelper: ExpandablePaddingManager? = null

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires; the
     * returned result is ignored.
     */
    private val resultLauncher = registerForActivityResult(AddCalendarEventContract()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the first access to viewModel on the next statements.
        tripManager = TripManager.get(requireContext())

        parentFragmentManager.run {
            // With fewer than two back stack entries setSaved is never called.
            if (backStackEntryCount >= 2) {
                // Takes the entry just below the topmost one: for entries [A, overview, detail]
                // index 3-2=1 is the overview, so setSaved(true).
                val previousBackStackEntry = getBackStackEntryAt(backStackEntryCount - 2)

                viewModel.setSaved(previousBackStackEntry.name == ConnectionOverviewFragment.TAG)
            }
        }

        // Missing arguments, or a missing key since getInt falls back to 0, select the first enum
        // constant.
        timetableType = ConnectionTimeType.values()[arguments?.getInt("ARG_TIMETABLE_TYPE") ?: 0]

        viewModel.setSearchParams(
            id = arguments?.getString("ARG_APP_ID"),
            key = arguments?.getString("ARG_RECONSTRUCTION_CONTEXT"),
            date = arguments?.run {
                // A null or missing date makes getLong return the -1 default, which takeIf drops;
                // a day before the epoch is negative and is dropped as well.
                getLong("ARG_RECONSTRUCTION_DATE", -1).takeIf { it >= 0 }?.let { LocalDate.ofEpochDay(it) }
            }
        )

        // ListDialog returns the text resource id of the chosen option, and that id picks the
        // action.
        setFragmentResultListener(moreOptionsDialogKey) { _, bundle ->
            bundle.getInt("KEY_LIST_DIALOG_TEXT_ID_RESULT")
                .let(::handleMoreOptionsResult)
        }

        setFragmentResultListener(calendarTypeDialogKey) { _, bundle ->
            bundle.getInt("KEY_LIST_DIALOG_TEXT_ID_RESULT")
                .let(::handleCalendarTypeResult)
        }

        // Serves the error dialogs shown for userErrors; only the positive button retries, and any
        // other result is ignored.
        setFragmentResultListener(retryDialogKey) { _, bundle ->
            when (bundle.getInt("KEY_ERROR_DIALOG_RESULT")) {
                ErrorDialog.ERROR_DIALOG_POSITIVE -> viewModel.refreshConnection(true)
            }
        }

        // Results of the transport hint dialog are handled by a listener built in
        // ClickableTextDialogs instead of by this fragment.
        setFragmentResultListener(
            "REQUEST_KEY_TRANSPORT_HINT_DIALOG",
            ClickableTextDialogs.createResultListener(requireContext())
        )

        // One listener instance serves both the adapter rows and swipe handling.
        val timetableListener = TimetableListener()
        // Adapter and touch helper are built here instead of in onViewCreated, so they outlive a
        // view recreation and keep their items; onViewCreated reattaches them.
        adapter = ConnectionDetailAdapter(timetableListener)
        val swipeDragCallback = SwipeDragCallback(timetableListener, adapter)
        itemTouchHelper = ItemTouchHelper(swipeDragCallback)
    }

    /**
     * Any id other than the two export labels does nothing.
     */
    private fun handleMoreOptionsResult(resultOptionTextId: Int) {
        when (resultOptionTextId) {
            R.string.label_export_calendar -> exportToCalendar()
            R.string.label_export_share -> shareConnection()
        }
    }

    /**
     * Outlook and the system calendar differ only in the ExportType given to exportConnection.
     */
    private fun handleCalendarTypeResult(resultOptionTextId: Int) {
        when (resultOptionTextId) {
            R.string.calendar_name_outlook -> {
                exportConnection(ExportType.Outlook)
            }
            R.string.export_calendar -> {
                exportConnection(ExportType.Calendar)
            }
        }
    }

    private fun exportToCalendar() {
        // The Outlook/calendar choice is offered only when Outlook is installed; otherwise the
        // system calendar export starts at once.
        if (ConnectionExporter.isOutlookInstalled(requireContext())) {
            showCalendarOptionsDialog()
        } else {
            exportConnection(ExportType.Calendar)
        }
    }

    private fun showCalendarOptionsDialog() {
        showDialog(
            ListDialog.create(
                titleRes = R.string.label_export_calendar,
                options = listOf(
                    ListDialogOption(iconId = 0, textId = R.string.calendar_name_outlook),
                    ListDialogOption(iconId = 0, textId = R.string.export_calendar)
                ),
                requestCode = calendarTypeDialogKey,
            ),
            ListDialog.TAG
        )
    }

    /**
     * Its two options come back through moreOptionsDialogKey into handleMoreOptionsResult.
     */
    private fun showExportOptionsDialog() {
        showDialog(
            ListDialog.create(
                titleRes = R.string.label_connections,
                options = listOf(
                    ListDialogOption(iconId = R.drawable.ic_calendar, textId = R.string.label_export_calendar),
                    ListDialogOption(iconId = R.drawable.ic_share, textId = R.string.label_export_share),
                ),
                requestCode = moreOptionsDialogKey,
                trackingScreen = ConnectionDetailExtraDialogScreen
            ),
            ListDialog.TAG
        )
    }

    private fun exportConnection(exportType: ExportType) {
        // No export data means nothing happens and no error is shown.
        val exportData = viewModel.createExportData(requireContext(), exportType) ?: return
        // Any exception thrown while launching is shown as a generic error; its empty request key
        // matches no listener registered here.
        try {
            resultLauncher.launch(exportData)
        } catch (e: Exception) {
            showDialog(
                ErrorDialog.create("", UserFacingException.createGenericError().toUiError()),
                ErrorDialog.TAG
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so the header action can follow trips saved or removed on other
        // screens.
        viewModel.refreshTripState()
        // Paired with stopVisibleTransfers in onPause, so visible transfer rows only run while the
        // screen is resumed.
        adapter.startVisibleTransfers(binding.connectionRecyclerView)
        AtiTrackingHelper.get(requireContext()).trackScreen(ConnectionDetailScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The postponed transition is started again in onViewStateChanged on Error or Success
        // only, so a view stuck in Loading keeps it postponed.
        if (requireArguments().getString("ARG_RECONSTRUCTION_CONTEXT") == null) postponeEnterTransition()

        // Called on every view creation, including after returning from the back stack.
        viewModel.reloadConnection()
        val isComingFromCommuteDetail = requireArguments().getBoolean("ARG_IS_COMING_FROM_COMMUTE_DETAIL")

        with(binding) {
            // The pull gesture runs the same refresh as the retry dialog, refreshConnection(true).
            swipeRefreshLayout.setOnRefreshListener { viewModel.refreshConnection(true) }
            connectionRecyclerView.addItemDecoration(SectionSpacingDecoration(R.dimen.dp12))
            connectionRecyclerView.adapter = adapter
            refreshHelper = connectionRecyclerView.createExpandableHelper(
                expandableView = header,
                swipeRefreshLayout = swipeRefreshLayout,
                bottomPadding = resources.getDimensionPixelSize(R.dimen.fancy_tablayout_and_elevated_button_bottom_offset),
                topPadding = -resources.getDimensionPixelSize(R.dimen.dp8)
            )

            itemTouchHelper.attachToRecyclerView(connectionRecyclerView)
            // The ticket screen receives the inverse of the commute flag.
            connectionBuyTicket.setOnClickListener { onBuyTicketClicked(isComingFromCommuteDetail) }

            viewModel.viewState.observe(viewLifecycleOwner, this@ConnectionDetailFragment::onViewStateChanged)

            // These dialogs use retryDialogKey, so their positive button reaches the
            // refreshConnection(true) listener from onCreate.
            viewLifecycleOwner.collectWhenStarted(viewModel.userErrors) { error ->
                showDialog(ErrorDialog.create(retryDialogKey, error.toUiError()), ErrorDialog.TAG)
            }

            // From a commute detail, share and calendar export sit directly in the header and no
            // save-trip state is observed; otherwise a context menu offers both and the trip state
            // drives the action button.
            if (isComingFromCommuteDetail) {
                header.setTrailingIcon(
                    R.drawable.ic_share,
                    R.string.label_export_share,
                ) { shareConnection() }
                header.setActionButton(
                    R.string.label_export_calendar,
                    R.drawable.ic_calendar,
                    { exportToCalendar() },
                )
            } else {
                header.setTrailingIcon(
                    R.drawable.ic_context_menu,
                    R.string.accessibility_more_options_show,
                ) { showExportOptionsDialog() }

                viewModel.tripStateLive.observe(viewLifecycleOwner, this@ConnectionDetailFragment::onHeaderStateChanged)
            }

            viewModel.detailLive.observe(viewLifecycleOwner, this@ConnectionDetailFragment::onConnectionsChanged)
        }

        // Emits the set of saved trip ids; onTripsChanged refreshes only when this connection is
        // in it.
        tripManager.getRefreshNeeded().observe(viewLifecycleOwner, this@ConnectionDetailFragment::onTripsChanged)
    }

    override fun onPause() {
        super.onPause()
        // Stops what onResume started for the visible rows.
        adapter.stopVisibleTransfers(binding.connectionRecyclerView)
    }

    // Once the shown data is at least a minute old, an expired connection closes the screen, otherwise it is reloaded
    override fun onToggled(transferNumber: Long, isExpanded: Boolean) {
        // The threshold is 60 seconds: a value of 59 does nothing, while 60 pops an expired
        // connection or refreshes a collapsed, unexpired one; an expanded, unexpired one is left
        // as it is.
        if (transferNumber >= TimeUnit.MINUTES.toSeconds(1L)) {
            if (viewModel.detailLive.value?.isExpired == true) parentFragmentManager.popBackStack()
            else if (!isExpanded) viewModel.refreshConnection(true, true)
        }
    }

    /**
     * The connection id may be null and is passed on unchecked; the header is handed along with
     * the fragment.
     */
    private fun onBuyTicketClicked(isComingFromCommuteDetail: Boolean) {
        showFragment(
            TicketPurchaseFragment.newInstance(viewModel.getConnectionIdValue(), !isComingFromCommuteDetail),
            TicketPurchaseFragment.getTag(),
            true,
            listOf(binding.header)
        )
    }

    /**
     * Maps each ViewState onto the visibility of the loading view, error view, list, buy button
     * and header spinner.
     */
    private fun onViewStateChanged(state: ViewState) {
        when (state) {
            is ViewState.Error -> {
                val uiError = state.exception.toUiError()
                binding.screenLoadingView.visibility = View.GONE
                binding.header.setLoading(false)
                binding.swipeRefreshLayout.isRefreshing = false
                // A null timestamp is shown as 0, the same value Success writes.
                updateLastUpdateTimestamp(state.lastUpdateTimestamp ?: 0L)
                // A full-screen error replaces the content only when nothing was ever loaded and
                // the failure was not silent; if a silent refresh fails after data was shown at
                // timestamp 120, the list stays and the header shows 120.
                if (state.lastUpdateTimestamp == null && !state.isSilent) {
                    binding.connectionRecyclerView.visibility = View.GONE
                    binding.connectionBuyTicket.visibility = View.GONE
                    binding.connectionErrorView.visibility = View.VISIBLE
                    // This retry passes false, unlike the pull-to-refresh and dialog retries.
                    binding.connectionErrorView.showError(uiError) { viewModel.refreshConnection(false) }
                } else {
                    binding.connectionRecyclerView.visibility = View.VISIBLE
                    binding.connectionBuyTicket.visibility = View.VISIBLE
                    binding.connectionErrorView.visibility = View.GONE
                }
                startPostponedEnterTransition()
            }

            is ViewState.Loading -> {
                binding.connectionErrorView.visibility = View.GONE
                if (state.isSilent) {
                    binding.screenLoadingView.visibility = View.GONE
                    // The header spinner appears only when the swipe layout is not already showing
                    // its own refresh indicator.
                    binding.header.setLoading(!binding.swipeRefreshLayout.isRefreshing)
                    binding.connectionRecyclerView.visibility = View.VISIBLE
                    binding.connectionBuyTicket.visibility = View.VISIBLE
                } else {
                    // A non-silent load hides the list and button behind the full-screen loading
                    // view and clears both other indicators.
                    binding.screenLoadingView.visibility = View.VISIBLE
                    binding.swipeRefreshLayout.isRefreshing = false
                    binding.header.setLoading(false)
                    binding.connectionRecyclerView.visibility = View.GONE
                    binding.connectionBuyTicket.visibility = View.GONE
                }
            }

            is ViewState.Success -> {
                binding.screenLoadingView.visibility = View.GONE
                binding.swipeRefreshLayout.isRefreshing = false
                binding.header.setLoading(false)
                binding.connectionErrorView.visibility = View.GONE
                binding.connectionRecyclerView.visibility = View.VISIBLE
                binding.connectionBuyTicket.visibility = View.VISIBLE
                // The header is made visible only in this branch.
                binding.header.visibility = View.VISIBLE
                startPostponedEnterTransition()
                updateLastUpdateTimestamp(0L)
            }
        }
    }

    /**
     * NOT_LOADED and EXPIRED show a disabled button with no click action; SAVED switches the
     * action from saving to opening the saved trip.
     */
    private fun onHeaderStateChanged(state: DataState) {
        when (state) {
            DataState.NOT_LOADED -> binding.header.setActionButton(
                R.string.label_mytrip_save_trip, R.drawable.ic_plus, null, false
            )
            DataState.NOT_SAVED -> binding.header.setActionButton(
                R.string.label_mytrip_save_trip, R.drawable.ic_plus, { onSaveTripClicked() }
            )
            DataState.SAVED -> binding.header.setActionButton(
                R.string.label_mytrip_show_saved_trip, R.drawable.ic_checkmark, { onShowTripClicked() }
            )
            DataState.EXPIRED -> binding.header.setActionButton(
                R.string.label_mytrip_no_save_expired_trip, null, null, false
            )
        }
    }

    private fun onSaveTripClicked() {
        saveTrip()
        AtiTrackingHelper.get(requireContext()).trackClick(ConnectionDetailSaveTripClick)
    }

    private fun onShowTripClicked() {
        openTripsScreen()
        AtiTrackingHelper.get(requireContext()).trackClick(ConnectionDetailShowTripClick)
    }

    /**
     * Null detail data is ignored and leaves the current list in place.
     */
    private fun onConnectionsChanged(model: ConnectionDetailData?) {
        if (model == null) return
        binding.swipeRefreshLayout.isRefreshing = false
        binding.header.setData(model.header, false)
        adapter.submitItems(model.items)
        // With purchase available the label shows the price when the price tag has one, and the
        // generic buy label otherwise.
        if (model.isPurchaseAvailable) {
            val priceTag = model.priceTag
            binding.connectionBuyTicket.text = if (priceTag?.price != null) {
                getString(R.string.label_viewticketswithprice, priceTag.price)
            } else {
                getString(R.string.label_buyticket)
            }
        } else {
            binding.connectionBuyTicket.text = getString(R.string.label_ticketpurchasenotavailable)
            // This branch is the only place that sets isEnabled.
            binding.connectionBuyTicket.isEnabled = false
        }
    }

    private fun onTripsChanged(savedTripIds: Set<String>) {
        // Without a connection id no refresh is possible, so saved-trip changes are ignored.
        val connectionId = viewModel.getConnectionIdValue() ?: return
        if (savedTripIds.contains(connectionId)) {
            viewModel.refreshConnection(true)
        }
    }

    private fun updateLastUpdateTimestamp(lastUpdateInSeconds: Long) {
        // The bounds change is animated only while content is shown; otherwise the timestamp
        // changes in place.
        if (isContentShown) {
            TransitionManager.beginDelayedTransition(binding.root, androidx.transition.ChangeBounds())
        }
        binding.header.lastUpdateTimestamp = lastUpdateInSeconds
        // Recomputes the list padding around the header after its timestamp changes.
        refreshHelper?.refreshPadding()
    }

    private fun openTripsScreen() {
        val connectionId = viewModel.getConnectionIdValue() ?: return

        // popBackStackImmediate with flags 0 pops back to the TripCompanionFragment entry and
        // keeps it; it returns false when no such entry exists, so the new-section path below
        // runs.
        if (findRootFragment()?.initFragmentTag == TripsFragment.tag &&
            parentFragmentManager.popBackStackImmediate(TripCompanionFragment.getTag(), 0)
        ) {
            return
        }

        getSectionChangeListener().onSectionFragmentShown(
            Section.TRIPS,
            TripCompanionFragment.newInstance(connectionId),
            TripCompanionFragment.getTag()
        )
    }

    private fun saveTrip() {
        // Runs in the view lifecycle scope, so the save is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch {
            val saved = viewModel.saveToMyTrips()

            when {
                saved -> {
                    with(getSectionChangeListener()) {
                        // On success the trips section is selected, its tab reset to position 0,
                        // then onSectionLeft is called for the same section.
                        onSectionSelected(Section.TRIPS)
                        viewModelWithTab.setSelectedTripsFragmentTabPosition(0)
                        onSectionLeft(Section.TRIPS)
                    }
                }

                else -> Toast.makeText(
                    requireContext(),
                    R.string.label_mytrip_bookmark_unavailable_title, Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun shareConnection() {
        // The shortlink is created off the main thread; a null result ends the share silently.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val shareText = viewModel.createShortlinkForConnection()
            if (shareText != null) {
                // The share intent needs the main thread, hence the switch back.
                withContext(Dispatchers.Main) {
                    startSharingActivity(shareText)
                }
            }
        }
    }

    private fun startSharingActivity(share: String) {
        // Without trip details the share stops here even when a shortlink exists.
        val shareData = viewModel.getTripDetails() ?: return
        val title = getString(R.string.label_export_share)
        viewLifecycleOwner.lifecycleScope.launch {
            // The preview image is created first, then sent together with the shortlink text as
            // webp.
            val imageUri = ShareImageUtils.createConnectionPreviewImage(requireContext(), shareData)
            BrowserIntents.createShareImageIntent(title, share, "image/webp", imageUri)
                .let(::startActivity)
        }
    }

    /**
     * Inner class, so it reads the fragment's adapter, view model and timetableType directly.
     */
    private inner class TimetableListener : ConnectionDetailAdapter.ConnectionDetailCallback {

        override fun onItemSelected(adapterPosition: Int) {
            val position = adapterPosition
            val journeyIndex = adapter.getSectionIndex(position)
            // A negative section index means the tapped row maps to no journey section, and
            // nothing opens.
            if (journeyIndex >= 0) {
                showFragment(
                    ConnectionDetailsFragment.newInstance(viewModel.getConnectionIdValue(), journeyIndex, false, true),
                    ConnectionDetailsFragment.tag,
                    true
                )
            }
        }

        // The transfer (footpath) row asks to expand or collapse its map; every toggle comes from a tap.
        override fun onSectionToggled(sectionIndex: Int, isExpanded: Boolean) {
            // Called for both expanding and collapsing; only expanding is tracked.
            viewModel.toggleTransfer(sectionIndex, requireContext())
            if (isExpanded) {
                AtiTrackingHelper.get(requireContext()).trackClick(ConnectionDetailExpandFootpathClick)
            }
        }

        // A failed transfer map asks for its map again.
        override fun onTransferSelected(sectionIndex: Int) {
            viewModel.loadGalravikMapData(sectionIndex, requireContext())
        }

        // The cancellation notice of a section offers a search for alternatives.
        override fun onRefresh() {
            // The time follows the timetable type: departure time for DEPART_AT and destination
            // time for ARRIVE_AT; either may be null.
            val time: LocalDateTime? = when (timetableType) {
                ConnectionTimeType.DEPART_AT -> viewModel.detailLive.value?.header?.departureDateTime
                ConnectionTimeType.ARRIVE_AT -> viewModel.detailLive.value?.header?.destinationDateTime
            }
            // isSaved reflects what onCreate passed to setSaved from the back stack; in that case
            // the search is handed back as a fragment result and this screen pops itself.
            if (viewModel.isSaved()) {
                setFragmentResult(
                    "REQUEST_KEY_ALTERNATIVE_SEARCH",
                    bundleOf(
                        "RESULT_KEY_TIMETABLE_TYPE" to timetableType.name,
                        "RESULT_KEY_SEARCH_DATETIME" to time
                    )
                )
                parentFragmentManager.popBackStack()
            } else {
                // Without search input nothing happens.
                val connection = viewModel.getInputForConnection() ?: return
                val overviewFragment = ConnectionOverviewFragment.newInstance(connection, timetableType, time)
                // Inside the plan tab the overview is pushed in place; from any other root the
                // plan section is switched to and shows it.
                if (findRootFragment()?.initFragmentTag == PlanFragment.tag) {
                    showFragment(overviewFragment, ConnectionOverviewFragment.TAG, true)
                } else {
                    getSectionChangeListener().onSectionFragmentShown(Section.PLAN, overviewFragment, ConnectionOverviewFragment.TAG)
                }
            }
        }

        override fun onRealTimeMessage(realTimeInfo: RealTimeMessage?) {
            // A null message opens no dialog.
            val message = realTimeInfo ?: return
            showDialog(
                RealtimeInfoDialogFragment.newInstance(message),
                RealtimeInfoDialogFragment.getTag()
            )
        }

        override fun onStationSelected(departureTime: String?, stationName: String?) {
            // departureTime is passed as the dialog's route data, and a null value opens no
            // dialog; stationName may be null.
            val routeData = departureTime ?: return
            showDialog(MapDialog.newInstance(routeData, stationName), MapDialog.getTag())
        }

        override fun onMessagesChanged(updatedMessages: Map<String, String>) {
            val clickableTextMap = updatedMessages
            // Every change of messages opens the hint dialog, under ListDialog.TAG.
            showDialog(ClickableTextDialogs.createTransportHintDialog(clickableTextMap), ListDialog.TAG)
        }
    }
}
