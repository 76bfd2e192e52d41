/*
 * Hosts the touch timetable tile grid inside a PlanFragment and serves as the grid's callbacks for
 * edit mode and tile selection. On first creation it installs the grid through VellanixFragment.
 * Grid actions such as delete, rename, change image, add tile and location requests open dialogs.
 * Their answers come back through fragment result listeners registered in onCreate under the
 * companion's request keys. These answers are passed on to the grid controller from
 * VellanixFragment.findCallbacks. Stored tiles are read and written through Tf2UserTilesDbTable,
 * and a preference flag lets the user-tile purge and move succeed only once.
 */
package app.tile.edit

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import app.binding.DarkenerFooterBinding
import app.cylatix.PickDepDestFragment
import app.onboarding.VellanixFragment
import app.tabs.BaseBindingFragment
import app.tiles.store.TileLocation
import pipe.EditModeView
import pipe.TileSelectionCallbacks
import ui.crop.UcropColors
import androidx.core.content.ContextCompat
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import plan.PlanFragment
import tracking.AtiTrackingHelper
import app.location2.LocationService
import app.location2.LocationSettingsResolver
import app.db.tables.Tf2UserTilesDbTable
import app.preferences.VellaNixPrefs
import app.connection.mapper.CoordinateConverter
import app.connection.mapper.DeviceIdentity
import app.extensions.registerPermissionLauncher
import app.extensions.showDialog
import app.ui.helpers.collectWhenStarted
import braredex.ConnectionOverviewFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TimetableTouchPreselectedScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TimetableTouchScreen
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.ubique.sbb.lib.R as UbiqueR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TimetableTouchFragment : BaseBindingFragment<DarkenerFooterBinding>(R.layout.fragment_timetable_touch), PickDepDestFragment.Marker, EditModeView, TileSelectionCallbacks {

    /**
     * Lazy so requireContext runs only after the fragment is attached; its state flow is collected
     * in onViewCreated.
     */
    private val touchViewModel: LocationService by lazy { LocationService.getInstance(requireContext()) }
    private val settingsProvider: VellaNixPrefs by lazy { VellaNixPrefs.Companion.get(requireContext()) }

    /**
     * Launched only when the user picks the positive button of the permission-missing dialog.
     */
    private val locationPermissionLauncher = registerPermissionLauncher(Manifest.permission.ACCESS_FINE_LOCATION, true)

    /**
     * Lazy like the other context-based fields; it is used for inserting and re-reading tiles and
     * for the one-time purge in updateGrid.
     */
    private val locationProvider: Tf2UserTilesDbTable by lazy { Tf2UserTilesDbTable(requireContext()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is null only on a fresh creation, so the default grid is installed
        // once and not again after recreation.
        if (savedInstanceState == null) {
            VellanixFragment.showDefaultEditMode(R.id.vellaNixFragmentContainer, this)
        }
        // Listeners are registered on every creation, recreation included, so dialog answers reach
        // the current instance. Simple dialogs return the string resource of the clicked button
        // under KEY_SIMPLE_DIALOG_RESULT.
        setFragmentResultListener(locationIssuesDialogRequestKey) { _, args -> handleLocationIssuesDialogResult(args.getInt("KEY_SIMPLE_DIALOG_RESULT")) }
        setFragmentResultListener(locationPermissionMissingDialogRequestKey) { _, args -> handleLocationPermissionDialogResult(args.getInt("KEY_SIMPLE_DIALOG_RESULT")) }
        setFragmentResultListener("KEY_FINISHED_EDITING") { _, _ -> VellanixFragment.findCallbacks(this).refreshUserTiles() }
        // Results of the edit grid's dialogs go back to the grid through its controller.
        setFragmentResultListener(deleteTileRequestKey) { _, args ->
            if (args.getInt("KEY_SIMPLE_DIALOG_RESULT") == R.string.delete) VellanixFragment.findCallbacks(this).onTileDeleted()
        }
        // Bundle.getInt yields 0 for a missing key, so any answer other than the remove option
        // opens the image picker, including a bundle without a value.
        setFragmentResultListener(tileImageRequestKey) { _, args ->
            if (args.getInt(ListDialog.KEY_LIST_DIALOG_TEXT_ID_RESULT) == R.string.tf2_user_tile_remove_image) {
                VellanixFragment.findCallbacks(this).resetSelectedTileImage()
            } else {
                VellanixFragment.findCallbacks(this).openImagePicker()
            }
        }
        // A missing line becomes an empty string rather than null before it reaches the
        // controller.
        setFragmentResultListener(ChangeTileTitleDialog.TAG) { _, args ->
            VellanixFragment.findCallbacks(this).updateTileTitle(args.getString("RESULT_FIRST_LINE").orEmpty(), args.getString("RESULT_SECOND_LINE").orEmpty())
        }
        // A result without a place is ignored, so nothing is stored.
        setFragmentResultListener(AddTileDialog.TAG) { _, args ->
            @Suppress("DEPRECATION")
            (args.getParcelable<PlaceDto>("RESULT_SELECTED_PLACE"))?.let { commitPlace(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        (parentFragment as PlanFragment).apply {
            if (selectionPending) {
                AtiTrackingHelper.get(this@TimetableTouchFragment.requireContext()).trackScreen(TimetableTouchScreen)
            } else {
                selectionPending = true
                AtiTrackingHelper.get(this@TimetableTouchFragment.requireContext()).trackScreen(TimetableTouchPreselectedScreen)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection follows the view lifecycle. Every emitted location state makes the controller
        // re-check its edit mode through isEditModeOpen.
        viewLifecycleOwner.collectWhenStarted(touchViewModel.state) {
            VellanixFragment.findCallbacks(this@TimetableTouchFragment).isEditModeOpen()
        }
    }

    override fun connectTiles(departureTileModel: TileLocation, targetTileModel: TileLocation, viaTileModel: TileLocation?) {
        // If either endpoint is unknown, a place picker opens with the known endpoints filled in.
        // For example, an unknown departure with a station target gives the picker a null
        // departure and the station as destination. A null via stays null through takeUnless.
        if (departureTileModel is TileLocation.UnknownLocation || targetTileModel is TileLocation.UnknownLocation) {
            // Unknown tiles are left empty so the user can pick them
            showFragmentInParent(PickDepDestFragment.createForPlaces(departureTileModel.takeUnless { it is TileLocation.UnknownLocation }?.let { it.toPlaceDto() },
                    viaTileModel.takeUnless { it is TileLocation.UnknownLocation }?.let { it.toPlaceDto() },
                    targetTileModel.takeUnless { it is TileLocation.UnknownLocation }?.let { it.toPlaceDto() }), PickDepDestFragment.logTag, true)
        } else {
            // Both endpoints are concrete, so the connection search opens directly. The via place
            // is passed only when a via tile exists.
            showFragmentInParent(
                ConnectionOverviewFragment.newInstance(InputForConnection(departureTileModel.toPlaceDto(), viaTileModel?.toPlaceDto(), destination = targetTileModel.toPlaceDto())),
                ConnectionOverviewFragment.TAG, true
            )
        }
    }

    /**
     * Only the two listed buttons act; any other result, such as a dismissal, does nothing.
     */
    private fun handleLocationPermissionDialogResult(result: Int) {
        when (result) {
            R.string.location_permission_reason_positive_button -> {
                locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            UbiqueR.string.tf2_grid_standort_remove -> {
                exitEditMode()
            }
        }
    }

    private fun handleLocationIssuesDialogResult(result: Int) {
        when (result) {
            // Asks the system to turn on location services for the activity.
            UbiqueR.string.tf2_grid_standort_activate -> {
                LocationSettingsResolver.checkAndPromptLocationSettings(requireActivity())
            }
            UbiqueR.string.tf2_grid_standort_remove -> {
                exitEditMode()
            }
        }
    }

    /**
     * The location tile is switched off in the preferences before the controller is told, so it
     * can read the new setting.
     */
    private fun exitEditMode() {
        settingsProvider.setLocationTileEnabled(false)
        VellanixFragment.findCallbacks(this).isEditModeOpen()
    }

    /**
     * The image path comes from the station's externalId for station tiles and from
     * customImagePath for external tiles, and is null otherwise. The default-coordinates tile is
     * named with the "my location" label instead of its own name.
     */
    private fun TileLocation.toPlaceDto(): PlaceDto {
        val imagePath = if (this is TileLocation.UserLocation.StationLocation) {
            this.externalId
        } else if (this is TileLocation.ExternalLocation) {
            this.customImagePath
        } else {
            null
        }
        val name = if (this is TileLocation.DefaultCoordinatesLocation) {
            getString(R.string.label_mylocation)
        } else {
            locationName
        }


        val place = PlaceDto(name, imagePath, type.type)

        if (this is TileLocation.UserLocation.CoordinateLocation) {
            // Stored tile coordinates are converted through CoordinateConverter before they go
            // into the PlaceDto.
            place.longitude = CoordinateConverter.toCoordinate(this.longitude)
            place.latitude = CoordinateConverter.toCoordinate(this.latitude)
        } else if (this is TileLocation.DefaultCoordinatesLocation) {
            // Placeholder coordinates standing for the current location
            place.latitude = Long.MAX_VALUE
            place.longitude = Long.MAX_VALUE
        }

        return place
    }

    override fun onLocationRequested() {
        // Runtime permissions exist only from Android M, so on older releases only the
        // location-services dialog can apply.
        val dialog = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission dialog sends its answer to handleLocationPermissionDialogResult,
            // while the services dialog sends its answer to handleLocationIssuesDialogResult.
            if (!DeviceIdentity.hasLocationPermission(this.requireContext())) {
                SimpleDialogFragment.newInstance(
                    locationPermissionMissingDialogRequestKey,
                    R.string.tf2_grid_standort_permission_not_given,
                    R.string.location_permission_reason,
                    0,
                    R.string.location_permission_reason_positive_button,
                    UbiqueR.string.tf2_grid_standort_remove
                )
            } else {
                SimpleDialogFragment.newInstance(
                    locationIssuesDialogRequestKey,
                    R.string.label_locationservicenotenabled,
                    UbiqueR.string.tf2_grid_standort_explaination,
                    0,
                    UbiqueR.string.tf2_grid_standort_activate,
                    UbiqueR.string.tf2_grid_standort_remove
                )
            }
        } else {
            SimpleDialogFragment.newInstance(
                locationIssuesDialogRequestKey,
                R.string.label_locationservicenotenabled,
                UbiqueR.string.tf2_grid_standort_explaination,
                0,
                UbiqueR.string.tf2_grid_standort_activate,
                UbiqueR.string.tf2_grid_standort_remove
            )
        }

        showDialog(dialog, SimpleDialogFragment.getTag())
    }

    /** An error of the touch timetable, shown as a plain dialog with its message. */
    fun showErrorDialog(messageRes: Int) {
        // The key is prefixed with the class name like the companion's keys.
        showDialog(SimpleDialogFragment.newInstance(requestKeyPrefix + "KEY_ERROR_DIALOG", messageRes, positiveRes = android.R.string.ok), SimpleDialogFragment.getTag())
    }

    override fun showEditMode(rows: Int) {
        // Passes the grid's row count through to the edit-mode grid in this fragment's container.
        VellanixFragment.showEditMode(R.id.vellaNixFragmentContainer, this, rows)
    }

    override fun updateGrid(rows: Int, columns: Int) {
        val grids = rows
        // Runs on the Default dispatcher because it does database work, inside lifecycleScope so
        // it is cancelled when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            // Once the flag is set, later grid updates skip the purge entirely.
            if (settingsProvider.isPurgedAndMovedUsertiles()) {
                return@launch
            }
            // The flag is set only when the purge reports true, so a false result is retried on
            // the next call. For example, with the flag false and the purge returning true, the
            // flag is stored, the tiles are refreshed and the next call returns at once.
            if (locationProvider.purgeAndMoveUserTiles(grids)) {
                settingsProvider.setPurgedAndMovedUsertiles(true)

                // The refresh touches the UI, so it switches back to the main thread.
                withContext(Dispatchers.Main) { VellanixFragment.findCallbacks(this@TimetableTouchFragment).refreshUserTiles() }
            }
        }
    }

    override fun prepare() {
        // The header's edit button stays hidden while the edit grid is open.
        binding.openEditMode.visibility = View.INVISIBLE
    }

    override fun deleteTile(tile: TileLocation.UserLocation) {
        // The handler in onCreate acts only when the returned button is R.string.delete.
        showDialog(SimpleDialogFragment.newInstance(deleteTileRequestKey, R.string.tf2_user_tile_delete_confirmation, 0, 0, R.string.delete), SimpleDialogFragment.getTag())
    }

    override fun onEditTitle(tile: TileLocation.UserLocation) {
        // Prefills the first line with the custom title, or the location name if there is none,
        // and the second line with the custom subtitle or an empty string.
        showDialog(ChangeTileTitleDialog.newInstance(tile.customTitle ?: tile.locationName, tile.customSubTitle.orEmpty()), ChangeTileTitleDialog.TAG)
    }

    override fun onAddPicture() {
        val options = listOf(
            ListDialog.ListDialogOption(R.drawable.ic_delete, R.string.tf2_user_tile_remove_image),
            ListDialog.ListDialogOption(R.drawable.ic_document_image, R.string.tf2_user_tile_change_image)
        )
        // The chosen option's text id comes back under KEY_LIST_DIALOG_TEXT_ID_RESULT and is
        // handled in onCreate.
        showDialog(ListDialog.create(R.string.tf2_user_tile_change_image, options, tileImageRequestKey), ListDialog.TAG)
    }

    override fun addTile(column: Int, row: Int, rowSpan: Int, columnSpan: Int) {
        // The picked place comes back through the AddTileDialog.TAG listener and goes to
        // commitPlace.
        showDialog(AddTileDialog.newInstance(), AddTileDialog.TAG)
    }

    /** The place picked for a "+" slot is stored as a user tile and handed to the edit grid. */
    private fun commitPlace(place: PlaceDto) {
        val tile = app.connection.UserTile.fromPlaceDto(place)
        // A null id means the insert produced nothing, so the grid is left unchanged.
        val id = locationProvider.insertTile(tile) ?: return
        // The tile is re-read from the table so the grid gets the stored form; if it cannot be
        // found, nothing is committed.
        val model = locationProvider.findById(id)?.toPlaceItem() ?: return
        val context = requireContext()
        VellanixFragment.findCallbacks(this).onTileCommitted(
            model, ContextCompat.getColor(context, R.color.tf2_white), ContextCompat.getColor(context, R.color.tf2_white),
            ContextCompat.getColor(context, R.color.colorPrimary), 0
        )
    }

    override val imageCaptureProvider: String
        get() = requireContext().packageName + ".fileprovider"

    override val colorPalette: UcropColors
        get() = requireContext().let {
            // The crop screen gets the app's primary, primary dark and white colors.
            UcropColors(ContextCompat.getColor(it, R.color.colorPrimary), ContextCompat.getColor(it, R.color.app_primary_dark), ContextCompat.getColor(it, R.color.tf2_white))
        }

    override fun createBinding(container: View): DarkenerFooterBinding {
        return DarkenerFooterBinding.bind(container)
    }

    override fun resetView() {
        // Hands the header's logo and edit button to the controller each time the view is reset.
        VellanixFragment.findCallbacks(this).bindHeaderViews(
            binding.logo,
            binding.openEditMode,
        )
    }

    override fun handleBackPressed(): Boolean {
        // The back press result is whatever the controller reports from isEditModeOpen.
        return VellanixFragment.findCallbacks(this).isEditModeOpen()
    }

    companion object Factory {

        /**
         * canonicalName is non-null for this named top-level class, so every key below starts with
         * the full class name.
         */
        private val requestKeyPrefix = TimetableTouchFragment::class.java.canonicalName!!

        /**
         * The prefix keeps these result keys apart from other keys under the same fragment
         * manager.
         */
        private val locationIssuesDialogRequestKey = requestKeyPrefix + "KEY_LOCATION_ISSUES_DIALOG_REQUEST_CODE"
        private val deleteTileRequestKey = requestKeyPrefix + "KEY_DELETE_TILE"
        private val tileImageRequestKey = requestKeyPrefix + "KEY_TILE_IMAGE"
        private val locationPermissionMissingDialogRequestKey = requestKeyPrefix + "KEY_LOCATION_PERMISSION_MISSING_DIALOG_REQUEST_CODE"

        fun create(): TimetableTouchFragment {
            return TimetableTouchFragment()
        }

    }

}
