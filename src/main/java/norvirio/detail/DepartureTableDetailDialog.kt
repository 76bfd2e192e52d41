/*
 * Dialog for creating or editing a departure table: a from place, an optional direction place and
 * a set of transport types, with save and delete. The table id comes from the arguments, and a
 * null id means a new table. The view model owns the chosen places, the transport types and the
 * place search. The dialog swaps between the form and a place-picker list when a field gains
 * focus, and feeds typed text to local and remote search. Save and delete run as coroutines and
 * dismiss the dialog when done. Every dismissal sends an empty result under dismissResultKey.
 */
package norvirio.detail

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import app.binding.DepartureTableSearchBinding
import app.data.MobservRepository
import app.db.tables.DepartureTablesDbTable
import app.db.tables.SearchedPlacesDbTable
import app.dates.AccessibilityHelper
import app.extensions.showDialog
import app.location.LocationAdapter
import app.location2.LocationService
import app.modules.DynamicModulesManager
import app.search.item.LocationItem
import app.search.item.NamedItem
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.getDrawableOrThrow
import app.ui.helpers.hideKeyboardAndClearFocus
import app.ui.helpers.isAccessibilityTouchExplorationEnabled
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ConfirmDeleteDepartureTableClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.DeleteDepartureTableClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.AddDepartureTableList
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DeleteDepartureTable
import ch.sbb.mobile.android.vnext.common.atinternet.screens.EditDepartureTable
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.model.SearchFilter
import ch.sbb.mobile.android.vnext.main.plan.extendedsearch.TransportTypeFilterGroup
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import itemtouch.SwipeDragCallback
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import tracking.AtiTrackingHelper

class DepartureTableDetailDialog : BaseDialogFragment<DepartureTableSearchBinding>() {

    companion object {
        /**
         * The canonical class name prefixes the result keys so they do not clash with keys used by
         * other fragments.
         */
        val className = DepartureTableDetailDialog::class.java.canonicalName!!
        private val shouldDeleteKey = "${className}KEY_SHOULD_DELETE_DEPARTURE_TABLE"
        /**
         * Public so that the caller can listen for the dismissal under the same key.
         */
        val dismissResultKey = "${className}RESULT_KEY_DISMISS"

        fun newInstance(departureTableId: Long?) = DepartureTableDetailDialog().apply {
            arguments = bundleOf("ARG_DEPARTURE_TABLE_ID" to departureTableId)
        }
    }

    /**
     * Tracks screens and clicks; it is created lazily because requireContext needs an attached
     * fragment.
     */
    private val storage: AtiTrackingHelper by lazy { AtiTrackingHelper[requireContext()] }

    /**
     * Set in onCreate and read by the view model factory, so the view model must not be requested
     * before onCreate has run.
     */
    private var departureTableId: Long? = null
    /**
     * True from the delete click until the confirmation result arrives. It is saved and restored
     * with the instance state.
     */
    private var shouldDelete = false

    override val layoutResId: Int = R.layout.dialog_departure_table_detail
    override val titleRes: Int? = null
    val isAsync = true

    /**
     * The factory lambda runs on first access, which happens in onViewCreated, after
     * departureTableId is known.
     */
    private val viewModel: DepartureTableDetailViewModel by viewModels {
        requireContext().let { context ->
            DepartureTableDetailViewModel.Factory(
                savedStateRegistryOwner = this,
                departureTableId = departureTableId,
                departureTablesDbTable = DepartureTablesDbTable(context),
                dynamicModulesManager = DynamicModulesManager.getInstance(context),
                locationService = LocationService.getInstance(context),
                searchedPlacesDbTable = SearchedPlacesDbTable(context),
                mobservRepository = MobservRepository.getInstance(context),
                context = context,
            )
        }
    }

