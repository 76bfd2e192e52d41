/*
 * Lets the user fill in a departure, optional vias and a destination in a CylaTixView, while a
 * list below offers searched places and the current location. Each edit starts a local search in
 * PickDepDestViewModel, and the view's delayed callback starts a remote one. A list tap or a
 * changed connection goes through handleConnection, which fills the focused field. Once departure
 * and destination are set and no field has focus, it either opens the connection overview or pops
 * back. The parent fragment found through Marker lends its toolbar and darkener for the hand-over
 * animations, which a back-stack listener drives. Location status updates fill the fields that
 * stand for the current location.
 */
package app.cylatix

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.drawToBitmap
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.transition.TransitionInflater
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.uicomponents.views.DarkenerView
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar
import ch.ubique.geo.location.exceptions.NoLocationException
import app.dates.AccessibilityHelper
import app.data.MobservRepository
import app.db.tables.SearchedPlacesDbTable
import app.extensions.registerForPermission
import app.extensions.showDialog
import app.ui.helpers.dpToPx
import app.ui.helpers.getDrawableOrThrow
import app.ui.helpers.onEachWhenResumed
import app.ui.helpers.onEachWhenStarted
import itemtouch.SwipeDragCallback
import app.location.LocationAdapter
import app.location2.LocationService
import app.location2.LocationStatus
import braredex.ConnectionOverviewFragment
import permission.PermissionReasonDialog
import picker.PlacePickerHostFragment
import app.search.item.LocationItem
import app.search.item.NamedItem
import app.tabs.BaseBindingFragment
import app.binding.DepDestPickBinding

/**
 * Both factories set the focus and location-option arguments. onCreate and onViewCreated cast
 * these without a fallback, so an instance made any other way throws there.
 */
class PickDepDestFragment : BaseBindingFragment<DepDestPickBinding>(R.layout.fragment_pick_dep_dest) {

    /**
     * A parent fragment implements this so parentPicker can find it; the first such fragment in
     * the parent manager wins.
     */
    interface Marker

    /**
     * A parent implementing this seeds the fields in onViewCreated and can get the finished
     * connection back when it is on top of the back stack again.
     */
    interface InputForConnectionProvider {
        fun isViasEnabled(): Boolean
        fun getInputForConnection(): InputForConnection
        fun setInputForConnection(inputForConnection: InputForConnection)
    }

    /**
     * Only DISABLED has an effect: onCreate then turns vias off in the view model.
     */
    enum class LocationOption {
        NORMAL,
        DISABLED
    }

    companion object {

        /**
         * Used as the fragment result key in handleConnection and as the back-stack name that the
         * listener treats as this screen.
         */
        val logTag: String = PickDepDestFragment::class.java.canonicalName!!

        /**
         * Keys of the argument bundle; the focus and option entries hold serializable enums.
         */
        private const val ARG_PLACE_DEPARTURE = "ARG_PLACE_DEPARTURE"
        private const val ARG_PLACE_VIA = "ARG_PLACE_VIA"
        private const val ARG_PLACE_DESTINATION = "ARG_PLACE_DESTINATION"
        private const val ARG_FOCUSED_INPUT_FIELD = "ARG_FOCUSED_INPUT_FIELD"
        private const val ARG_LOCATION_OPTION = "ARG_LOCATION_OPTION"

        /**
         * The departure field is focused when no departure is given, otherwise the destination
         * field.
         */
        fun createForPlaces(departure: PlaceDto?, via: PlaceDto?, destination: PlaceDto?): PickDepDestFragment {
            // Always uses LocationOption.NORMAL. A via given here lands in VIA1 through
            // loadArgumentPlaces.
            return PickDepDestFragment().apply {
                arguments = bundleOf(
                        ARG_PLACE_DEPARTURE to departure,
                        ARG_PLACE_VIA to via,
                        ARG_PLACE_DESTINATION to destination,
                        ARG_FOCUSED_INPUT_FIELD to if (departure == null) CylaTixView.InputFieldType.DEPARTURE else CylaTixView.InputFieldType.DESTINATION,
                        ARG_LOCATION_OPTION to LocationOption.NORMAL
                )
            }
        }

        /**
         * Passes no places, so loadArgumentPlaces reads three nulls.
         */
        fun createWithFocus(focusedInputFieldType: CylaTixView.InputFieldType, locationOption: LocationOption = LocationOption.NORMAL): PickDepDestFragment {
            return PickDepDestFragment().apply {
                arguments = bundleOf(
                        ARG_FOCUSED_INPUT_FIELD to focusedInputFieldType,
                        ARG_LOCATION_OPTION to locationOption
                )
            }
        }
    }

