/*
 * Shows the live companion view of one saved trip: its header, a list of companion items, and an
 * optional time slider that previews the trip state at a chosen minute. The view model is keyed by
 * the trip id from the arguments and is created with the trip manager, so onCreate must set
 * tripManager before anything touches viewModel. Dialog choices come back as fragment results
 * under request keys from the companion object, and each key is routed to one handler. Live mode
 * reschedules trip state updates after each new item list, while slider mode cancels them and
 * refreshes for the chosen time.
 */
package zendalix

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import calendar.AddCalendarEventContract
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.TripCompanionOpenTransferMapClick
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.model.ExportType
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionDetailHeaderData
import com.google.android.material.slider.Slider
import app.commuting2.TripManager
import connectiondetail.ConnectionDetailFragment
import connectiondetail.MapDialog
import braredex.ConnectionOverviewFragment
import app.data.MobservRepository
import app.binding.TripStateBinding
import app.dates.DateFormats
import app.db.tables.ConnectionsDbTable
import decoration.SpacingItemDecoration
import app.tripdetails.ConnectionDetailsFragment
import app.extensions.showDialog
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import app.common.types.DatePattern
import app.ui.helpers.collectWhenCreated
import app.ui.helpers.collectWhenStopped
import app.ui.helpers.createExpandableHelper
import app.ui.helpers.setLayoutSuppressed
import app.zendalix.adapter.TripCompanionAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import galravik.GalravikRepository
import navigation.Section
import app.preferences.MapboxStylePrefs
import app.tabs.BaseBindingFragment
import app.tabs.ToggleListener
import tracking.AtiTrackingHelper
import app.trips.TripsFragment
import app.connection.mapper.BrowserIntents
import utils.OutlookHelper
import app.connection.mapper.ShareImageUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit

class TripCompanionFragment : BaseBindingFragment<TripStateBinding>(R.layout.fragment_trip_companion), ToggleListener {

    private lateinit var tripManager: TripManager
    private lateinit var atiTrackingHelper: AtiTrackingHelper

    /**
     * The factory lambda runs on first access to viewModel and reads the lateinit tripManager, so
     * that first access has to come after onCreate sets it.
     */
    private val viewModel: TripCompanionViewModel by viewModels {
        val applicationContext = requireContext()
        val connectionsDbTable = ConnectionsDbTable(applicationContext)
        val mobservRepository = MobservRepository.getInstance(applicationContext)
        val fragmentProvider = (applicationContext.applicationContext as FeatureAwareApplication).fragmentProvider
        val galravikRepository = GalravikRepository(MapboxStylePrefs.get(applicationContext))
        TripCompanionViewModel.Factory(
                applicationContext,
                tripManager,
                connectionsDbTable,
                mobservRepository,
                fragmentProvider,
                galravikRepository,
        )
    }

