/*
 * Shows a dialog in which the user ticks travelers, backed by a view model built from the
 * passed-in selected travelers, the full traveler list and a travelers database table. The view
 * observes the view model's selection-state and selected-count flows. These flows switch between
 * the loading, content, empty and error views and enable the apply button. Info and add actions
 * open child dialogs that answer on a private request key, and each answer makes the view model
 * reload travelers. Applying publishes the current selection under the caller's request key, then
 * dismisses.
 */
package app.travelers2

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager
import app.binding.TravelersScreenBinding
import app.db.tables.TravelersDbTable
import decoration.BackgroundDecoration
import decoration.DividerItemDecoration
import app.extensions.requireParcelable
import app.extensions.requireParcelableArrayList
import app.extensions.showDialog
import app.extensions.toArrayList
import app.traveler.LoggedInTravelerDetailDialog
import app.traveler.TravelerFareNetworkDialog
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.getDrawableOrThrow
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TravelersSelectionDialogScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.main.plan.ticketing.travelers.selection.TravelerListItem
import state.ViewState2
import tracking.AtiTrackingHelper

class TravelersSelectionDialog : BaseDialogFragment<TravelersScreenBinding>(), TravelerListAdapter.TravelerActionListener {

    /**
     * Created lazily on first access, so that access must come after attach. The argument keys
     * must match those written by newInstance, or the require calls throw.
     */
    private val viewModel: TravelersSelectionViewModel by viewModels {
        TravelersSelectionViewModel.Factory(
            this,
            TravelersDbTable(requireContext()),
            requireArguments().requireParcelable<TravelersDto>("ARG_SELECTED_TRAVELERS"),
            requireArguments().requireParcelableArrayList<TravelerModel>("ARG_ALL_TRAVELERS"),
        )
    }