    /**
     * An inner class, so each callback reaches this fragment's viewModel. One instance serves both
     * the adapter and the swipe callback.
     */
    inner class PlaceListCallbacks : LocationAdapter.Listener {

        /**
         * onPlaceClicked returning false together with a connection present means the selection
         * completed a connection, which is then handled directly.
         */
        override fun onLocationSelected(position: Int) {
            val placeSelected = viewModel.onPlaceClicked(position)
            val validConnection = viewModel.connectionData.value
            if (!placeSelected && validConnection != null) {
                handleConnection(validConnection)
            }
        }

        /**
         * The swipe-delete and favorite callbacks are crossed over in name: onFavoriteToggled
         * deletes and onLocationSelectedToggle toggles the favorite.
         */
        override fun onFavoriteToggled(position: Int) {
            viewModel.onPlaceDeleted(position)
        }

        override fun onCurrentLocationSelected() {
            viewModel.onLocationClicked(requireActivity())
        }

        override fun onLocationSelectedToggle(position: Int) {
            viewModel.toggleFavorite(position)
        }
    }

    /**
     * Lazy and built with requireContext. It is first read after attach, either by the view model
     * factory or by the state collection.
     */
    private val locationRepository: LocationService
            by lazy {
                LocationService.getInstance(requireContext())
            }

    /**
     * Retrieves the parent fragment picking a place in order to receive callbacks from that parent.
     */
    private val parentPicker: BaseBindingFragment<*>?
            by lazy { parentFragmentManager.fragments.find { it is Marker } as? BaseBindingFragment<*> }

    /**
     * Like parentPicker, these are resolved on first use and then kept. Each is null when there is
     * no parent picker or its view lacks that view, which makes the darkener helpers return early.
     */
    private val toolbar: SbbToolbar?
            by lazy { parentPicker?.view?.findViewById<SbbToolbar>(ch.ubique.sbb.lib.R.id.toolbar) }

    private val darkener: DarkenerView?
            by lazy { parentPicker?.view?.findViewById<DarkenerView>(R.id.darken) }

    /**
     * Created on first access, which onCreate forces through setViaEnabled.
     */
    private val viewModel: PickDepDestViewModel by viewModels {
        val context = requireContext()
        PickDepDestViewModel.PickDepDestViewModelFactory(
                this,
                locationRepository,
                SearchedPlacesDbTable(context),
                MobservRepository.getInstance(context),
                context
        )
    }

    private lateinit var placeAdapter: LocationAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Set once a location prefetch has been started, and reset by onViewCreated and by every
     * UNKNOWN state. updateLocationStateOf uses it to choose how NOT_FOUND is shown.
     */
    private var isNavigatingBack = false
    /**
     * Launched only from the fragment result listener registered in onCreate.
     */
    private val locationPermissionLauncher = registerForPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * Set by registerBackStackListener in onViewCreated. onDestroyView reads it, so it must be
     * assigned by then.
     */
    private lateinit var enterExitAnimationListener: FragmentManager.OnBackStackChangedListener
    /**
     * The snapshot showDarkener hands to the darkener. It is taken in onPause and again in
     * openPicker, and stays null until the first of these.
     */
    private var cachedContentBitmap: Bitmap? = null

    override fun createBinding(view: View): DepDestPickBinding {
        return DepDestPickBinding.bind(view)
    }