    private val itemAnimator = DefaultItemAnimator()
    private lateinit var tripCompanionAdapter: TripCompanionAdapter

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires; exportTrip launches it with export data.
     */
    private val resultLauncher = registerForActivityResult(
            AddCalendarEventContract(),
    ) { onActivityResultReceived(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tripManager = TripManager.get(requireContext())
        atiTrackingHelper = AtiTrackingHelper.get(requireContext())
        // The result listeners and the adapter are set up only when the trip id argument is
        // present; newInstance always supplies it.
        arguments?.run {
            getString(ARG_TRIP_APP_ID)?.let { tripId ->
                viewModel.tripId = tripId

                // Only the positive button of the error dialog shown for userErrors triggers a
                // visible, non-silent reload.
                setFragmentResultListener(ERROR_DIALOG_KEY) { _: String, bundle: Bundle ->
                    if (bundle.containsKey("KEY_ERROR_DIALOG_RESULT") && bundle["KEY_ERROR_DIALOG_RESULT"] == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                        viewModel.refreshConnection(silent = false)
                    }
                }

                // The list dialog reports the text resource of the chosen option, and
                // onMoreOptionSelected dispatches on that id.
                setFragmentResultListener(MORE_OPTIONS_DIALOG_KEY) { _: String, bundle: Bundle ->
                    val selectedOptionTextRes = bundle.getInt("KEY_LIST_DIALOG_TEXT_ID_RESULT")
                    onMoreOptionSelected(selectedOptionTextRes)
                }

                setFragmentResultListener(CALENDAR_TYPE_DIALOG_KEY) { _: String, bundle: Bundle ->
                    val selectedOptionTextRes = bundle.getInt("KEY_LIST_DIALOG_TEXT_ID_RESULT")
                    onCalendarTypeSelected(selectedOptionTextRes)
                }

                // The confirm dialog is built with positiveRes = R.string.delete, so only that
                // button's result deletes the trip.
                setFragmentResultListener(CONFIRM_DELETE_KEY) { _: String, bundle: Bundle ->
                    val result = bundle.getInt("KEY_SIMPLE_DIALOG_RESULT")
                    if (result == R.string.delete) {
                        deleteTrip()
                    }
                }

                tripCompanionAdapter = TripCompanionAdapter(object : TripCompanionAdapter.TripCompanionCallback {
                    override fun onTripCompanionLinkClicked(routeData: String) {
                        this@TripCompanionFragment.showDialog(MapDialog.newInstance(routeData, getString(R.string.planning_map_title)),
                                MapDialog.getTag(),
                        )

                        // The click is tracked only once a trip state with a tracking screen
                        // exists.
                        viewModel.tripState.value?.trackingScreen?.let {
                            atiTrackingHelper.trackClick(TripCompanionOpenTransferMapClick(it))
                        }
                    }

                    override fun onBeforeDepartureExpanded() {
                        // No overview is opened when the view model cannot build input for this
                        // connection.
                        viewModel.getInputForConnection()?.let {
                            getSectionChangeListener().onSectionFragmentShown(
                                    Section.PLAN,
                                    ConnectionOverviewFragment.newInstance(
                                            it,
                                            dateTime = viewModel.headerLiveData.value?.departureDateTime,
                                    ),
                                    ConnectionOverviewFragment.TAG,
                            )
                        }
                    }

                    override fun onTransferMapExpanded() {
                        val applicationContext = requireContext().applicationContext
                        val fragmentProvider = (applicationContext as FeatureAwareApplication).fragmentProvider
                        // Nothing opens when the application has no fragment provider.
                        fragmentProvider?.let {
                            val (fragment, tag) = it.createFragment()
                            showFragment(fragment, tag, true)
                        }
                    }

                    override fun onTrainFormationExpanded() {
                        openTripDetails()
                    }

                    override fun onCockpitExpanded() {
                        showFragment(
                                ConnectionDetailsFragment.Factory.newInstance(viewModel.tripId, viewModel.selectedIndex, true, true),
                                ConnectionDetailsFragment.Factory.tag,
                                true,
                        )
                    }
                })
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Transfer maps in visible rows are stopped while paused and started again in onResume.
        tripCompanionAdapter.stopVisibleTransferMaps()
    }

    override fun onResume() {
        super.onResume()
        // In slider mode the list keeps showing the chosen time, so only live mode reloads the
        // current items on resume.
        if (!binding.sliderCheckbox.isChecked) {
            viewModel.refreshTripCompanionItems()
        }
        tripCompanionAdapter.startVisibleTransferMaps()
        // Waits for the first non-null trip state and tracks its screen once per resume; later
        // state changes are not tracked here.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.tripState.filterNotNull().first()?.let { tripState ->
                tripState.trackingScreen?.let {
                    atiTrackingHelper.trackScreen(it)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The transition stays postponed until applyViewState receives Success, so the screen
        // animates in with loaded content.
        postponeEnterTransition()

        viewModel.loadTrip()

        binding.header.run {
            setActionButton(
                    R.string.label_mytrip_open_trip_details,
                    R.drawable.ic_info,
                    onClickListener = { openTripDetails() },
            )

            setTrailingIcon(R.drawable.ic_context_menu, R.string.accessibility_more_options_show) {
                showMoreOptionsDialog()
            }
        }

        binding.tripStateRecyclerView.adapter = tripCompanionAdapter
        binding.tripStateRecyclerView.itemAnimator = itemAnimator
        binding.tripStateRecyclerView.addItemDecoration(
                SpacingItemDecoration(R.dimen.dp12),
        )
        binding.tripStateRecyclerView.createExpandableHelper(
                expandableView = binding.header,
                swipeRefreshLayout = binding.swipeRefreshLayout,
        )

        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.refreshConnection(silent = true) }

        // The slider and its checkbox are shown and wired only while the application reports that
        // the warning has not been shown; otherwise they keep their layout visibility.
        val application = requireContext().applicationContext as FeatureAwareApplication
        if (!application.isWarningShown()) {
            binding.timeSlider.run {
                visibility = View.VISIBLE
                addOnChangeListener(SliderChangeListener(this@TripCompanionFragment))
                // The label shows the minute that the slider value stands for, plus the current
                // trip state name. For example, with a first refresh time of 10:00 and value 5,
                // the label reads 10:04 followed by the state name.
                setLabelFormatter { value: Float ->
                    val selectedTime = viewModel.getRefreshTimes()?.let {
                        val firstItem = it.first()
                        firstItem.plusMinutes(value.toLong() - 1)
                    }

                    var text = selectedTime?.let { DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE) }.orEmpty()
                    viewModel.tripState.value?.let { tripState ->
                        text = text.plus(" ").plus(tripState.name)
                    }
                    return@setLabelFormatter text
                }
            }

            binding.sliderCheckbox.run {
                visibility = View.VISIBLE
                // Checking the box enables the slider, cancels the pending live update and loads
                // items for the slider's current minute. Unchecking reloads the live items, and
                // the companionItems collector then schedules updates again.
                setOnCheckedChangeListener { _, isChecked ->
                    binding.timeSlider.isEnabled = isChecked
                    if (isChecked) {
                        viewModel.cancelNextTripStateUpdate()
                        viewModel.getRefreshTimes()?.apply {
                            val firstItem = first()
                            // The value is 1-based, so value 1 maps to the first refresh time and
                            // each further step adds one minute.
                            val selectedTime = firstItem.plusMinutes(binding.timeSlider.value.toLong() - 1)
                            viewModel.refreshTripCompanionItems(selectedTime)
                        }
                    } else {
                        viewModel.refreshTripCompanionItems()
                    }
                }
            }
        }

        viewModel.viewState.observe(viewLifecycleOwner) { applyViewState(it) }

        // A new header can bring new refresh times, so the slider range is recomputed each time
        // the header is bound.
        viewModel.headerLiveData.observe(viewLifecycleOwner) {
            bindHeader(it)
            updateSliderRange()
        }

        viewLifecycleOwner.collectWhenCreated(viewModel.userErrors) {
            ErrorDialog.factory.apply {
                // The dialog uses ERROR_DIALOG_KEY, so its positive result comes back to the
                // listener in onCreate.
                this@TripCompanionFragment.showDialog(create(ERROR_DIALOG_KEY, it.toUiError()), tag)
            }
        }
        viewLifecycleOwner.collectWhenCreated(viewModel.companionItems) {
            tripCompanionAdapter.submitItems(it)
            // An empty list shows the after-arrival content. The header becomes invisible rather
            // than gone, so it keeps its space in the layout.
            val isEmtpy = it.isEmpty()
            binding.afterArrivalContent.isVisible = isEmtpy
            binding.header.isInvisible = isEmtpy
            // The next automatic update is scheduled only in live mode; in slider mode the chosen
            // time must not be overwritten.
            if (!binding.sliderCheckbox.isChecked) {
                viewModel.scheduleNextTripStateUpdate()
            }
        }
        viewLifecycleOwner.collectWhenStopped(viewModel.tripState) { tripState ->
            tripState?.apply {
                binding.content.illuRes = illuResource
            }
        }
        // The manager reports a set of trip app ids, and this screen reloads silently only when
        // its own id is among them.
        tripManager.getRefreshNeeded().observe(viewLifecycleOwner) { appIds: Set<String> ->
            val tripId = viewModel.tripId
            if (tripId != null && appIds.contains(tripId)) {
                viewModel.refreshConnection(silent = true)
            }
        }
    }

    /**
     * Nothing happens when fewer than 60 seconds remain. From 60 seconds on, an outdated header
     * sends the user to the trips section; otherwise the connection reloads silently.
     */
    override fun onToggled(remainingSeconds: Long, isPaused: Boolean) {
        val refreshTimeout = TimeUnit.MINUTES.toSeconds(1)
        if (remainingSeconds >= refreshTimeout) {
            if (viewModel.headerLiveData.value?.isOutdated == true) {
                getSectionChangeListener().onSectionSelected(Section.TRIPS)
            } else {
                viewModel.refreshConnection(silent = true)
            }
        }
    }

    /**
     * The option text ids double as result values, matched in onMoreOptionSelected.
     */
    private fun showMoreOptionsDialog() {
        ListDialog.apply {
            this@TripCompanionFragment.showDialog(create(
                            R.string.saved_trip_detail_title,
                            listOf(
                                    ListDialog.ListDialogOption(iconId = R.drawable.ic_calendar, textId = R.string.label_export_calendar),
                                    ListDialog.ListDialogOption(iconId = R.drawable.ic_share, textId = R.string.label_export_share),
                                    ListDialog.ListDialogOption(iconId = R.drawable.ic_delete, textId = R.string.delete),
                            ),
                            MORE_OPTIONS_DIALOG_KEY,
                    ),
                    TAG,
            )
        }
    }

    private fun shareTrip(shareText: String) {
        // Sharing stops without any intent when the view model has no share data.
        val shareData1 = viewModel.getShareData() ?: return

        val chooserTitle = getString(R.string.label_export_share)
        // The preview image is built inside the view lifecycle scope, and the share intent starts
        // only after the image URI is returned.
        viewLifecycleOwner.lifecycleScope.launch {
            val shareImageUri = ShareImageUtils.createConnectionPreviewImage(requireContext(), shareData1)
            val browserIntent = BrowserIntents.createShareImageIntent(
                    title = chooserTitle,
                    text = shareText,
                    mimeType = "image/webp",
                    imageUri = shareImageUri,
            )
            startActivity(browserIntent)
        }
    }

    /**
     * Sets the slider end to the minutes between the first and last refresh time plus one, to
     * match the 1-based mapping. For 10:00 to 10:30 that gives 31, and value 31 maps back to
     * 10:30. Nothing changes when there are no refresh times.
     */
    private fun updateSliderRange() {
        viewModel.getRefreshTimes()?.apply {
            val firstItem = this.first()
            val lastItem = this.last()
            binding.timeSlider.run {
                valueTo = (firstItem.until(lastItem, ChronoUnit.MINUTES).toFloat() + 1)
                stepSize = 1.0f
            }
        }
    }

    private fun exportTrip(exportType: ExportType) {
        val context = requireContext()
        // When the view model returns no export data, no calendar activity is launched.
        viewModel.buildExportData(context, exportType)?.let { resultLauncher.launch(it) }
    }

    /**
     * When Outlook is installed the user picks a calendar type; otherwise the default calendar
     * export runs directly.
     */
    private fun onExportCalendarClicked() {
        val context = requireContext()
        if (OutlookHelper.isOutlookInstalled(context)) {
            showCalendarTypeDialog()
        } else {
            exportTrip(ExportType.Calendar)
        }
    }

    private fun onCalendarTypeSelected(selectedOptionTextRes: Int) {
        when (selectedOptionTextRes) {
            R.string.calendar_name_outlook -> exportTrip(ExportType.Outlook)
            R.string.export_calendar -> exportTrip(ExportType.Calendar)
        }
    }

    private fun showDeleteConfirmDialog() {
        // The dialog text names the trip by the departure and destination of the current header.
        val connection = viewModel.headerLiveData.value
        val tripName = getString(
                R.string.label_departure_destination,
                connection?.departure,
                connection?.destination,
        )
        SimpleDialogFragment.newInstanceWithText(
                requestCode = CONFIRM_DELETE_KEY,
                title = getString(R.string.mytrip_notification_action_removeTrip),
                text = getString(R.string.label_confirm_trip_deletion, tripName),
                0,
                positiveRes = R.string.delete,
        ).apply {
            this@TripCompanionFragment.showDialog(this, SimpleDialogFragment.getTag())
        }
    }

    private fun bindHeader(connection: ConnectionDetailHeaderData) {
        // Layout suppression is lifted before the header data is set, so the new data gets laid
        // out.
        binding.root.setLayoutSuppressed(false)
        binding.header.setData(connection, true)
    }

    private fun onMoreOptionSelected(selectedOptionTextRes: Int) {
        when (selectedOptionTextRes) {
            R.string.label_export_calendar -> onExportCalendarClicked()
            R.string.label_export_share -> {
                // The short link is created off the main thread. Sharing then switches back to
                // Main because it reads the fragment and its view lifecycle, and it is skipped
                // when no link is returned.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                    val shortLink = viewModel.createShortlinkForConnection()
                    if (shortLink != null) {
                        withContext(Dispatchers.Main) {
                            shareTrip(shareText = shortLink)
                        }
                    }
                }
            }

            R.string.delete -> showDeleteConfirmDialog()
        }
    }

    /**
     * ViewState controls only the loading indicators and the list visibility; errors reach the
     * user through userErrors instead.
     */
    private fun applyViewState(viewState: ViewState) {
        when (viewState) {
            is ViewState.Loading -> {
                // In a silent load the header spinner shows only when the swipe refresh spinner is
                // not already running, so at most one of the two indicators is visible.
                if (viewState.isSilent) {
                    binding.screenLoadingView.isVisible = false
                    binding.header.setLoading(!binding.swipeRefreshLayout.isRefreshing)
                } else {
                    // A non-silent load covers the screen with the loading view and clears the
                    // smaller indicators.
                    binding.screenLoadingView.isVisible = true
                    binding.swipeRefreshLayout.isRefreshing = false
                    binding.header.setLoading(false)
                }
            }

            is ViewState.Error -> {
                // ignored
            }

            is ViewState.Success -> {
                binding.tripStateRecyclerView.isVisible = true
                binding.screenLoadingView.isVisible = false
                binding.swipeRefreshLayout.isRefreshing = false
                binding.header.setLoading(false)
                // This releases the transition postponed in onViewCreated.
                startPostponedEnterTransition()
            }
        }
    }

    private fun openTripDetails() {
        // Without a trip id nothing opens.
        viewModel.tripId?.let { tripAppId ->
            showFragment(
                    ConnectionDetailFragment.newInstanceForAppId(tripAppId),
                    ConnectionDetailFragment.getTag(),
                    true,
            )
        }
    }

    private fun showCalendarTypeDialog() {
        ListDialog.apply {
            this@TripCompanionFragment.showDialog(create(
                            R.string.label_export_calendar,
                            listOf(
                                    ListDialog.ListDialogOption(iconId = 0, textId = R.string.calendar_name_outlook),
                                    ListDialog.ListDialogOption(iconId = 0, textId = R.string.export_calendar),
                            ),
                            CALENDAR_TYPE_DIALOG_KEY,
                    ),
                    TAG,
            )
        }
    }

    private fun onActivityResultReceived(activityResult: ActivityResult) {
        // the result is ignored
    }

    private fun deleteTrip() {
        // Deletion runs in the view lifecycle scope. On success the back stack pops to the trips
        // entry, and flag 0 keeps that entry. On failure a long toast is shown and the screen
        // stays.
        viewLifecycleOwner.lifecycleScope.launch {
            if (viewModel.deleteTrip()) {
                parentFragmentManager.popBackStack(TripsFragment.tag, 0)
            } else {
                Toast.makeText(
                        requireContext(),
                        R.string.label_tripsandtickets_delete_unavailable_title,
                        Toast.LENGTH_LONG,
                ).show()
            }
        }
    }

    override fun createBinding(view: View): TripStateBinding = TripStateBinding.bind(view)

    /**
     * Back always returns to the trips entry and reports the press as handled.
     */
    override fun handleBackPressed() = true.also {
        parentFragmentManager.popBackStack(TripsFragment.tag, 0)
    }

    companion object {

        private const val ARG_TRIP_APP_ID = "ARG_TRIP_APP_ID"

        /**
         * The class is named, so its canonical name is non-null. Prefixing every request key with
         * it keeps these keys apart from other fragments' keys.
         */
        private val CLASS_PREFIX = TripCompanionFragment::class.java.canonicalName!!

        private val ERROR_DIALOG_KEY = "${CLASS_PREFIX}REQUEST_KEY_ERROR_DIALOG"

        private val MORE_OPTIONS_DIALOG_KEY = "${CLASS_PREFIX}REQUEST_CODE_MORE_OPTIONS_DIALOG"

        private val CALENDAR_TYPE_DIALOG_KEY = "${CLASS_PREFIX}REQUEST_KEY_CALENDAR_TYPE_DIALOG"

        private val CONFIRM_DELETE_KEY = "${CLASS_PREFIX}REQUEST_KEY_CONFIRM_DELETE_TRIP"

        /**
         * The fragment tag equals the key prefix, the canonical class name.
         */
        fun getTag(): String {
            return CLASS_PREFIX
        }

        fun newInstance(tripAppId: String) = TripCompanionFragment().apply {
            arguments = bundleOf(ARG_TRIP_APP_ID to tripAppId)
        }

        /**
         * Forwards to the private onSliderChanged, which SliderChangeListener cannot call directly
         * because it is a separate class.
         */
        @JvmStatic
        fun onSliderValueChanged(
                tripCompanionFragment: TripCompanionFragment,
                slider: Slider,
                value: Float,
                fromUser: Boolean,
        ) {
            tripCompanionFragment.onSliderChanged(slider, value, fromUser)
        }
    }

    private fun onSliderChanged(
            slider: Slider,
            value: Float,
            fromUser: Boolean,
    ) {
        // Runs for every value change, whether fromUser is true or not, and maps the value with
        // the same 1-based minute offset as the label and the checkbox. Nothing happens when there
        // are no refresh times.
        viewModel.getRefreshTimes()?.let {
            val firstItem = it.first()
            val selectedTime = firstItem.plusMinutes(value.toLong() - 1)
            viewModel.refreshTripCompanionItems(selectedTime)
        }
    }
}

/**
 * Passes slider moves of the trip screen's time slider on to the screen.
 */
class SliderChangeListener(private val fragment: TripCompanionFragment) : Slider.OnChangeListener {

    /**
     * Forwards every change through the static entry point of the companion object.
     */
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) =
        TripCompanionFragment.onSliderValueChanged(fragment, slider, value, fromUser)
}
