/*
 * Shows one departure table card: a header, then departure rows, an error, or a prompt to fix
 * location access. The view model first loads the table by id and then its departures, reporting
 * through state; renderState turns each state into header text and view visibility. Reloads come
 * from onItemUpdated, refreshContent, permission and settings results, and location-state changes,
 * each passing whether location is permitted and enabled at that moment. The hide button removes
 * the table and waits for refreshFlow, and departure rows open journey details in the tab root's
 * child fragment manager.
 */
package seldelix

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding.DepartureTablesBinding
import app.connection.mapper.DeviceIdentity
import app.data.MobservRepository
import app.db.tables.DepartureTablesDbTable
import app.extensions.registerPermissionLauncher
import app.extensions.zipWithNext
import app.location2.LocationService
import app.location2.LocationSettingsResolver
import app.location2.LocationStatus
import app.modules.DynamicModuleFragment
import app.modules.DynamicModulesManager
import app.tripdetails.ConnectionDetailsFragment
import app.ui.helpers.collectWhenResumed
import app.ui.helpers.isNotNullOrEmpty
import app.ui.helpers.setLoading
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.DepartureModel
import ch.sbb.mobile.android.vnext.main.plan.modules.norvirio.table.DepartureTableRow
import kotlinx.coroutines.launch
import state.ViewState2

class DepartureTableFragment : DynamicModuleFragment<DepartureTablesBinding>(R.layout.fragment_departure_table) {

    /**
     * The factory lambda runs only when the view model is first accessed, in onCreate, when
     * requireContext is valid. The services are shared instances from getInstance, while the
     * DepartureTablesDbTable is created new.
     */
    private val viewModel by viewModels<DepartureTableViewModel> {
        DepartureTableViewModel.Factory(
            MobservRepository.getInstance(requireContext()),
            LocationService.getInstance(requireContext()),
            DepartureTablesDbTable(requireContext()),
            DynamicModulesManager.getInstance(requireContext())
        )
    }

    /**
     * Initialised with the fragment, so the launcher exists before onCreate. Its callback reloads
     * through refreshContent, which reads the new location state.
     */
    private val locationPermissionLauncher: ActivityResultLauncher<String> =
        registerPermissionLauncher(Manifest.permission.ACCESS_FINE_LOCATION, true, {
            refreshContent()
        })