    companion object {
        private val CANONICAL_NAME: String = TravelersSelectionDialog::class.java.canonicalName!!
        /**
         * Child detail dialogs reply under this key, which is prefixed with the class's canonical
         * name.
         */
        private val REQUEST_KEY_TRAVELER_DETAIL: String = CANONICAL_NAME + "REQUEST_KEY_TRAVELER_DETAIL"

        /**
         * The traveler list is converted to an ArrayList so the bundle can hold it as a parcelable
         * list.
         */
        fun newInstance(requestKey: String, selectedTravelers: TravelersDto, allTravelers: List<TravelerModel>): TravelersSelectionDialog {
            return TravelersSelectionDialog().apply {
                arguments = bundleOf(
                    "ARG_REQUEST_KEY" to requestKey,
                    "ARG_SELECTED_TRAVELERS" to selectedTravelers,
                    "ARG_ALL_TRAVELERS" to allTravelers.toArrayList()
                )
            }
        }

        fun getTag(): String {
            return CANONICAL_NAME
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is registered in onCreate, so it is already listening before any child dialog
        // opened from this screen can reply. A reply without a traveler id reloads with null
        // rather than a default long.
        setFragmentResultListener(REQUEST_KEY_TRAVELER_DETAIL) { _, bundle ->
            viewModel.loadTravelers(if (bundle.containsKey("ARG_TRAVELER_ID")) bundle.getLong("ARG_TRAVELER_ID") else null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a child dialog is tracked again.
        AtiTrackingHelper.get(requireContext()).trackScreen(TravelersSelectionDialogScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
        setupTravelersList()
    }

    private fun setupButtons() {
        binding.applyButton.setOnClickListener(this::sendResultAndDismiss)
        binding.addTravelerButton.setOnClickListener(this::onCancelClick)
        // Apply is enabled only while at least one traveler is selected. For example, a count of 0
        // disables it and 2 enables it.
        viewLifecycleOwner.collectWhenStarted(viewModel.selectedCount) {
            binding.applyButton.isEnabled = it > 0
        }
    }

    private fun onCancelClick(view: View?) {
        showCancelDialog()
    }

    private fun sendResultAndDismiss(view: View?) {
        // The selection is read from the view model at click time. It is sent under the request
        // key that the caller passed to newInstance.
        setFragmentResult(requireArguments().getString("ARG_REQUEST_KEY", ""), bundleOf("KEY_RESULT_SELECTED_TRAVELERS" to viewModel.selectedTravelers))
        dismiss()
    }

    private fun setupTravelersList() {
        val travelerAdapter = TravelerListAdapter(this)
        binding.travelersRecycler.adapter = travelerAdapter
        val backgroundDecoration = BackgroundDecoration(requireContext())
        val dividerDecoration = DividerItemDecoration(requireContext().getDrawableOrThrow(R.drawable.divider_recyclerview_cloud_or_iron_horizontal))
        binding.travelersRecycler.addItemDecoration(backgroundDecoration)
        binding.travelersRecycler.addItemDecoration(dividerDecoration)
        viewLifecycleOwner.collectWhenStarted(viewModel.selectionStateFlow) { viewState ->
            getContentContainer()?.let { TransitionManager.beginDelayedTransition(it) }
            // The Empty state shows only the loader. WithData with an empty list shows the empty
            // view, and a non-empty list shows the content.
            binding.loadingView.isVisible = viewState is ViewState2.Empty
            val data: List<TravelerListItem>? = (viewState as? ViewState2.WithData)?.data
            binding.content.isVisible = !data.isNullOrEmpty()
            binding.emptyView.isVisible = data != null && data.isEmpty()
            binding.errorView.isVisible = viewState is ViewState2.Failure
            when {
                data != null -> {
                    travelerAdapter.submitItems(data)

                    // Both decorations receive the same range, from 0 to the list size minus 2.
                    // With five items that is 0 to 3.
                    backgroundDecoration.drawBackground(0, data.size - 2, binding.travelersRecycler)
                    dividerDecoration.setDividerRange(0, data.size - 2, binding.travelersRecycler)
                }
                viewState is ViewState2.Content -> {
                    travelerAdapter.submitItems(viewState.data)
                }
                viewState is ViewState2.Failure -> {
                    // The error view's retry action asks the view model to reload.
                    binding.errorView.showError(viewState.exception.toUiError()) {
                        viewModel.reload()
                    }
                }
            }
        }
    }

    /**
     * The selected-count flow then re-evaluates the apply button.
     */
    override fun onTravelerSelectionChanged(travelerId: Long, selected: Boolean) {
        viewModel.setSelected(travelerId, selected)
    }

    /**
     * Logged-in travelers open their detail dialog without an id. Other travelers open the fare
     * network dialog for their id. Both dialogs reply on REQUEST_KEY_TRAVELER_DETAIL, which the
     * onCreate listener handles.
     */
    override fun onTravelerInfoClicked(travelerId: Long, isLoggedIn: Boolean) {
        if (isLoggedIn) {
            showDialog(LoggedInTravelerDetailDialog.newInstance(REQUEST_KEY_TRAVELER_DETAIL),
                LoggedInTravelerDetailDialog.getRequestKey())
        } else {
            showDialog(TravelerFareNetworkDialog.Factory.createInstance(
                requestKey = REQUEST_KEY_TRAVELER_DETAIL, travelerId = travelerId),
                TravelerFareNetworkDialog.Factory.prefix)
        }

    }

    override fun onAddTravelerClicked() {
        showCancelDialog()
    }

    /**
     * Opens the fare network dialog with no traveler id, on the same detail request key. Both the
     * add-traveler button and onAddTravelerClicked use it.
     */
    private fun showCancelDialog() {
        showDialog(TravelerFareNetworkDialog.Factory.createInstance(
            REQUEST_KEY_TRAVELER_DETAIL),
            TravelerFareNetworkDialog.Factory.prefix)
    }

    override fun bindView(view: View): TravelersScreenBinding {
        return TravelersScreenBinding.bind(view)
    }

    override val title: String get() {
        return getString(R.string.select_travelers)
    }
    override val layoutResId: Int get() {
        return R.layout.dialog_traveler_selection
    }
    /**
     * Returns selectionEnabled, which starts false.
     */
    fun isSelectionEnabled(): Boolean {
        return selectionEnabled
    }

    /**
     * Exposes the recycler as the dialog's scrolling view.
     */
    override val scrollView: View get() {
        return binding.travelersRecycler
    }

    private var selectionEnabled = false
}
