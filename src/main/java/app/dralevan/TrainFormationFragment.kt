/*
 * Shows the train formation for one trip section inside a tab. A view model loads it from a local
 * connections table and refreshes it through a remote repository. onCreate passes the trip id and
 * section index from the arguments to the view model and loads stored data first. onViewCreated
 * then collects the view model's flows into the list, legend and loading, error and content views.
 * Header info and a last-update timestamp go to the parent as fragment results under the companion
 * keys, and a retry from the error dialog comes back through its own result key.
 */
package app.dralevan

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.TrainFormationBinding
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import decoration.BackgroundDecoration
import app.extensions.showDialog
import app.tabs.BaseBindingFragment
import app.tabs.ToggleListener
import app.ui.helpers.collectWhenResumed
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.dpToPx
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TrainFormationScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onStart
import tracking.AtiTrackingHelper
import java.util.concurrent.TimeUnit

/**
 * Train formation fragment.
 */
class TrainFormationFragment :
    BaseBindingFragment<TrainFormationBinding>(R.layout.fragment_train_formation),
    SbbTabLayout.TabFragment,
    ToggleListener {

    /**
     * The factory lambda runs on the first access to viewModel, which is in onCreate, so the
     * fragment is attached and requireContext returns a context.
     */
    private val viewModel: TrainFormationViewModel by viewModels {
        val context = requireContext()
        TrainFormationViewModel.Factory(
            connectionDbTable = ConnectionsDbTable(context),
            mobservRepository = MobservRepository.getInstance(context),
        )
    }

    companion object {
        private val canonicalName = TrainFormationFragment::class.java.canonicalName!!
        /**
         * Result keys are prefixed with the class's canonical name so they stay distinct from
         * other keys used with the same fragment manager.
         */
        val headerInfoKey = "${canonicalName}KEY_HEADER_INFO"
        val lastUpdateKey = "${canonicalName}KEY_LAST_UPDATE_TIMESTAMP"
        private val retryDialogRequestKey = "${canonicalName}REQUEST_KEY_RETRY_DIALOG"

        /**
         * tripAppId may be null, and getString then returns null in onCreate; sectionIndex is
         * always stored.
         */
        fun newInstance(tripAppId: String?, sectionIndex: Int) = TrainFormationFragment().apply {
            arguments = bundleOf(
                "ARG_TRIP_APP_ID" to tripAppId,
                "ARG_SECTION_INDEX" to sectionIndex
            )
        }
    }

    override fun createBinding(view: View) = TrainFormationBinding.bind(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without arguments, so instances
        // should come from newInstance.
        val arguments = requireArguments()
        viewModel.setSelection(
            connectionId = arguments.getString("ARG_TRIP_APP_ID"),
            sectionIndex = arguments.getInt("ARG_SECTION_INDEX")
        )
        viewModel.loadFromDb()

        // Registered in onCreate rather than onViewCreated, so a retry result is still received
        // after the view is recreated; any result other than the positive button is ignored.
        setFragmentResultListener(retryDialogRequestKey) { _, result ->
            when (result.getInt("KEY_ERROR_DIALOG_RESULT")) {
                ErrorDialog.ERROR_DIALOG_POSITIVE -> viewModel.refresh(
                    isSilent = true
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.getInstance(requireContext()).trackScreen(TrainFormationScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val backgroundDecoration = BackgroundDecoration(requireContext())
        backgroundDecoration.apply {
            setHorizontalMargin(28.dpToPx(requireContext()))
            setVerticalMargin(8.dpToPx(requireContext()).toInt())
        }
        binding.draleVanView.addItemDecoration(backgroundDecoration)

        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.refresh(isSilent = true)
        }

        // The delay in onStart runs before the first value each time this flow starts being
        // collected, and only then is header info sent to the parent.
        viewLifecycleOwner.collectWhenResumed(
            viewModel.transportInfo
                .onStart {
                    // Wait for the fragment transition duration before header info is emitted.
                    delay(resources.getInteger(R.integer.duration_fragment_transition).toLong())
                }
        ) {
            setFragmentResult(
                headerInfoKey,
                bundleOf(headerInfoKey to it)
            )
        }

        viewLifecycleOwner.collectWhenStarted(
            viewModel.legendData
                .filterNotNull()
        ) { legendData ->
            binding.connectionLegend.setData(legendData)
        }

        viewLifecycleOwner.collectWhenStarted(
            viewModel.formation
                .filterNotNull()
        ) { formation ->
            binding.draleVanView.setData(formation)
        }

        viewLifecycleOwner.collectWhenStarted(viewModel.viewState) { viewState ->
            applyViewState(viewState)
        }

        // Each error event opens a dialog tagged with the retry request key, so its positive
        // button reaches the listener registered in onCreate.
        viewLifecycleOwner.collectWhenStarted(viewModel.errorEvents) { error ->
            showDialog(
                dialogFragment = ErrorDialog.factory.create(retryDialogRequestKey, error.toUiError()),
                tag = ErrorDialog.factory.tag
            )
        }
    }

    override fun onToggled(duration: Long, isDelayed: Boolean) {
        // The toggle duration is compared with 60, so 30 does nothing and 90 reloads. A valid
        // connection is reloaded from the database; otherwise a silent remote refresh using the
        // last update runs only when the toggle is not delayed, and a delayed toggle does nothing.
        if (duration >= TimeUnit.MINUTES.toSeconds(1)) {
            if (viewModel.isConnectionValid()) {
                viewModel.loadFromDb()
            } else if (!isDelayed) {
                viewModel.refresh(isSilent = true, useLastUpdate = true)
            }
        }
    }

    /**
     * Each branch sets every view it touches, so the screen looks the same whatever state came
     * before.
     */
    private fun applyViewState(viewState: ViewState) {
        when (viewState) {
            is ViewState.Error -> {
                val uiError = viewState.exception.toUiError()
                binding.screenLoadingView.isVisible = false
                binding.swipeRefreshLayout.isRefreshing = false
                // A missing timestamp is sent as 0L, the same value the Success branch sends.
                setFragmentResult(lastUpdateKey, bundleOf(lastUpdateKey to (viewState.lastUpdateTimestamp ?: 0L)))
                // With a previous update or a silent request the old formation stays visible and
                // only the spinners stop; otherwise a full-screen error replaces it, and its retry
                // does a non-silent refresh.
                if (viewState.lastUpdateTimestamp != null || viewState.isSilent) {
                    binding.formationContainer.isVisible = true
                    binding.connectionErrorView.isVisible = false
                } else {
                    binding.formationContainer.isVisible = false
                    binding.connectionErrorView.isVisible = true
                    binding.connectionErrorView.showError(uiError) {
                        viewModel.refresh(isSilent = false)
                    }
                }
            }
            is ViewState.Loading -> {
                binding.connectionErrorView.isVisible = false
                if (viewState.isSilent) {
                    binding.screenLoadingView.isVisible = false
                    binding.swipeRefreshLayout.isRefreshing = true
                    binding.formationContainer.isVisible = true
                } else {
                    binding.screenLoadingView.isVisible = true
                    binding.swipeRefreshLayout.isRefreshing = false
                    // INVISIBLE rather than GONE keeps the container's layout space while the
                    // full-screen loader shows.
                    binding.formationContainer.visibility = View.INVISIBLE
                }
            }
            is ViewState.Success -> {
                binding.screenLoadingView.isVisible = false
                binding.swipeRefreshLayout.isRefreshing = false
                binding.connectionErrorView.isVisible = false
                binding.formationContainer.isVisible = true
                setFragmentResult(lastUpdateKey, bundleOf(lastUpdateKey to 0L))
            }
        }
    }

    /**
     * Showing the tab sends the current header info again, after the view is ready, so the
     * parent's header matches this tab.
     */
    override fun onShown() {
        runWhenViewReady {
            setFragmentResult(headerInfoKey, bundleOf(headerInfoKey to viewModel.transportInfo.value))
        }
    }
}
