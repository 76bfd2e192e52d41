/*
 * Shows the connection search screen: a place-and-time input view above a scrolling list of
 * connections, both driven by ConnectionOverviewViewModel. Inputs come from several sources:
 * fragment arguments, fragment results of the date-time, extended-search and alternative-search
 * dialogs, and the place picker through setInputForConnection. Each path writes search time or
 * places to the view model, asks it to reload, redraws the input view and records a tracking
 * screen. The view model's state, items, config and error streams are observed in onViewCreated
 * and drawn into loading, error and list views. Scrolling ties the list to the input view: scroll
 * deltas resize the input view, the first visible item sets the displayed search time, and
 * reaching a load item at either end pages in more connections.
 */
package braredex

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tabs.BaseBindingFragment
import app.tabs.ToggleListener
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ConnectionOverviewSaveTripClick
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.ExtendedSearchConfig
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.common.model.SearchTimeParameter
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.plan.extendedsearch.ExtendedSearchDialogFragment
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionTimeType
import ch.sbb.mobile.android.vnext.uicomponents.model.DataState
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView.InputFieldType
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView.InputType
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout
import connectiondetail.ConnectionDetailFragment
import app.braredex.ConnectionListAdapter
import app.braredex.StickyHeaderController
import app.db.tables.ConnectionsDbTable
import app.db.tables.SearchHistoryDbTable
import app.binding.TimetableScreenBinding
import app.dates.DateFormats
import app.extensions.showDialog
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.isAccessibilityTouchExplorationEnabled
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import app.connections.paging.LoadPosition
import decoration.SpacingItemDecoration
import app.location2.LocationService
import app.location2.LocationStatus
import navigation.Section
import app.connections.model.ForceScrollableItem
import app.connections.model.OverviewItem
import app.common.types.DatePattern
import app.cylatix.PickDepDestFragment
import plan.PlanFragment
import app.preferences.AppPreferences
import app.preferences.ExtendedSearchPrefs
import app.data.MobservRepository
import tracking.connection.ConnectionOverviewTracking
import itemtouch.SwipeDragCallback
import solvatix.TicketOptionsBottomDialog
import tracking.AtiTrackingHelper
import zendalix.TripCompanionFragment
import app.commuting2.TripManager

/**
 * Besides being the screen, it gives PickDepDestFragment the current InputForConnection and
 * receives new input from it, reacts to tab display through onShown, and to live-time toggles
 * through onToggled.
 */