    /**
     * registerForActivityResult must be called before the fragment is created, and a property
     * initialiser meets that rule. This launcher receives the result of the location-settings
     * dialog started through LocationSettingsResolver.
     */
    private val intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            refreshOnResult(result)
        }

    private fun refreshOnResult(result: ActivityResult) {
        // Only a confirmed settings change reloads. A cancelled dialog leaves the current state
        // shown.
        if (result.resultCode == Activity.RESULT_OK) {
            refreshContent()
        }
    }

    override fun onItemUpdated(id: Long) {
        // Location availability is read at call time, so a reload reflects permission or settings
        // changes made since the last load.
        viewModel.loadDepartureTable(id, DeviceIdentity.isLocationPermissionAndEnabled(requireContext()))
    }

    /**
     * Click listeners and collectors are tied to viewLifecycleOwner, so they end with the view
     * rather than with the fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.changeLocationSettingsButton.setOnClickListener {
            onLocationButtonClick(it)
        }

        binding.hideDepartureTablesButton.setOnClickListener {
            onHideButtonClick(binding, it)
        }

        viewLifecycleOwner.collectWhenResumed(viewModel.state, block = ::renderState)

        // Each refresh emission reports the module visible and stops the hide button's spinner,
        // which onHideButtonClick started.
        viewLifecycleOwner.collectWhenResumed(viewModel.refreshFlow) {
            dynamicModulesOwner.onChildVisible()
            binding.hideDepartureTablesButton.setLoading(false)
        }

        // From each (old, new) pair only the older state is kept. The reload therefore fires when
        // the previous state was PERMISSION_DENIED or OFF, for example after permission is granted
        // or location is switched on.
        viewLifecycleOwner.collectWhenResumed(
            LocationService.getInstance(requireContext()).state
                .zipWithNext { old, new -> old }
        ) { locationState ->
            if (locationState === LocationStatus.PERMISSION_DENIED || locationState === LocationStatus.OFF) {
                refreshContent()
            }
        }
    }

    private fun onLocationButtonClick(@Suppress("UNUSED_PARAMETER") it: View) {
        // With permission granted and location enabled neither branch matches, so the click does
        // nothing.
        when {
            // A missing permission is handled first; the device location setting is requested only
            // once permission is granted.
            !DeviceIdentity.hasLocationPermission(requireContext()) -> {
                locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            !DeviceIdentity.isLocationEnabled(requireContext()) -> {
                // The settings request suspends, so it runs in the view lifecycle scope and is
                // cancelled with the view.
                viewLifecycleOwner.lifecycleScope.launch {
                    LocationSettingsResolver.requestLocationSettings(requireActivity(), intentSenderLauncher)
                }
            }
        }
    }

    private fun onHideButtonClick(binding: DepartureTablesBinding, @Suppress("UNUSED_PARAMETER") it: View) {
        // The spinner stays until refreshFlow emits after the table is removed.
        binding.hideDepartureTablesButton.setLoading(true)
        viewModel.removeDepartureTable()
    }

    /**
     * Called for every emission of viewModel.state. Each branch sets the loading indicator, the
     * list, the error view and the location group, so nothing from the previous state stays
     * visible.
     */
    private fun renderState(state: ViewState2<DepartureTableData>) {
        updateHeader(state)

        // Content states already show data, so a reload only shows the small silent indicator.
        // When the owner cannot show content yet, the flag is passed to the owner instead of
        // toggling the view.
        val silentLoading = state is ViewState2.Content
        if (dynamicModulesOwner.canShowContent()) {
            binding.silentLoadingView.isVisible = silentLoading
        } else {
            dynamicModulesOwner.onStateChanged(silentLoading)
        }

        when (state) {
            is ViewState2.Empty -> {
                // Empty means the first load is in progress. The list is made invisible rather
                // than gone so the card keeps its height while loading.
                binding.loadingView.contentLoading = true
                binding.norviRioDepartures.isInvisible = true
                binding.locationInsufficientGroup.isGone = true
                binding.errorView.isGone = true
            }
            is ViewState2.WithData -> {
                binding.loadingView.contentLoading = false
                binding.locationInsufficientGroup.isGone = true
                binding.errorView.isGone = true
                binding.norviRioDepartures.isVisible = true

                showDepartures(state.data)
            }
            is ViewState2.Failure -> {
                showError(state.exception)
            }
        }
    }

    private fun showDepartures(data: DepartureTableData) {
        // The title with direction is used only when a direction exists. This overwrites the
        // station text that updateHeader set for the same state.
        binding.norviRioStation.text =
            if (data.direction == null)
                data.stationName
            else
                getString(R.string.planning_modul_departure_table_title_with_direction, data.stationName, data.direction)

        // The first row stays in place
        binding.norviRioDepartures.children.drop(1).toList().forEach { binding.norviRioDepartures.removeView(it) }

        // An empty list is shown as error VXA-7013, titled with the station and, when present, the
        // direction.
        if (data.departures.isEmpty()) {
            showNoDeparturesError(
                UserFacingException.createWithCode("VXA-7013", false),
                data.stationName,
                data.direction
            )
        } else {
            // Each departure gets a new row, added after the kept first row in list order; tapping
            // the row opens that departure's details.
            data.departures.forEach { departure ->
                DepartureTableRow(requireContext()).apply {
                    setDeparture(departure)
                    setOnClickListener { onDepartureClick(departure, it) }
                }.also { row ->
                    binding.norviRioDepartures.addView(row)
                }
            }
        }
    }

    private fun onDepartureClick(departure: DepartureModel, @Suppress("UNUSED_PARAMETER") it: View) {
        openDepartureDetails(departure)
    }

    private fun openDepartureDetails(departure: DepartureModel) {
        val trainRefreshId = departure.journeyInformationRefreshUrl
        val tabRootFragment = findRootFragment()
        // Details open only when the departure carries a refresh URL and there is a parent whose
        // child fragment manager hosts the details screen. Otherwise the click does nothing.
        if (trainRefreshId != null && tabRootFragment != null) {
            val detailsFragment = ConnectionDetailsFragment.newInstanceForJourney(trainRefreshId)
            val tag = ConnectionDetailsFragment.tag
            showFragment(detailsFragment, tag, true, fragmentManager = tabRootFragment.childFragmentManager)
        }
    }

    /**
     * This is the single reload path used by retries, permission and settings results, and
     * location-state changes. Location availability is read anew on every call.
     */
    override fun refreshContent() {
        viewModel.loadDepartures(DeviceIdentity.isLocationPermissionAndEnabled(requireContext()))
    }

    private fun showError(error: UserFacingException) {
        // Every failure first hides the list and the loading indicator, then picks the error view
        // to show.
        binding.loadingView.contentLoading = false
        binding.norviRioDepartures.isGone = true

        when {
            // VXA-7009 shows the location-settings group instead of the generic error view. The
            // button there resolves either the permission or the device setting.
            error.clientErrorCode == "VXA-7009" -> {
                binding.errorView.isGone = true
                binding.locationInsufficientGroup.isVisible = true
            }
            // Errors flagged consumable with a code render as given. All others are shown as a
            // generic no-departures error with a retry and no station title.
            error.isConsumableErrorWithCode -> {
                binding.locationInsufficientGroup.isGone = true
                binding.errorView.isVisible = true
                binding.errorView.showError(error.toUiError()) {
                    refreshContent()
                }
            }
            else -> showNoDeparturesError(error, null, null)
        }
    }

    /**
     * The station names only shape the title. For example, stationName X with direction Y gives
     * the from-to title with X and Y, while X with a null direction gives the single-station
     * title.
     */
    private fun showNoDeparturesError(error: UserFacingException, fromStation: String?, toStation: String?) {
        // Every no-departures error gets a retry, and the callback below reloads through
        // refreshContent.
        error.hasRetry = true

        // With no origin station the title set on the exception stays unchanged. A direction
        // without an origin also keeps it.
        when {
            isNotNullOrEmpty(fromStation) && isNotNullOrEmpty(toStation) -> {
                error.setTitle(getString(R.string.label_departure_table_none_from_to, fromStation, toStation))
            }
            isNotNullOrEmpty(fromStation) && toStation.isNullOrEmpty() -> {
                error.setTitle(getString(R.string.label_departure_table_none_ohne_richtung, fromStation))
            }
        }

        binding.loadingView.contentLoading = false
        binding.locationInsufficientGroup.isGone = true
        binding.norviRioDepartures.isGone = true
        binding.errorView.isVisible = true
        binding.errorView.showError(error.toUiError()) {
            refreshContent()
        }
    }

    /**
     * Title and station line come from viewModel.departureTable, the stored configuration, rather
     * than from the loaded departures. The load state matters only for current-location tables.
     */
    private fun updateHeader(state: ViewState2<DepartureTableData>) {
        val headerData = viewModel.departureTable

        val title: String
        val station: String?

        when {
            headerData?.isFromCurrentLocation == true -> {
                title = getString(R.string.planning_modul_departure_table_header_current_location)
                // For a current-location table the station line follows the load state. VXA-7009
                // means the location could not be used, and other failures leave the station line
                // empty.
                station = when (state) {
                    is ViewState2.Empty -> getString(R.string.label_locationbeingdetermined)
                    is ViewState2.WithData -> state.data.stationName
                    is ViewState2.Failure -> if (state.exception.clientErrorCode == "VXA-7009") {
                        getString(R.string.label_location_unknown)
                    } else {
                        null
                    }
                }
            }
            // This branch is also taken while departureTable is null, giving the station title
            // with a null station line.
            headerData?.directionStation == null -> {
                title = getString(R.string.planning_modul_departure_table_header_station)
                station = headerData?.departureStation?.displayName
            }
            else -> {
                // Here headerData is non-null, because a null value would have matched the branch
                // above. Either display name may still be null.
                title = getString(R.string.planning_modul_departure_table_header_station)
                station = getString(
                    R.string.planning_modul_departure_table_title_with_direction,
                    headerData.departureStation?.displayName,
                    headerData.directionStation?.displayName
                )
            }
        }

        binding.norviRioTitle.text = title
        binding.norviRioStation.text = station

        // The whole card is read as one accessibility node, so its description joins title and
        // station with a single space and drops the space when the station is null or empty.
        binding.root.contentDescription = buildString {
            append(title)
            if (isNotNullOrEmpty(station)) {
                append(" ")
                append(station)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key yields 0 from getLong. Use newInstance so the id is always set.
        val departureTableId = requireArguments().getLong("ARG_DEPARTURE_TABLE_ID")
        // The load starts in onCreate rather than onViewCreated, so it runs once per fragment
        // instance and is not repeated when only the view is recreated.
        viewModel.loadDepartureTable(departureTableId, DeviceIdentity.isLocationPermissionAndEnabled(requireContext()))
    }

    override fun createBinding(view: View): DepartureTablesBinding {
        return DepartureTablesBinding.bind(view)
    }

    companion object Factory {
        /**
         * The non-null assertion holds because a named top-level class always has a canonical
         * name.
         */
        private val CANONICAL_NAME: String = DepartureTableFragment::class.java.canonicalName!!

        /**
         * The id is passed in the arguments Bundle, so it is kept when the system recreates the
         * fragment.
         */
        fun newInstance(departureTableId: Long): DepartureTableFragment {
            val fragment = DepartureTableFragment()
            fragment.arguments = bundleOf(
                "ARG_DEPARTURE_TABLE_ID" to departureTableId
            )

            return fragment
        }
    }
}