    /**
     * Both are created in onCreate and share one PlaceAdapterListener, so taps and swipes reach
     * the same view model calls.
     */
    private lateinit var placeAdapter: LocationAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * Depends on departureTableId, which is only set in onCreate.
     */
    override val title: String
        get() = if (departureTableId == null) {
            getString(R.string.label_add_departure_table)
        } else {
            getString(R.string.planning_modul_departure_table_edit_title)
        }

    /**
     * While the place picker is shown, back returns to the form and re-focuses the field that
     * opened it instead of closing the dialog.
     */
    override fun onBackPressed(): Boolean = if (binding.pickLocationLayout.isVisible) {
        showMainContent(
            when (viewModel.currentlyFocused) {
                DepartureTableDetailViewModel.FocusedField.FROM -> binding.from
                DepartureTableDetailViewModel.FocusedField.DIRECTION -> binding.direction
                else -> null
            },
        )
        true
    } else {
        super.onBackPressed()
    }

    override fun bindView(view: View) = DepartureTableSearchBinding.bind(view)

    /**
     * Passes list positions from the adapter and the swipe callback to the view model unchanged.
     */
    private inner class PlaceAdapterListener : LocationAdapter.Listener {
        override fun onLocationSelected(position: Int) {
            viewModel.onPlaceClicked(position)
        }

        override fun onCurrentLocationSelected() {
        }

        override fun onFavoriteToggled(position: Int) {
            viewModel.toggleFavorite(position)
        }

        // Reached through SwipeDragCallback when a row is swiped left.
        override fun onItemSwipeLeft(position: Int) {
            viewModel.onPlaceDeleted(position)
        }

        override fun onLocationSelectedToggle(index: Int) {
            viewModel.toggleFavorite(index)
        }
    }

    /**
     * Undoes what a field's focus listener did: hides the picker and shows the form again.
     */
    private fun showMainContent(focusedInputField: SbbTextInputLayout?) {
        binding.pickLocationLayout.isVisible = false
        binding.contentScrollView.isVisible = true

        // A field typed into but left without a chosen place is cleared, so the text never
        // disagrees with the selected place.
        if (viewModel.fromPlaceFlow.value == null) {
            binding.from.text = ""
        }
        if (viewModel.toPlaceFlow.value == null) {
            binding.direction.text = ""
        }

        binding.root.hideKeyboardAndClearFocus()
        // Under touch exploration, accessibility focus is moved back to the edited field, since
        // clearing focus above would otherwise leave it nowhere.
        if (requireContext().isAccessibilityTouchExplorationEnabled() && focusedInputField != null) {
            focusedInputField.performAccessibilityAction(
                AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                null,
            )
        }
    }

    /**
     * Only reachable for an existing table, where the delete button is visible; requireNotNull
     * assumes a from place is loaded by then and throws otherwise.
     */
    private fun showDeleteConfirmation() {
        // Set before the dialog opens so the result listener in onCreate acts on the confirmation.
        shouldDelete = true
        storage.trackClick(DeleteDepartureTableClick)

        // The confirmation answers under shouldDeleteKey. The onCreate listener compares the
        // result with R.string.delete, the resource also given as positiveRes.
        showDialog(
            SimpleDialogFragment.newInstanceWithText(
                requestCode = shouldDeleteKey,
                title = getString(R.string.label_delete_departure_table),
                text = getString(R.string.departure_table_delete_info, requireNotNull(viewModel.fromPlaceFlow.value).displayName),
                0,
                positiveRes = R.string.delete,
                trackingScreen = DeleteDepartureTable,
            ),
            SimpleDialogFragment.getTag(),
        )
    }