internal class ConnectionOverviewFragment :
    BaseBindingFragment<TimetableScreenBinding>(R.layout.fragment_connection_overview),
    PickDepDestFragment.Marker,
    PickDepDestFragment.InputForConnectionProvider,
    SbbTabLayout.TabFragment,
    ToggleListener {

    /**
     * Set in onCreate when the back stack entry just below the top is the place picker;
     * onViewCreated reads it once and clears it.
     */
    private var wasOpenedFromBackStack = false
    /**
     * Gates updateLocationInputs; updateBackStackState sets it true only while this fragment's TAG
     * is the top back stack entry, so location changes are not drawn while another entry covers
     * this one.
     */
    private var viewReady = true
    /**
     * Created lazily on first access; the factory reads locationService, a lateinit assigned in
     * onCreate, so touching viewModel before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private val viewModel: ConnectionOverviewViewModel by viewModels(
        factoryProducer = {
            val context = requireContext()
            ConnectionOverviewViewModel.Factory(
                this,
                searchPreferences = ExtendedSearchPrefs.get(context),
                mobservRepository = MobservRepository.get(context),
                connectionDbTable = ConnectionsDbTable(context),
                searchHistoryDbTable = SearchHistoryDbTable(context),
                tripManager = TripManager.get(requireContext()),
                locationService = locationService
            )
        }
    )
    private val tracker: AtiTrackingHelper by lazy { AtiTrackingHelper.get(requireContext()) }
    private val bookingService: AppPreferences by lazy { AppPreferences.get(requireContext()) }

    /**
     * The adapter and itemTouchHelper are built in onCreate, before any view exists, and survive
     * view recreation; the sticky header controller is rebuilt in every onViewCreated.
     */
    private lateinit var connectionListAdapter: ConnectionListAdapter
    private lateinit var connectionOverviewStickyHeaderManager: StickyHeaderController
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var locationService: LocationService
    /**
     * Registered in onViewCreated and removed in onDestroyView, so each view has its own listener.
     */
    private lateinit var locationChangesListener: FragmentManager.OnBackStackChangedListener

    override fun createBinding(view: View) = TimetableScreenBinding.bind(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A dismiss flag only re-tracks the screen; otherwise a config present in the bundle is
        // applied and triggers a reload; a bundle with neither does nothing.
        setFragmentResultListener("REQUEST_KEY_EXTENDED_SEARCH") { _, bundle ->
            if (bundle.containsKey("RESULT_KEY_DISMISS")) {
                trackConnectionSearch()
            } else {
                bundle.getParcelable<ExtendedSearchConfig>("RESULT_KEY_CONFIG")?.let {
                    viewModel.setExtendedSearchConfig(it)
                    viewModel.refreshConnections()
                    trackConnectionSearch()
                }
            }
        }
        // Both keys are needed to restore the search time; if either is missing, only a dismiss
        // flag leads to tracking.
        setFragmentResultListener("REQUEST_KEY_DATETIME") { _, bundle ->
            if (bundle.containsKey("RESULT_KEY_DATETIME") && bundle.containsKey("RESULT_KEY_TIMETABLE_TYPE")) {
                restoreDateTime(bundle, "RESULT_KEY_TIMETABLE_TYPE", "RESULT_KEY_DATETIME")
            } else if (bundle.containsKey("RESULT_KEY_DISMISS")) {
                trackConnectionSearch()
            }
        }
        // Same restore path as the date-time result, but this dialog stores its time under a
        // different key.
        setFragmentResultListener("REQUEST_KEY_ALTERNATIVE_SEARCH") { _, bundle ->
            if (bundle.containsKey("RESULT_KEY_TIMETABLE_TYPE") && bundle.containsKey("RESULT_KEY_SEARCH_DATETIME")) {
                restoreDateTime(bundle, "RESULT_KEY_TIMETABLE_TYPE", "RESULT_KEY_SEARCH_DATETIME")
            }
        }

        // Must run before the view exists, since onViewCreated attaches itemTouchHelper and the
        // adapter.
        setupAdapter()
        // The entry at count - 2 is the one below the top; with three entries, index 1 is checked.
        // If it is the place picker, this fragment was pushed on top of it.
        if (parentFragmentManager.backStackEntryCount >= 2) {
            val topFragment =
                parentFragmentManager.getBackStackEntryAt(parentFragmentManager.backStackEntryCount - 2)
            if (topFragment.name == PickDepDestFragment.logTag) {
                wasOpenedFromBackStack = true
            }
        }
        // Assigned before the first viewModel access below, which the view model factory depends
        // on.
        locationService = LocationService.getInstance(requireContext())

        // The cast throws if the argument is absent or of another type, so the fragment relies on
        // newInstance having stored it.
        val argumentInput =
            requireArguments().getParcelable<android.os.Parcelable>(ARG_INPUT_FOR_CONNECTION) as InputForConnection
        // On first creation the arguments seed the search; after recreation the view model already
        // holds the search and is only asked to reload.
        if (savedInstanceState == null) {
            val arguments = requireArguments()
            // Parsed when either key exists; parseTimetableArgs fills departing-at or now for
            // whichever one is missing.
            if (arguments.containsKey(ARG_TIMETABLE_TYPE)
                || arguments.containsKey(ARG_DATETIME)
            ) {
                viewModel.setSearchTimeParameter(
                    requireArguments().parseTimetableArgs(ARG_TIMETABLE_TYPE, ARG_DATETIME)
                )
            }
            updateConnection(argumentInput)

            // A missing departure opens the picker on departure; a missing destination is only
            // prompted when a departure is present.
            if (argumentInput.departure == null) {
                openTimetableDialog(InputFieldType.DEPARTURE)
            } else if (argumentInput.destination == null) {
                openTimetableDialog(InputFieldType.DESTINATION)
            }
        } else {
            viewModel.refreshConnections()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset for every new view; updateBackStackState may clear it again.
        viewReady = true

        // Placeholders are requested exactly when touch exploration is on, the same condition
        // under which loadOnScroll stops paging on scroll.
        viewModel.setShowPlaceholders(requireContext().isAccessibilityTouchExplorationEnabled)
        locationChangesListener = FragmentManager.OnBackStackChangedListener { updateBackStackState() }
        parentFragmentManager.addOnBackStackChangedListener(locationChangesListener)

        binding.apply {
            // Only the first view created after coming from the picker gets this; the transition
            // group stays off until the posted runnable runs.
            if (wasOpenedFromBackStack) {
                wasOpenedFromBackStack = false
                contentView.isTransitionGroup = false
                contentView.post { contentView.isTransitionGroup = true }
            }

            setupInputView()
            // Starts the sticky header shifted up by one header height, off its resting position.
            stickyHeader.translationY = -resources.getDimension(R.dimen.header_height)
            connectionRecyclerView.run {
                // Two scroll listeners are added: OnScrollListener handles search time, header and
                // paging; scrollStateListener resizes the input view with the user's scroll.
                layoutManager = ConnectionLayoutManager()
                adapter = connectionListAdapter
                addOnScrollListener(OnScrollListener())
                addItemDecoration(SpacingItemDecoration(R.dimen.dp8))
                addOnScrollListener(scrollStateListener(binding = this@apply))
            }
            // Needs the recycler, so it waits for the view even though the helper was built in
            // onCreate.
            itemTouchHelper.attachToRecyclerView(connectionRecyclerView)
            connectionOverviewStickyHeaderManager = StickyHeaderController(
                headerView = stickyHeader,
                recyclerView = connectionRecyclerView
            )
            timetableCylaTixView.run {
                // When the input view's height changes by dy, the list scrolls by -dy; growing by
                // 24 pixels scrolls the list back 24 pixels.
                setOnHeightChangedListener {
                    scrollListBy(binding = this@apply, dy = it)
                }
                // The input view's maximum height sets the list's top padding, so the first item
                // starts below the fully expanded input view.
                setOnMaxHeightChangedListener { height ->
                    updateListPadding(view = connectionRecyclerView, itemHeight = height)
                }
            }
        }
        // Location changes reach the inputs only while a place is selected.
        viewLifecycleOwner.collectWhenStarted(locationService.state) {
            if (viewModel.selectedPlace != null) {
                updateLocationInputs(locationStatus = it)
            }
        }
        viewModel.viewStateLive
            .observe(viewLifecycleOwner) {
                showViewState(it)
            }
        // A non-empty list gets a trailing ForceScrollableItem, which ConnectionLayoutManager uses
        // to stop downward scrolling, and a one-shot layout listener then reports the finished
        // layout to the view model. An empty list is shown as is, without the filler.
        viewLifecycleOwner.collectWhenStarted(viewModel.connectionItemsFlow) {
            if (it.isNotEmpty()) {
                connectionListAdapter.updateItems(it + ForceScrollableItem())
                binding.connectionRecyclerView.addOnLayoutChangeListener(LayoutChangeListener(this@ConnectionOverviewFragment))
                binding.connectionRecyclerView.requestLayout()
            } else {
                connectionListAdapter.updateItems(it)
            }
        }
        viewModel.extendedSearchConfigLive
            .observe(viewLifecycleOwner) {
                applyExtendedSearchConfig(it)
            }
        viewModel.error
            .observe(viewLifecycleOwner) {
                showError(it)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so listeners do not pile up when the view
        // is recreated.
        parentFragmentManager.removeOnBackStackChangedListener(locationChangesListener)
    }

    override fun onResume() {
        super.onResume()
        // Trip states are reloaded on every resume, since they may change while another screen is
        // shown.
        viewModel.refreshTripStates()
        trackConnectionSearch()
    }

    /**
     * Acts only when liveSeconds is at least one hour (3600); 3599 does nothing. It then takes the
     * first visible connection's departure, real-time when known, and if that lies in the past,
     * resets the search to now and reloads.
     */
    override fun onToggled(liveSeconds: Long, isToday: Boolean) {
        if (liveSeconds >= TimeUnit.HOURS.toSeconds(1)) {
            val connection = connectionListAdapter.getFirstVisibleConnection() ?: return
            val departure = connection.realTimeInfo?.actualDepartureDateTime ?: connection.connectionInfo.departureDateTime
            if (departure.isBefore(DateFormats.now())) {
                refreshConnections()
            }
        }
    }

    /**
     * Uses the same below-the-top check as onCreate: above the place picker, back pops to the plan
     * entry and is consumed; otherwise false lets the caller handle it.
     */
    override fun handleBackPressed(): Boolean {
        if (parentFragmentManager.backStackEntryCount >= 2) {
            val topFragment =
                parentFragmentManager.getBackStackEntryAt(parentFragmentManager.backStackEntryCount - 2)
            if (topFragment.name == PickDepDestFragment.logTag) {
                popBackStackToPlan()
                return true
            }
        }
        return false
    }

    override fun getInputForConnection() = viewModel.getInputForConnection()

    /**
     * False until the view model has emitted a config.
     */
    override fun isViasEnabled() = viewModel.extendedSearchConfigLive
        .value?.showVias ?: false

    override fun onShown() {
        runWhenViewReady { binding.timetableCylaTixView.requestLayout() }
    }

    private fun popBackStackToPlan() {
        // Flag 0 pops every entry above the one named PlanFragment.tag and keeps that entry.
        parentFragmentManager.popBackStack(PlanFragment.tag, 0)
    }

    /**
     * A missing type key falls back to DEPART_AT, and a missing or non-LocalDateTime value falls
     * back to now; a type string that is no ConnectionTimeType name makes valueOf throw
     * IllegalArgumentException. Only a datetime given yields departing-at at that datetime.
     */
    private fun Bundle.parseTimetableArgs(
        timetableTypeKey: String,
        dateTimeKey: String
    ): SearchTimeParameter {
        val typeName = getString(timetableTypeKey, ConnectionTimeType.DEPART_AT.name)
        val type = ConnectionTimeType.valueOf(typeName)
        val dateTime = getSerializable(dateTimeKey) as? LocalDateTime ?: DateFormats.now()
        return SearchTimeParameter(dateTime, type)
    }

    private fun setupAdapter() {
        // The swipe callback and the adapter share one listener instance
        val listener = createConnectionListener()
        itemTouchHelper = ItemTouchHelper(SwipeDragCallback(listener))
        connectionListAdapter = ConnectionListAdapter(listener)
    }

    /**
     * Fills places and time from the view model, then routes the input view's clicks. Field taps
     * open the picker, options opens the date-time dialog and the switch opens extended search;
     * swap and close change the search directly.
     */
    private fun setupInputView() {
        updateInputFields()
        updateDateTimeView()

        binding.timetableCylaTixView.run {
            inputClickListener = object : CylaTixView.InputClickListener {
                override fun onInputFieldClick(inputFieldType: InputFieldType) {
                    openTimetableDialog(inputFieldType)
                }

                override fun onOptionsClick() {
                    // The dialog starts at the current search time; its choice returns through the
                    // REQUEST_KEY_DATETIME listener registered in onCreate.
                    val st = viewModel.getSearchTimeParameter()
                    showDialog(
                        DateTimePickerDialog.newInstance(
                            st.searchDateTime,
                            st.timetableType
                        ),
                        DateTimePickerDialog.className
                    )
                }

                override fun onSwitchClick() {
                    // Its result returns through the REQUEST_KEY_EXTENDED_SEARCH listener
                    // registered in onCreate.
                    showDialog(
                        ExtendedSearchDialogFragment.newInstance(),
                        ExtendedSearchDialogFragment.getTag()
                    )
                }

                override fun onSwapClick() {
                    viewModel.swapDeparturePlaces()
                    trackConnectionSearch()
                }

                // Close goes through refreshConnections, so the search restarts from departing
                // now.
                override fun onCloseClick() {
                    refreshConnections()
                }
            }
            refreshLayout()
        }
    }

    /**
     * An empty back stack leaves viewReady unchanged; otherwise it becomes true only when the top
     * entry's name equals TAG.
     */
    private fun updateBackStackState() {
        val count = parentFragmentManager.backStackEntryCount
        if (count == 0) return

        val last = parentFragmentManager.getBackStackEntryAt(count - 1)
        viewReady = last.name == TAG
    }

    /**
     * Top padding is the input view's maximum height minus dp16 plus header_offset; with 300, 48
     * and 20 pixels that is 272. Left, right and bottom padding are kept.
     */
    private fun updateListPadding(view: View, itemHeight: Int) {
        val padding =
            itemHeight - resources.getDimensionPixelSize(R.dimen.dp16) +
                    resources.getDimensionPixelSize(R.dimen.header_offset)
        view.setPadding(view.paddingLeft, padding, view.paddingRight, view.paddingBottom)
    }

    /**
     * Hiding vias clears them on the InputForConnection the view model returns and empties the
     * three via fields. Transport types and the vias switch are applied either way.
     */
    private fun applyExtendedSearchConfig(config: ExtendedSearchConfig) {
        val depDestView = binding.timetableCylaTixView
        if (!config.showVias) {
            viewModel.getInputForConnection().setVias(emptyList())
            depDestView.setPlaceInput(
                place = null,
                inputFieldType = InputFieldType.VIA1,
                showLocationInput = false
            )
            depDestView.setPlaceInput(
                place = null,
                inputFieldType = InputFieldType.VIA2,
                showLocationInput = false
            )
            depDestView.setPlaceInput(
                place = null,
                inputFieldType = InputFieldType.VIA3,
                showLocationInput = false
            )
        }
        depDestView.setViasEnabled(config.showVias)
        depDestView.setTransportTypes(config.enabledTransportTypes)
        depDestView.refreshLayout()
    }

    /**
     * Pushes the view model's search time into the input view: the raw time and type, the
     * localized weekday-date text and the hour-minute text.
     */
    private fun updateDateTimeView() {
        val st = viewModel.getSearchTimeParameter()
        binding.timetableCylaTixView.run {
            setSearchTime(dateTime = st.searchDateTime, timetableType = st.timetableType)
            setDateText(
                DateFormats.formatDateLocalized(
                    st.searchDateTime.toLocalDate(),
                    DatePattern.PATTERN_WEEKDAY_DAY_MONTH_AS_NUMBER,
                    context
                )
            )
            setTimeText(
                DateFormats.formatTime(
                    st.searchDateTime.toLocalTime(),
                    DatePattern.PATTERN_HOUR_MINUTE
                )
            )
            setTimetableType(st.timetableType)
        }
    }

    /**
     * Departure and destination of current-location type go through updateLocationInputs with
     * forceDefaultLocation instead of being shown as place text. Vias are always set as places,
     * and a null value empties the field.
     */
    private fun updateInputFields() {
        val depDestView = binding.timetableCylaTixView
        // A first pass applies the current location status before the single fields are set.
        updateLocationInputs(locationService.state.value)

        viewModel.getInputForConnection().run {
            if (departure?.isCurrentLocationType == true) {
                updateLocationInputs(locationStatus = locationService.state.value, forceDefaultLocation = true)
            } else {
                depDestView.setPlaceInput(departure?.toDepDestPlaceInput(),
                    InputFieldType.DEPARTURE, false)
            }
            depDestView.setPlaceInput(via1?.toDepDestPlaceInput(), InputFieldType.VIA1, false)
            depDestView.setPlaceInput(via2?.toDepDestPlaceInput(), InputFieldType.VIA2, false)
            depDestView.setPlaceInput(via3?.toDepDestPlaceInput(), InputFieldType.VIA3, false)
            if (destination?.isCurrentLocationType == true) {
                updateLocationInputs(locationStatus = locationService.state.value, forceDefaultLocation = true)
            } else {
                depDestView.setPlaceInput(destination?.toDepDestPlaceInput(),
                    InputFieldType.DESTINATION, false)
            }
            depDestView.refreshInputs()
        }
    }

    /**
     * Sets the input state of every selected departure/destination type from the status. FOUND,
     * UNKNOWN and OLD apply only when isLocationPlace holds; OFF, PERMISSION_DENIED and NOT_FOUND
     * always apply. A null or other status changes no field, but the inputs are still refreshed.
     */
    private fun updateLocationInputs(
        locationStatus: LocationStatus?,
        forceDefaultLocation: Boolean = false,
    ) {
        if (!viewReady) return

        val locationPlace = viewModel.selectedPlace
        // True once the initial load is no longer pending. While it is pending, it is true only
        // when a selected place exists and is either the default location or forced. Pending, with
        // a non-default place and no force, gives false, so FOUND is skipped.
        val isLocationPlace = !viewModel.getInitialLoadPending() || (
                locationPlace != null
                        && (forceDefaultLocation || locationPlace.isDefaultLocation)
                )
        viewModel.selectedDepDestTypes.forEach {
            when (locationStatus) {
                LocationStatus.FOUND -> {
                    if (!isLocationPlace) return@forEach
                    binding.timetableCylaTixView.setInputState(InputType.LOCATION, it)
                    viewModel.setLocationAvailable(true)
                }

                LocationStatus.OFF,
                LocationStatus.PERMISSION_DENIED -> {
                    viewModel.setLocationAvailable(false)
                    binding.timetableCylaTixView.setInputState(InputType.OLD, it)
                }

                LocationStatus.NOT_FOUND -> binding.timetableCylaTixView.setInputState(InputType.NOT_FOUND, it)

                // While the initial load is pending, the field only shows loading; a location
                // lookup is started only afterwards.
                LocationStatus.UNKNOWN -> {
                    if (!isLocationPlace) return@forEach
                    binding.timetableCylaTixView.setInputState(InputType.LOADING, it)
                    if (!viewModel.getInitialLoadPending()) viewModel.triggerLocationLoading()
                }

                LocationStatus.OLD -> {
                    if (!isLocationPlace) return@forEach
                    binding.timetableCylaTixView.setInputState(InputType.LOCATION, it)
                }

                else -> {}
            }
        }
        binding.timetableCylaTixView.refreshInputs()
    }

    /**
     * Silent loading keeps the list and header on screen, with a spinner in the input view; full
     * loading replaces them with the screen loading view. Any state other than Loading, Error and
     * Success leaves the views unchanged.
     */
    private fun showViewState(viewState: ViewState) {
        if (viewState is ViewState.Loading) {
            binding.connectionErrorView.visibility = View.GONE

            if (viewState.isSilent) {
                binding.timetableCylaTixView.showLoading(isLoading = true)
                binding.screenLoadingView.visibility = View.GONE
                binding.connectionRecyclerView.visibility = View.VISIBLE
                binding.stickyHeader.visibility = View.VISIBLE
            } else {
                binding.timetableCylaTixView.showLoading(isLoading = false)
                binding.screenLoadingView.visibility = View.VISIBLE
                binding.connectionRecyclerView.visibility = View.GONE
                binding.stickyHeader.visibility = View.GONE
            }
        } else if (viewState is ViewState.Error) {
            binding.timetableCylaTixView.showLoading(isLoading = false)
            binding.screenLoadingView.visibility = View.GONE
            // For the client error code compared here, the error view also stays hidden, while the
            // list stays hidden too.
            binding.connectionErrorView.visibility =
                if (viewState.exception.clientErrorCode != "VXA-7006") {
                    View.VISIBLE
                } else View.GONE
            binding.connectionRecyclerView.visibility = View.GONE
            binding.stickyHeader.visibility = View.GONE
        } else if (viewState is ViewState.Success) {
            binding.timetableCylaTixView.showLoading(isLoading = false)
            binding.screenLoadingView.visibility = View.GONE
            binding.connectionErrorView.visibility = View.GONE
            binding.connectionRecyclerView.visibility = View.VISIBLE
            binding.stickyHeader.visibility = View.VISIBLE
        }
    }

    /**
     * Merges the given input into the view model's current input. If the merge equals the current
     * input, it returns without applying the timetable or reloading. Otherwise input, then
     * optional time, then reload run in that order, so the reload uses both.
     */
    private fun updateConnection(
        connection: InputForConnection,
        timetable: SearchTimeParameter? = null
    ) {
        val connectionToUse = viewModel.getInputForConnection().merge(connection)
        if (connectionToUse == viewModel.getInputForConnection()) return
        viewModel.updateInputForConnection(connectionToUse)

        timetable?.let { viewModel.setSearchTimeParameter(it) }

        viewModel.refreshConnections()
    }

    /**
     * The search time is reset to departing now before the load, and the time view is redrawn
     * afterwards, so the load and the display use the refreshed search time.
     */
    private fun refreshConnections() {
        viewModel.resetSearchTimeParameter()
        viewModel.refreshConnections()
        updateDateTimeView()
        trackConnectionSearch()
    }

    /**
     * Same order as refreshConnections, but the time comes from a result bundle instead of being
     * reset to now.
     */
    private fun restoreDateTime(
        arguments: Bundle,
        timetableTypeKey: String,
        dateTimeKey: String
    ) {
        viewModel.setSearchTimeParameter(arguments.parseTimetableArgs(timetableTypeKey, dateTimeKey))
        viewModel.refreshConnections()
        updateDateTimeView()
        trackConnectionSearch()
    }

    /**
     * Added under PickDepDestFragment.logTag, the name that onCreate and handleBackPressed look
     * for one entry below the top.
     */
    private fun openTimetableDialog(
        inputFieldType: InputFieldType,
    ) {
        addFragment(
            PickDepDestFragment.createWithFocus(inputFieldType),
            PickDepDestFragment.logTag,
            true
        )
    }

    /**
     * Null errors are ignored, and the error code picks the retry action. For the code compared
     * here, retry starts location loading and marks every selected input as loading; any other
     * code retries the connection load.
     */
    private fun showError(ex: UserFacingException?) {
        if (ex == null) return
        val uiError = ex.toUiError()
        when (ex.clientErrorCode) {
            "VXA-7018" -> {
                binding.connectionErrorView.showError(
                    uiError, {
                        viewModel.triggerLocationLoading()
                        viewModel.selectedDepDestTypes.forEach { type ->
                            binding.timetableCylaTixView.setInputState(InputType.LOADING, type)
                        }
                    })
            }
            else -> {
                binding.connectionErrorView.showError(
                    uiError, { viewModel.refreshConnections() })
            }
        }
    }

    /**
     * The list moves opposite to the reported height change.
     */
    private fun scrollListBy(binding: TimetableScreenBinding, dy: Int) {
        binding.connectionRecyclerView.scrollBy(0, -dy)
    }

    /**
     * Keeps the last scroll state, so onScrolled resizes the input view only while the user drags
     * or the list settles. The programmatic scrollBy in scrollListBy leaves the state idle and is
     * ignored. On idle, the input view snaps to its nearest height.
     */
    private fun scrollStateListener(binding: TimetableScreenBinding) = object : RecyclerView.OnScrollListener() {
        private var scrollState = 0
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            scrollState = newState
            if (newState == RecyclerView.SCROLL_STATE_IDLE) binding.timetableCylaTixView.snapToNearestHeight()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING
                || scrollState == RecyclerView.SCROLL_STATE_SETTLING
            ) {
                binding.timetableCylaTixView.adjustHeightBy(-dy)
            }
        }
    }

    /**
     * One listener serves both the adapter and the swipe callback. Navigation after a store or
     * save runs in the view lifecycle scope and is skipped when the view model reports failure.
     */
    private fun createConnectionListener() = object : ConnectionListAdapter.Listener {
        // Opens the detail screen only if the view model stored the connection, and hands on the
        // current timetable type.
        override fun onConnectionSelected(id: Long) {
            viewLifecycleOwner.lifecycleScope.launch {
                if (viewModel.storeConnection(id)) {
                    val connectionType = viewModel.getSearchTimeParameter().timetableType
                    showFragment(
                        ConnectionDetailFragment.newInstanceForTimetable(connectionType),
                        ConnectionDetailFragment.getTag(),
                        true
                    )
                }
            }
        }

        override fun onEarlierRequested() {
            viewModel.onLoadMore(LoadPosition.START)
        }

        override fun onLaterRequested() {
            viewModel.onLoadMore(LoadPosition.END)
        }

        override fun onFilterClicked() = Unit

        // If purchase is unavailable, a hint dialog explains why and notifyItemChanged redraws the
        // swiped row back in place. Otherwise ticket options open once the connection is stored.
        override fun onItemSwipeLeft(position: Int) {
            viewLifecycleOwner.lifecycleScope.launch {
                val connection = connectionListAdapter.getConnectionItem(position)
                if (!connection.isPurchaseAvailable) {
                    val errorDialog =
                        ErrorDialog.create("", UiError(
                            resolvedTitle = connection.noPurchaseTitle,
                            resolvedMessage = connection.noPurchaseDescription,
                            errorType = MessageType.HINT),
                            dialogTitle = getString(R.string.label_ticketpurchasenotavailable))

                    showDialog(errorDialog, ErrorDialog.TAG)
                    connectionListAdapter.notifyItemChanged(position)
                    return@launch
                }
                if (viewModel.storeConnection(connection.id)) {
                    showFragment(
                        TicketOptionsBottomDialog.newInstance(null, true),
                        TicketOptionsBottomDialog.TAG,
                        true
                    )
                }
            }
        }

        // An already saved trip with an app id opens in the Trips section and its row is redrawn;
        // without an app id nothing happens. Other connections are saved, and the Trips section
        // opens on its first tab, or a toast shows on failure. The click is tracked at once,
        // before the save finishes.
        override fun onItemSwipeRight(position: Int) {
            val connection = connectionListAdapter.getConnectionItem(position)
            if (connection.tripState == DataState.SAVED) {
                connection.tripAppId?.let {
                    getSectionChangeListener().onSectionFragmentShown(
                        Section.TRIPS,
                        TripCompanionFragment.newInstance(it),
                        TripCompanionFragment.getTag()
                    )
                    connectionListAdapter.notifyItemChanged(position)
                }
            } else {
                viewLifecycleOwner.lifecycleScope.launch {
                    if (viewModel.saveConnectionToTrips(connection.id)) {
                        getSectionChangeListener().onSectionLeft(Section.TRIPS)
                        bookingService.setSelectedTripsFragmentTabPosition(0)
                        getSectionChangeListener().onSectionSelected(Section.TRIPS)
                    } else {
                        Toast.makeText(
                            requireContext(),
                            R.string.label_mytrip_bookmark_unavailable_title,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                tracker.trackClick(ConnectionOverviewSaveTripClick)
            }
        }

        // Retry repeats the paging load at the end of the list.
        override fun onRetry() {
            viewModel.onLoadMore(LoadPosition.END)
        }

        override fun onTimetableButtonClicked() {
            viewModel.loadLaterConnections()
        }
    }

    /**
     * layoutManager is read when the listener is constructed, so it must be created after the
     * recycler's layout manager is set, as onViewCreated does.
     */
    private inner class OnScrollListener() : RecyclerView.OnScrollListener() {
        private val layoutManager = binding.connectionRecyclerView.layoutManager as LinearLayoutManager

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy != 0) loadTimetableAtScrollPosition()
            connectionOverviewStickyHeaderManager.updateHeader()
            loadOnScroll(dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                connectionOverviewStickyHeaderManager.updateHeader()
            }
        }

        /**
         * Sets the search time to the first visible item's time in the current timetable type and
         * redraws the time view; no time means no change.
         */
        private fun loadTimetableAtScrollPosition() {
            val previousConnection = viewModel.getSearchTimeParameter()
            val dateTime = connectionListAdapter.getFirstVisibleTime(previousConnection.timetableType)
            dateTime?.let {
                val connection =
                    SearchTimeParameter(searchDateTime = it, timetableType = previousConnection.timetableType)
                viewModel.setSearchTimeParameter(connection)
                updateDateTimeView()
            }
        }

        /**
         * Paging is skipped for an empty list and while touch exploration is on. The end is tested
         * first, so when dy is 0 and both ends qualify, only the later load runs.
         */
        private fun loadOnScroll(dy: Int) {
            val previousConnection = viewModel.connectionItemsFlow.value
            if (previousConnection.isEmpty() || requireContext().isAccessibilityTouchExplorationEnabled) return

            when {
                dy >= 0 && isNearEnd(previousConnection.count()) -> {
                    viewModel.loadLaterConnections()
                }
                dy <= 0 && isAtStart() -> {
                    viewModel.loadEarlierConnections()
                }
            }
        }

        // True when the list is scrolled close to its end and the trailing item is a load item
        private fun isNearEnd(totalItemCount: Int): Boolean {
            // With VISIBLE_THRESHOLD 3 and 9 view model items, the last visible position must be
            // at least 6. The type check reads adapter position itemCount - 2: with 10 adapter
            // items that is 8, the item just before the appended filler.
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            return when {
                lastVisibleItem < (totalItemCount - VISIBLE_THRESHOLD) -> return false
                connectionListAdapter.itemCount <= 1 -> return false
                connectionListAdapter.getItemViewType(connectionListAdapter.itemCount - VISIBLE_THRESHOLD + 1) != OverviewItem.ItemType.LOAD.ordinal -> return false
                else -> true
            }
        }

        // True when the leading load item is on screen
        private fun isAtStart(): Boolean {
            // Position 0 must be laid out, be the first visible item and be a load item. Its
            // bottom must also lie below 1 pixel from the list's top; a bottom at 1 or less counts
            // as scrolled away.
            val firstItem = layoutManager.findViewByPosition(0) ?: return false
            val firstItemVisible = layoutManager.findFirstVisibleItemPosition() == 0
            return when {
                firstItemVisible == false -> false
                connectionListAdapter.getItemViewType(0) != OverviewItem.ItemType.LOAD.ordinal -> false
                firstItem.bottom <= 1 -> false
                else -> true
            }
        }
    }

    private inner class ConnectionLayoutManager : LinearLayoutManager(requireContext()) {
        // The restriction applies while the list ends with the filler item that onViewCreated appends
        private fun isScrollRestricted() = connectionListAdapter.getItems().lastOrNull() is ForceScrollableItem

        // Blocks further downward scrolling once the trailing filler item is reached
        override fun scrollVerticallyBy(
            dy: Int,
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State,
        ): Int {
            // When restricted and the filler is the first visible item at position 1 or later, a
            // downward scroll (dy > 0) consumes nothing and returns 0. Upward scrolls and other
            // positions scroll normally.
            return if (isScrollRestricted()) {
                val adapter = binding.connectionRecyclerView.adapter as ConnectionListAdapter
                val items = adapter.getItems()
                val currentPos = findFirstVisibleItemPosition()

                if (currentPos in 1 until items.size && items[currentPos] is ForceScrollableItem && dy > 0) {
                    return 0
                }
                super.scrollVerticallyBy(dy, recycler, state)
            } else {
                super.scrollVerticallyBy(dy, recycler, state)
            }
        }
    }

    /**
     * Removes itself on its first callback, so onListLaidOut runs once per registration;
     * onViewCreated registers a new one for each non-empty item update.
     */
    private inner class LayoutChangeListener(private val fragment: ConnectionOverviewFragment) :
        View.OnLayoutChangeListener {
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
            fragment.viewModel.onListLaidOut()
        }
    }

    companion object {
        /**
         * Distance from the end of the list used by isNearEnd.
         */
        private const val VISIBLE_THRESHOLD = 3
        private const val ARG_INPUT_FOR_CONNECTION = "ARG_INPUT_FOR_CONNECTION"
        private const val ARG_TIMETABLE_TYPE = "ARG_TIMETABLE_TYPE"
        private const val ARG_DATETIME = "ARG_DATETIME"
        /**
         * updateBackStackState compares the top back stack entry's name with this value, so
         * viewReady is set true only when the fragment was added under this name.
         */
        val TAG = ConnectionOverviewFragment::class.java.canonicalName!!

        fun getTag() = TAG

        /**
         * Type and time are stored only when given; onCreate then parses them and fills defaults
         * for the missing one.
         */
        fun newInstance(
            inputForConnection: InputForConnection,
            timetableType: ConnectionTimeType? = null,
            dateTime: LocalDateTime? = null,
        ): ConnectionOverviewFragment {
            return ConnectionOverviewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_INPUT_FOR_CONNECTION, inputForConnection)
                    timetableType?.let {
                        putString(ARG_TIMETABLE_TYPE, timetableType.name)
                    }
                    dateTime?.let {
                        putSerializable(ARG_DATETIME, dateTime)
                    }
                }
            }
        }
    }

    /**
     * The picker calls this with new input: the view model is updated first, then all fields are
     * redrawn from the merged input, then the screen is tracked.
     */
    override fun setInputForConnection(input: InputForConnection) {
        updateConnection(input)
        updateInputFields()
        trackConnectionSearch()
    }
    /**
     * Tracks nothing until the view model has an extended search config, so calls before the first
     * config emission are dropped.
     */
    private fun trackConnectionSearch() {
        val currentInputForConnection = viewModel.getInputForConnection()
        val currentConfig = viewModel.extendedSearchConfigLive.value
        if (currentConfig == null) return

        tracker.trackScreen(
            ConnectionOverviewTracking.createConnectionScreen(
                currentInputForConnection,
                currentConfig
            )
        )
    }
}