    /**
     * Enter and exit both inflate the platform's empty transition, so the fragment swap itself has
     * no animation; the toolbar and darkener calls below animate instead.
     */
    override fun getEnterTransition(): Any {
        return TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.no_transition)
    }

    override fun getExitTransition(): Any? {
        return TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.no_transition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter and touch helper are made once per fragment here and are attached to each
        // new RecyclerView in onViewCreated.
        val listener = PlaceListCallbacks()
        placeAdapter = LocationAdapter(listener)
        itemTouchHelper = ItemTouchHelper(SwipeDragCallback(listener))

        // The result bundle is ignored; any result under this key starts the location permission
        // request.
        setFragmentResultListener("PERMISSION_BUTTON_CLICKED_RESULT") { _, _ ->
            locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // Vias are disabled only for LocationOption.DISABLED; the argument is required and its
        // absence throws on the cast.
        viewModel.setViaEnabled(
                requireArguments().getSerializable(ARG_LOCATION_OPTION) as LocationOption != LocationOption.DISABLED
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is registered in onViewCreated, so it is removed here to match the view
        // lifecycle and avoid duplicates on view recreation.
        parentFragmentManager.removeOnBackStackChangedListener(enterExitAnimationListener)
    }

    override fun onPause() {
        super.onPause()
        // drawToBitmap throws on a view that has not been laid out, hence the check; the bitmap is
        // later shown by the darkener as a snapshot of this screen.
        if (binding.contentLayout.isLaidOut) {
            // If the view was never laid out, the earlier snapshot, or null, is kept.
            cachedContentBitmap = binding.contentLayout.drawToBitmap()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered first and on every view creation, matching the removal in onDestroyView.
        registerBackStackListener()

        // If there is a field that is focused by default set that here.
        val focusedInputFieldType = requireArguments().getSerializable(ARG_FOCUSED_INPUT_FIELD) as CylaTixView.InputFieldType
        // A provider parent takes precedence, and any places passed as arguments are then ignored.
        if (parentPicker is InputForConnectionProvider) {
            restoreFromInputProvider(parentPicker as InputForConnectionProvider, focusedInputFieldType)
        } else {
            // Places passed as arguments get restored here.
            loadArgumentPlaces(focusedInputFieldType)
        }

        // Connection changes are only handled once the view has been laid out.
        var listenForInputForConnectionChanges = false
        binding.apply {
            // Inside binding.apply a bare toolbar is the binding's own, so the qualified property
            // is needed to copy the parent's title. With no parent toolbar or title, the own title
            // stays.
            this@PickDepDestFragment.toolbar?.title?.let { title ->
                this.toolbar.title = title
            }

            pickLocationLayout.recyclerView.adapter = placeAdapter
            pickLocationLayout.recyclerView.addItemDecoration(
                    DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                        setDrawable(requireContext().getDrawableOrThrow(R.drawable.divider_recyclerview_cloud_or_iron_horizontal))
                    }
            )
            // Enables the swipe and drag gestures, which end in PlaceListCallbacks.
            itemTouchHelper.attachToRecyclerView(pickLocationLayout.recyclerView)

            // LiveData delivers its current value on observe; the flag set in view.post filters
            // out that first delivery.
            viewModel.connectionData.observe(viewLifecycleOwner) { inputForConnection ->
                if (listenForInputForConnectionChanges) {
                    handleConnection(inputForConnection)
                }
            }
            // Shows the view's loading indicator for as long as the view model reports loading.
            viewModel.isLoading.observe(viewLifecycleOwner) { isQueryingTimetable ->
                cylaTixView.setLoadingVisible(isQueryingTimetable)
            }

            cylaTixView.setAfterTextChangedListener(
                    object : CylaTixView.AfterTextChangedListener {
                        // The edited field becomes the focused one first, so the deselection and
                        // the local search both apply to it.
                        override fun onInputTextEdited(originChanged: Boolean, inputFieldType: CylaTixView.InputFieldType, text: String) {
                            viewModel.setFocusedInputFieldType(inputFieldType)
                            if (originChanged) {
                                // force deselection of current place.
                                viewModel.selectPlace(null)
                            }
                            viewModel.processLocalSearchQuery(text, inputFieldType.isVia)
                        }

                        override fun onFocusCleared() {
                            // Retries only when no place is focused; with a focused place nothing
                            // happens.
                            when (viewModel.getFocusedPlace()) {
                                null -> {
                                    viewModel.retrySearch()
                                }
                            }
                        }

                        override fun onEditorDone() {
                            // Unlike onFocusCleared, this retries whatever is focused.
                            viewModel.retrySearch()
                        }

                        override fun onDelayedTextChanged(inputFieldType: CylaTixView.InputFieldType, text: String) {
                            // The remote search runs only from this delayed callback, while the
                            // local one runs on every edit.
                            viewModel.processRemoteSearchQuery(text, inputFieldType.isVia)
                        }
                    }
            )
            cylaTixView.requestInputFocus(focusedInputFieldType)

            // The back-stack check is made once per view creation, not again for each location
            // state.
            val fragmentManager = parentFragmentManager
            // The previous back-stack entry is read, so with a single entry (count 1) this is
            // false rather than indexing at -1.
            val wouldBackReturnToFragment = fragmentManager.backStackEntryCount >= 2 &&
                    fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 2).name == PlacePickerHostFragment.TAG

            // Reset on each new view, so a recreated view may start another prefetch.
            isNavigatingBack = false
            // The state flow is collected only while resumed, so leaving and returning to the
            // screen replays the current state and may trigger another prefetch.
            viewLifecycleOwner.onEachWhenResumed(locationRepository.state) { state ->
                if (state == LocationStatus.UNKNOWN) {
                    // Each UNKNOWN allows one new prefetch below.
                    isNavigatingBack = false
                }
                // When going back would land on the place picker host, a NOT_FOUND state only
                // refreshes the list and leaves the field states alone.
                if (state == LocationStatus.NOT_FOUND && wouldBackReturnToFragment) {
                    viewModel.refreshItems()
                } else {
                    // Called before the flag flips, so a first NOT_FOUND marks the fields LOADING.
                    // Trace: NOT_FOUND with the flag false shows LOADING, sets the flag and
                    // prefetches. If that throws NoLocationException, the current state is applied
                    // again with the flag true, which shows OLD or NOT_FOUND and clears the field.
                    updateLocationStateOf(state, isNavigatingBack)
                    when (state) {
                        LocationStatus.UNKNOWN,
                        LocationStatus.NOT_FOUND -> {
                            // The location is only requested once until the state is reset.
                            if (!isNavigatingBack) {
                                isNavigatingBack = true
                                try {
                                    // Only NoLocationException is caught here; other exceptions
                                    // are not handled in this block.
                                    locationRepository.prefetchLocation()
                                } catch (e: NoLocationException) {
                                    updateLocationStateOf(locationRepository.state.value, isNavigatingBack)
                                    viewModel.refreshItems()
                                }
                            }
                        }
                        else ->
                            viewModel.refreshItems()
                    }
                }
            }

            viewModel.getItems().observe(viewLifecycleOwner) {
                // Each new list also announces its result count. For example, three named places
                // plus one other row announce 3.
                placeAdapter.submitList(it)
                // Only named and location items count as results in the announced number; other
                // list rows are excluded.
                val itemCount = it.count { item ->
                    item is NamedItem || item is LocationItem
                }
                AccessibilityHelper.announce(
                        binding.pickLocationLayout.recyclerView,
                        getString(R.string.accessibility_number_of_search_results, itemCount.toString()),
                        false
                )
            }

            // Each request shows the reason dialog. The permission itself is launched only by the
            // fragment result handled in onCreate.
            viewLifecycleOwner.onEachWhenStarted(viewModel.permissionRequests) {
                this@PickDepDestFragment.showDialog(
                        PermissionReasonDialog.newInstance(Manifest.permission.ACCESS_FINE_LOCATION),
                        PermissionReasonDialog.getClassName()
                )
            }
        }

        // Posting defers the flag until after the first layout pass, so the connection value the
        // ViewModel already holds when observation starts is not handled as a fresh user
        // selection.
        view.post {
            listenForInputForConnectionChanges = true
        }
    }

    private fun registerBackStackListener() {
        // The listener shows or hides the darkener depending on which entry is on top of the back
        // stack; an empty back stack is ignored.
        enterExitAnimationListener = FragmentManager.OnBackStackChangedListener {
            if (parentFragmentManager.backStackEntryCount == 0)
                return@OnBackStackChangedListener

            // The top entry is the one at the last index, and its name decides the branch.
            val topBackStackEntry = parentFragmentManager.getBackStackEntryAt(parentFragmentManager.backStackEntryCount - 1)

            // This fragment is on top again, so the parent's darkened overlay is removed.
            if (topBackStackEntry.name == logTag) {
                hideDarkener()
            } else {
                // Once any other entry is on top, the listener unregisters itself, so the darkener
                // hand-off and write-back happen at most once per registration.
                parentFragmentManager.removeOnBackStackChangedListener(enterExitAnimationListener)
                // Without a parent picker the listener has already been removed and nothing else
                // happens.
                val picker = parentPicker ?: return@OnBackStackChangedListener
                // Compared with the parent picker's canonical class name, so the parent's entry
                // must carry that name for the darkener and the write-back to run.
                if (topBackStackEntry.name == picker.javaClass.canonicalName) {
                    showDarkener()
                    // Returning to the parent picker copies the current connection into the parent
                    // when it can receive it, so edits made here survive the pop.
                    val validConnection = viewModel.connectionData.value
                    if (validConnection != null) {
                        (picker as? InputForConnectionProvider)?.setInputForConnection(validConnection)
                    }
                }
            }
        }
        parentFragmentManager.addOnBackStackChangedListener(enterExitAnimationListener)
    }

    /**
     * hideDarkener and showDarkener call transitionToolbar in opposite directions: here on this
     * screen's toolbar with the parent's toolbar as argument, and in showDarkener the other way
     * round.
     */
    private fun hideDarkener() {
        // In this case there is no parent picker available.
        if (toolbar == null || darkener == null) {
            return
        }
        // The lazy values cannot change after the check above, so the !! holds.
        binding.toolbar.transitionToolbar(toolbar!!)
        darkener?.hide()
    }

    private fun showDarkener() {
        // In this case there is no parent picker available.
        if (toolbar == null || darkener == null) {
            return
        }
        // The -12 dp value is handed to the darkener along with the snapshot; the bitmap may be
        // null when the view was never laid out before pausing.
        darkener?.show(cachedContentBitmap, (-12).dpToPx(requireContext()))
        toolbar!!.transitionToolbar(binding.toolbar)
        darkener?.showAnimated()
    }

    /**
     * Reached from handleConnection only when the parent is a PlacePickerHostFragment.
     */
    private fun openPicker(connectionDto: InputForConnection) {
        // In this case there is no parent picker available.
        if (toolbar == null || darkener == null) {
            return
        }
        val picker = parentPicker ?: return
        toolbar!!.focusBackButton()

        // The darkener is first animated out and then shown again with a fresh snapshot. After
        // that the parent is covered and the overview is added.
        darkener?.hideAnimated()
        // The snapshot is retaken right before covering, so the darkener shows the current content
        // rather than the one cached at pause.
        cachedContentBitmap = binding.contentLayout.drawToBitmap()
        darkener?.show(cachedContentBitmap, (-12).dpToPx(requireContext()))

        (picker as? PlacePickerHostFragment)?.setCovered(true)

        showFragment(
                // Only the dep/dest view is animated into the overview.
                ConnectionOverviewFragment.newInstance(connectionDto), ConnectionOverviewFragment.TAG,
                true, listOf(binding.cylaTixView)
        )
    }

    /**
     * Reached from a list tap and from connectionData changes after the first layout. Both pass in
     * the connection the view model currently holds.
     */
    private fun handleConnection(connectionDto: InputForConnection) {
        // Picks the place of the connection that matches the focused field; with no focused field
        // the result is null.
        val selectedPlace = when (viewModel.getCurrentInputFieldType()) {
            CylaTixView.InputFieldType.DEPARTURE -> connectionDto.departure
            CylaTixView.InputFieldType.VIA1 -> connectionDto.via1
            CylaTixView.InputFieldType.VIA2 -> connectionDto.via2
            CylaTixView.InputFieldType.VIA3 -> connectionDto.via3
            CylaTixView.InputFieldType.DESTINATION -> connectionDto.destination
            else -> null
        }

        // The selection is reported to the host as a fragment result under logTag, even when the
        // place is null, before the checks below.
        if (parentPicker is PlacePickerHostFragment) {
            // The host receives the place and the field type on every call, including a null
            // place, even when the method returns early below.
            setFragmentResult(
                    logTag,
                    bundleOf(
                            "RESULT_SELECTED_PLACE" to selectedPlace,
                            "RESULT_SELECTED_TYPE" to viewModel.getCurrentInputFieldType()
                    )
            )
        }

        // Only a via field may be left without a place.
        if (selectedPlace == null && viewModel.getCurrentInputFieldType()?.isVia != true) {
            // Examples: a focused DESTINATION with no destination returns here. A focused VIA2
            // with no via2 goes on and clears that field. With no focused field the place is null,
            // so the method always returns.
            return
        }

        val validConnection = hasValidConnection(connectionDto)
        val focusedInputFieldType = viewModel.getCurrentInputFieldType() ?: return
        // The selected place, or null for a cleared via, goes into the focused field.
        binding.cylaTixView.setInputData(selectedPlace?.toDepDestPlaceInput(), focusedInputFieldType, !validConnection)
        // Navigation happens only when both departure and destination are set and no input still
        // has focus, so the user can keep editing.
        if (validConnection && !binding.cylaTixView.hasFocusedInput()) {
            // Under a PlacePickerHostFragment the overview opens. Under a provider the pop brings
            // the parent back, where the back-stack listener can write the connection into it.
            // With neither parent nothing happens.
            if (parentPicker is PlacePickerHostFragment) {
                openPicker(connectionDto)
            } else if (parentPicker is InputForConnectionProvider) {
                parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * A connection is valid only with both departure and destination; vias are optional.
     */
    private fun hasValidConnection(connection: InputForConnection?): Boolean {
        return if (connection == null) {
            false
        } else {
            connection.departure != null && connection.destination != null
        }
    }

    /**
     * Used only when the parent is not a provider.
     */
    private fun loadArgumentPlaces(focusedInputFieldType: CylaTixView.InputFieldType) {
        val bundle = arguments ?: return
        val departure = bundle.getParcelable<PlaceDto>(ARG_PLACE_DEPARTURE)
        val via = bundle.getParcelable<PlaceDto>(ARG_PLACE_VIA)
        val destination = bundle.getParcelable<PlaceDto>(ARG_PLACE_DESTINATION)
        // The single passed via always becomes VIA1.
        val connection = InputForConnection(departure = departure, via1 = via, destination = destination)
        // The view model learns the connection and the focus before the fields are filled.
        viewModel.restoreFromConnection(connection, focusedInputFieldType)

        val theBinding = binding

        // Set the places into their input fields
        if (departure != null) {
            theBinding.cylaTixView.setInputData(departure.toDepDestPlaceInput(), CylaTixView.InputFieldType.DEPARTURE, false)
        }
        if (via != null) {
            // A passed via turns the view's via fields on.
            theBinding.cylaTixView.setViasEnabled(true)
            theBinding.cylaTixView.setInputData(via.toDepDestPlaceInput(), CylaTixView.InputFieldType.VIA1, false)
        }
        if (destination != null) {
            theBinding.cylaTixView.setInputData(destination.toDepDestPlaceInput(), CylaTixView.InputFieldType.DESTINATION, false)
        }
        // Always fetch the departure location if needed.
        if (departure == null && focusedInputFieldType != CylaTixView.InputFieldType.DEPARTURE) {
            // Example: createWithFocus(DESTINATION) passes no departure, so the departure field is
            // activated to take the current location.
            viewModel.setFieldActive(CylaTixView.InputFieldType.DEPARTURE, true)
        }
    }

    /**
     * Unlike loadArgumentPlaces, this restores all three vias, takes the via setting from the
     * provider and leaves coordinate places to the location state.
     */
    private fun restoreFromInputProvider(inputProvider: InputForConnectionProvider, focusedInputFieldType: CylaTixView.InputFieldType) {
        val inputConnectionDto = inputProvider.getInputForConnection()
        viewModel.restoreFromConnection(inputConnectionDto, focusedInputFieldType)
        val viaEnabled = inputProvider.isViasEnabled()
        binding.cylaTixView.setViasEnabled(viaEnabled)

        val departure = inputConnectionDto.departure
        if (departure != null) {
            // Coordinate places are not shown as text; the field is marked active and filled from
            // the location state instead.
            if (departure.externalType == PlaceDto.PlaceType.COORDINATES) {
                viewModel.setFieldActive(CylaTixView.InputFieldType.DEPARTURE, true)
            } else {
                binding.cylaTixView.setInputData(departure.toDepDestPlaceInput(), CylaTixView.InputFieldType.DEPARTURE, false)
            }
        }
        // Vias are always written as text, whatever their place type.
        inputConnectionDto.via1?.let { binding.cylaTixView.setInputData(it.toDepDestPlaceInput(), CylaTixView.InputFieldType.VIA1, false) }
        inputConnectionDto.via2?.let { binding.cylaTixView.setInputData(it.toDepDestPlaceInput(), CylaTixView.InputFieldType.VIA2, false) }
        inputConnectionDto.via3?.let { binding.cylaTixView.setInputData(it.toDepDestPlaceInput(), CylaTixView.InputFieldType.VIA3, false) }
        val destination = inputConnectionDto.destination
        if (destination != null) {
            if (destination.externalType == PlaceDto.PlaceType.COORDINATES) {
                viewModel.setFieldActive(CylaTixView.InputFieldType.DESTINATION, true)
            } else {
                binding.cylaTixView.setInputData(destination.toDepDestPlaceInput(), CylaTixView.InputFieldType.DESTINATION, false)
            }
        }
    }

    /**
     * Maps the location state onto each active field that is not focused. UNKNOWN shows LOADING.
     * FOUND shows LOCATION and OLD shows OLD, and both fill the field with the current location.
     * NOT_FOUND depends on navigatingBack. Any other state keeps a field filled by the user as
     * OLD.
     */
    private fun updateLocationStateOf(state: LocationStatus, navigatingBack: Boolean) {
        // The focused field is skipped so the user's typing is not overwritten by location state
        // changes.
        for (inputField in viewModel.activeInputFields) {
            if (viewModel.getCurrentInputFieldType() == inputField) {
                continue
            }
            when (state) {
                LocationStatus.UNKNOWN -> {
                    binding.cylaTixView.setInputState(CylaTixView.InputType.LOADING, inputField)
                }
                LocationStatus.OLD,
                LocationStatus.FOUND -> {
                    // FOUND and OLD differ only in the input type shown; both fill the field.
                    val type = if (state == LocationStatus.OLD) CylaTixView.InputType.OLD else CylaTixView.InputType.LOCATION
                    binding.cylaTixView.setInputState(type, inputField)
                    viewModel.fillFieldWithCurrentLocation(inputField)
                }
                // Before a prefetch has been requested, NOT_FOUND is shown as loading; after it,
                // the field falls back to OLD or NOT_FOUND and is cleared.
                LocationStatus.NOT_FOUND -> {
                    if (navigatingBack) {
                        if (viewModel.isFieldFilled(inputField) && !viewModel.isFieldDefaultLocation(inputField)) {
                            binding.cylaTixView.setInputState(CylaTixView.InputType.OLD, inputField)
                        } else {
                            binding.cylaTixView.setInputState(CylaTixView.InputType.NOT_FOUND, inputField)
                        }
                        // Dep and dest is set to something else, therefore should not be filled with the current location.
                        viewModel.clearField(inputField)
                    } else {
                        binding.cylaTixView.setInputState(CylaTixView.InputType.LOADING, inputField)
                    }
                }
                else -> {
                    // A field holding a place other than the default location is shown as OLD.
                    // Only for OFF is an unfilled field emptied and deactivated.
                    if (viewModel.isFieldFilled(inputField) && !viewModel.isFieldDefaultLocation(inputField)) {
                        binding.cylaTixView.setInputState(CylaTixView.InputType.OLD, inputField)
                    } else if (state == LocationStatus.OFF) {
                        binding.cylaTixView.setInputData(null, inputField, false)
                        viewModel.clearField(inputField)
                        viewModel.setFieldActive(inputField, false)
                    }
                    // Dep and dest is set to something else, therefore should not be filled with the current location.
                    viewModel.clearField(inputField)
                }
            }
        }
    }
}