    /**
     * Called once per field from onViewCreated. The text collection is tied to viewLifecycleOwner,
     * so each new view sets it up again.
     */
    private fun setupInputLayout(
        inputView: SbbTextInputLayout,
        inputFieldType: DepartureTableDetailViewModel.FocusedField,
    ) {
        // Focusing a field switches to the picker and runs both searches at once with the current
        // text, so results appear without waiting for typing.
        inputView.setFocusChangedListener { _, hasFocus ->
            if (hasFocus) {
                viewModel.processLocalSearchQuery(inputView.text ?: "", fetchCoordinates = false)
                viewModel.processRemoteSearchQuery(inputView.text ?: "", fetchCoordinates = false)
                binding.contentScrollView.isVisible = false
                binding.pickLocationLayout.isVisible = true
                // Remembered so that onBackPressed knows which field to give accessibility focus
                // back to.
                viewModel.currentlyFocused = inputFieldType
            }
        }

        // Clearing the text with the field's clear action deselects the place through
        // selectPlace(null).
        inputView.setTextClearedListener { viewModel.selectPlace(null) }
        // Local search runs on every keystroke while remote search waits for 300 ms of no typing,
        // limiting network requests; both ignore changes made while the field is unfocused, such
        // as text set from a chosen place.
        viewLifecycleOwner.collectWhenStarted(
            flow = inputView.textChanges()
                .onEach {
                    // Any text change removes an error shown on the field, such as the empty-field
                    // error set by the save button.
                    inputView.error = null
                    if (inputView.hasFocus()) {
                        viewModel.processLocalSearchQuery(it.toString(), fetchCoordinates = false)
                    }
                }
                .debounce(300L),
        ) {
            if (inputView.hasFocus()) {
                viewModel.processRemoteSearchQuery(it.toString(), fetchCoordinates = false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One listener serves both the adapter's callbacks and the swipe callback.
        val listener = PlaceAdapterListener()
        placeAdapter = LocationAdapter(listener)
        itemTouchHelper = ItemTouchHelper(SwipeDragCallback(listener))
        // The -1L sentinel is needed because a null Long is stored in the bundle and getLong then
        // returns the default; -1L therefore means "new table", any other value means editing that
        // id.
        val tmp = requireArguments().getLong("ARG_DEPARTURE_TABLE_ID", -1L)
        if (tmp != -1L) {
            departureTableId = tmp
        }

        // The confirmation dialog answers through the fragment result API under shouldDeleteKey,
        // so this listener is registered in onCreate to survive recreation before the result
        // arrives.
        setFragmentResultListener(shouldDeleteKey) { _, bundle ->
            if (bundle.getInt("KEY_SIMPLE_DIALOG_RESULT") == R.string.delete) {
                // shouldDelete guards against acting on a stale or duplicate result; it is cleared
                // below whatever button was pressed, so only one delete runs per confirmation.
                if (shouldDelete) {
                    storage.trackClick(ConfirmDeleteDepartureTableClick)

                    // dismiss runs only after deleteDepartureTable returns, so the dismiss result
                    // is sent after the row is gone.
                    viewLifecycleOwner.lifecycleScope.launch {
                        viewModel.deleteDepartureTable()
                        dismiss()
                    }
                }
            }
            shouldDelete = false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Keeps the keyboard hidden when the dialog opens and pans rather than resizes when it
        // appears.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Sent on every dismissal, including save, delete and cancel, so the caller can refresh in
        // each case.
        setFragmentResult(dismissResultKey, bundleOf())
    }

    override fun onResume() {
        super.onResume()

        // track trackingPage
        if (departureTableId != null) {
            // Tracked on every resume, so returning to the dialog counts as another screen view.
            storage.trackScreen(EditDepartureTable)
        } else {
            storage.trackScreen(AddDepartureTableList)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Keep the pending delete confirmation across recreation.
        outState.putBoolean(shouldDeleteKey, shouldDelete)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored after the result listener was registered in onCreate. Fragment results are
        // delivered only once the fragment is started, which is after this point, so the listener
        // sees the restored flag.
        if (savedInstanceState != null) {
            // Restore the pending delete confirmation after recreation.
            shouldDelete = savedInstanceState.getBoolean(shouldDeleteKey, false)
        }

        binding.extendedSearchTransportType.setOnTransportTypeFilterChangedListener(
            object : TransportTypeFilterGroup.OnTransportTypeFilterChangedListener {
                override fun onTypesChanged(selectedValues: Set<SearchFilter>) {
                    // The whole selection replaces modules; the modules collector further down
                    // then writes it back to the group.
                    viewModel.modules.value = selectedValues
                }
            },
        )

        with(binding.pickLocationLayout.recyclerView) {
            adapter = placeAdapter
            // getDrawableOrThrow throws if the divider drawable cannot be loaded.
            val itemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                setDrawable(
                    requireContext().getDrawableOrThrow(R.drawable.divider_recyclerview_cloud_or_iron_horizontal),
                )
            }
            addItemDecoration(itemDecoration)
            // Attaches the swipe handling of SwipeDragCallback to the place list.
            itemTouchHelper.attachToRecyclerView(this)

            // The first list delivered is not a user search, so it is not announced; later ones
            // announce how many place results there are.
            var isInitialSearchResult = true
            // Observed with viewLifecycleOwner, so observation ends with the view. The flag above
            // belongs to this view, so a recreated view again skips announcing its first list.
            viewModel.getItems().observe(viewLifecycleOwner) {
                placeAdapter.submitList(it)
                if (!isInitialSearchResult) {
                    // Only NamedItem and LocationItem count as results; other list rows are left
                    // out of the announced number.
                    val searchResultCount = it.count { item -> item is NamedItem || item is LocationItem }
                    // Example: a list of two other rows, three NamedItem and one LocationItem
                    // announces 4.
                    AccessibilityHelper.announce(
                        this,
                        getString(R.string.accessibility_number_of_search_results, searchResultCount.toString()),
                        false,
                    )
                }
                isInitialSearchResult = false
            }
        }

        // Both fields share one setup; the field type decides which field onBackPressed gives
        // accessibility focus back to.
        setupInputLayout(binding.from, DepartureTableDetailViewModel.FocusedField.FROM)
        setupInputLayout(binding.direction, DepartureTableDetailViewModel.FocusedField.DIRECTION)

        // The new departure table should show all modes by default
        if (departureTableId == null) {
            // Set before the modules flow is collected below, which then overwrites it with the
            // view model's value whenever that emits.
            binding.extendedSearchTransportType.setSelectedTypes(SearchFilter.values().toList())
        }

        // Save is enabled only once a from place exists; choosing a place closes the picker and
        // returns focus to its field.
        viewLifecycleOwner.collectWhenStarted(viewModel.fromPlaceFlow) {
            // Saving needs only the from place; the direction may stay empty.
            binding.saveNorviRioButton.isEnabled = it != null
            binding.from.text = it?.displayName ?: ""
            if (it != null) {
                // Runs on every non-null place, including the loaded place of an existing table
                // when collection starts, and each time it hides the keyboard and shows the form.
                showMainContent(binding.from)
            }
        }

        viewLifecycleOwner.collectWhenStarted(viewModel.toPlaceFlow) {
            binding.direction.text = it?.displayName ?: ""
            if (it != null) {
                showMainContent(binding.direction)
            }
        }

        // Writes the view model's set into the filter group, so loaded or restored types replace
        // the all-types default set above.
        viewLifecycleOwner.collectWhenStarted(viewModel.modules) {
            binding.extendedSearchTransportType.setSelectedTypes(it.toList())
        }

        binding.saveNorviRioButton.setOnClickListener {
            // Re-checked on click, as the button state and the flow value may briefly differ; an
            // empty from field shows a validation error instead.
            if (viewModel.fromPlaceFlow.value != null) {
                // Launched in the view's lifecycle scope, so destroying the view can cancel the
                // save before dismiss runs. dismiss then triggers onDismiss, which sends the
                // dismiss result.
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.saveDepartureTable()
                    dismiss()
                }
            } else {
                binding.from.setErrorStringId(R.string.error_validation_empty)
            }
        }

        // A new table has nothing to delete, so the delete button is hidden.
        binding.deleteNorviRio.isGone = departureTableId == null
        binding.deleteNorviRio.setOnClickListener { showDeleteConfirmation() }
    }
}
