/*
 * Shows a journey's stops and details in a RecyclerView for either a trip section or an action
 * URL, both taken from the fragment arguments. The arguments go to the view model in onCreate,
 * which then starts loading. The view model's flows feed the adapter, the decorations and the
 * loading, error and list visibility. Header info and the last update timestamp go to the host as
 * fragment results, and a retry dialog's result starts a refresh. While the view exists, a timer
 * redraws the item decorations and is cancelled in onDestroyView.
 */
package app.journeyinfo

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.showDialog
import app.connection.mapper.ClickableTextDialogs
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.bindings.mobile.ConnectionRecyclerBinding
import app.tabs.SheetFragment
import app.tabs.ToggleListener
import app.ui.helpers.collectWhenResumed
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.dpToPx
import adapter.StationAdapterItem
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.JourneyInformationScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.ListDialog
import ch.sbb.mobile.android.vnext.common.dialog.RealtimeInfoDialogFragment
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessage
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout
import journey.info.JourneyInfoAdapter
import decoration.BackgroundDecoration
import decoration.PearlCordItemDecoration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onStart
import tracking.AtiTrackingHelper
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlin.concurrent.fixedRateTimer

class JourneyInformationFragment : SheetFragment<ConnectionRecyclerBinding>(R.layout.fragment_journey_information),
    SbbTabLayout.TabFragment, ToggleListener {
    private lateinit var backgroundDecoration: BackgroundDecoration
    private lateinit var pearlCordDecoration: PearlCordItemDecoration
    /**
     * Created in onViewCreated and cancelled and cleared in onDestroyView, so ticks never post to
     * a view that is gone.
     */
    private var refreshTimer: Timer? = null
    /**
     * Built lazily on first access, and requireContext needs the fragment to be attached by then,
     * which holds from onCreate on.
     */
    private val viewModel: JourneyInformationViewModel by viewModels {
        val context = requireContext()
        JourneyInformationViewModel.Factory(ConnectionsDbTable(context), MobservRepository.getInstance(context))
    }

    inner class ContentActionListener : JourneyInfoAdapter.Listener {
        override fun onRealTimeMessageClicked(message: RealTimeMessage) {
            showDialog(RealtimeInfoDialogFragment.newInstance(message), RealtimeInfoDialogFragment.getTag())
        }

        override fun onLinkClicked(clickableTextMap: Map<String, String>) {
            showDialog(ClickableTextDialogs.createTransportHintDialog(clickableTextMap), ListDialog.TAG)
        }
    }

    companion object Factory {
        /**
         * Used as a prefix so the result and request keys below do not clash with another class's
         * keys.
         */
        private val classNamePrefix: String = JourneyInformationFragment::class.java.canonicalName!!
        const val ARG_TRIP_APP_ID = "ARG_TRIP_APP_ID"
        const val ARG_SECTION_INDEX = "ARG_SECTION_INDEX"
        const val ARG_ACTION_URL = "ARG_ACTION_URL"

        /**
         * Each of these keys serves as both the fragment result request key and the bundle key
         * under which the value is stored.
         */
        val headerInfoKey = "${classNamePrefix}KEY_HEADER_INFO"
        val lastUpdateKey = "${classNamePrefix}KEY_LAST_UPDATE_TIMESTAMP"

        private val retryDialogRequestKey = "${classNamePrefix}REQUEST_KEY_RETRY_DIALOG"

        /**
         * Always puts both keys, even when tripAppId is null, so onCreate takes the section
         * branch.
         */
        fun createForSection(tripAppId: String?, index: Int): JourneyInformationFragment = JourneyInformationFragment().apply {
            arguments = bundleOf(ARG_TRIP_APP_ID to tripAppId, ARG_SECTION_INDEX to index)
        }

        fun createForActionUrl(actionUrl: String): JourneyInformationFragment = JourneyInformationFragment().apply {
            arguments = bundleOf(ARG_ACTION_URL to actionUrl)
        }
    }

    override fun createBinding(view: View) = ConnectionRecyclerBinding.bind(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // If both argument sets are present, the section wins over the URL. If neither is present,
        // loading still starts without a selection.
        when {
            args.containsKey(ARG_TRIP_APP_ID) && args.containsKey(ARG_SECTION_INDEX) -> {
                viewModel.selectSection(args.getString(ARG_TRIP_APP_ID), args.getInt(ARG_SECTION_INDEX))
            }
            args.containsKey(ARG_ACTION_URL) -> {
                // A missing URL value falls back to an empty string.
                viewModel.setJourneyUrl(args.getString(ARG_ACTION_URL, ""))
            }
        }
        viewModel.loadJourneyInformation()
        // Registered in onCreate so it outlives view recreation. Error dialogs from the errors
        // flow use this request key, and only a positive button result forces a refresh.
        setFragmentResultListener(retryDialogRequestKey) { _, bundle ->
            if (bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                viewModel.refreshJourneyInformation(true)
            }
        }
        setFragmentResultListener(
            "REQUEST_KEY_TRANSPORT_HINT_DIALOG",
            ClickableTextDialogs.createResultListener(requireContext())
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        refreshTimer?.cancel()
        refreshTimer = null
    }

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.getInstance(requireContext()).trackScreen(JourneyInformationScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backgroundDecoration = BackgroundDecoration(requireContext())
        pearlCordDecoration = PearlCordItemDecoration(requireContext())

        // The adapter stays local and the collectors below capture it, so each view creation gets
        // a fresh adapter.
        val adapter = JourneyInfoAdapter(ContentActionListener())
        val recyclerView = binding.recyclerView
        recyclerView.apply {
            layoutManager = PreloadLinearLayoutManager(requireContext())
            this.adapter = adapter
            addItemDecoration(backgroundDecoration)
            addItemDecoration(pearlCordDecoration)
        }

        // Ticks every 100 ms and hands the work over to the main thread
        refreshTimer = fixedRateTimer(null, false, 0L, 100L) {
            // fixedRateTimer runs on its own non-daemon thread, starts at once (zero delay) and
            // repeats every 100 ms.
            view.post { recyclerView.invalidateItemDecorations() }
        }

        // Inside a dialog, the top padding is zero and 16dp goes to the bottom. Otherwise, 32dp
        // goes on top and the tab layout's offset goes on the bottom.
        if (isDialogHosted()) {
            val paddingTop = binding.recyclerView.resources.getDimensionPixelSize(R.dimen.dp16)
            binding.recyclerView.setPaddingRelative(
                binding.recyclerView.paddingStart,
                0,
                binding.recyclerView.paddingEnd,
                paddingTop
            )
        } else {
            val paddingTop = binding.recyclerView.resources.getDimensionPixelSize(R.dimen.dp32)
            val paddingBottom = binding.recyclerView.resources.getDimensionPixelSize(R.dimen.fancy_tablayout_bottom_offset)
            binding.recyclerView.setPaddingRelative(
                binding.recyclerView.paddingStart,
                paddingTop,
                binding.recyclerView.paddingEnd,
                paddingBottom
            )
        }

        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.refreshJourneyInformation(true)
        }

        // collectWhenResumed collects only while the view is resumed. onStart waits one fragment
        // transition duration before the first value, and each value is then sent to the host
        // under headerInfoKey.
        viewLifecycleOwner.collectWhenResumed(
            viewModel.transportInfo
                .onStart {
                    delay(resources.getInteger(R.integer.duration_fragment_transition).toLong())
                }
        ) {
            setFragmentResult(headerInfoKey, bundleOf(headerInfoKey to it))
        }

        viewLifecycleOwner.collectWhenStarted(viewModel.items) {
            adapter.submitItems(it)
            // The first selected station is scrolled to the top with zero offset, and if no
            // station is selected the list does not move.
            val stationItem = it.filterIsInstance<StationAdapterItem>().firstOrNull { item -> item.isSelected() }
            if (stationItem != null) {
                (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(it.indexOf(stationItem), 0)
            }
            pearlCordDecoration.setAdapterItems(it)
            // The background spans from index 0 to two below the size. For example, ten items give
            // the range 0 to 8.
            backgroundDecoration.drawBackground(0, it.size - 2, binding.recyclerView)
        }

        viewLifecycleOwner.collectWhenStarted(viewModel.viewState) { handleState(it) }

        // Each error becomes a retry dialog whose result reaches the listener registered in
        // onCreate.
        viewLifecycleOwner.collectWhenStarted(viewModel.errors) {
            showDialog(ErrorDialog.factory.create(retryDialogRequestKey, it.toUiError()), ErrorDialog.factory.tag)
        }
    }

    /**
     * Maps the view state to the visibility of the loader, error view and list. It also reports
     * the last update timestamp, where 0 means none or a fresh success.
     */
    private fun handleState(state: ViewState) {
        when (state) {
            is ViewState.Error -> {
                val error = state.exception.toUiError()
                binding.screenLoadingView.visibility = View.GONE
                binding.swipeRefreshLayout.isRefreshing = false
                setFragmentResult(lastUpdateKey, bundleOf(lastUpdateKey to (state.lastUpdateTimestamp ?: 0L)))
                // The full-screen error shows only when there is no earlier data and the load was
                // not silent. Otherwise the list stays on screen.
                if (state.lastUpdateTimestamp == null && !state.isSilent) {
                    binding.recyclerView.visibility = View.GONE
                    binding.connectionErrorView.visibility = View.VISIBLE
                    binding.connectionErrorView.showError(error) { viewModel.refreshJourneyInformation(false) }
                } else {
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.connectionErrorView.visibility = View.GONE
                }
            }
            is ViewState.Loading -> {
                binding.connectionErrorView.visibility = View.GONE
                // A silent load shows the swipe spinner over the visible list. A non-silent load
                // hides the list behind the full-screen loader.
                if (state.isSilent) {
                    binding.screenLoadingView.visibility = View.GONE
                    binding.swipeRefreshLayout.isRefreshing = true
                    binding.recyclerView.visibility = View.VISIBLE
                } else {
                    binding.screenLoadingView.visibility = View.VISIBLE
                    binding.swipeRefreshLayout.isRefreshing = false
                    binding.recyclerView.visibility = View.GONE
                }
            }
            is ViewState.Success -> {
                binding.screenLoadingView.visibility = View.GONE
                binding.connectionErrorView.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
                binding.swipeRefreshLayout.isRefreshing = false
                setFragmentResult(lastUpdateKey, bundleOf(lastUpdateKey to 0L))
            }
        }
    }

    /**
     * newValue is compared in seconds against 60, so nothing happens below one minute. With a
     * notice the screen is left, and both branches make the same call. Without a notice, it
     * refreshes unless edit mode is on.
     */
    override fun onToggled(newValue: Long, editMode: Boolean) {
        if (newValue >= TimeUnit.MINUTES.toSeconds(1)) {
            if (viewModel.hasNotice) {
                if (isDialogHosted()) {
                    popParentBackStackOrDismiss()
                } else {
                    popParentBackStackOrDismiss()
                }
            } else if (!editMode) {
                viewModel.refreshJourneyInformation(true, true)
            }
        }
    }

    override fun onShown() {
        runWhenViewReady {
            // Sends the view model's current header info again once the view is ready, so the host
            // gets this tab's value when it is shown.
            setFragmentResult(headerInfoKey, bundleOf(headerInfoKey to viewModel.transportInfo.value))
        }
    }

    override fun onHidden() {
        // Calls the TabFragment implementation, named explicitly because the class has more than
        // one supertype.
        super<SbbTabLayout.TabFragment>.onHidden()
    }

    /**
     * Gives the RecyclerView extra layout room so that off-screen rows are laid out early.
     */
    private class PreloadLinearLayoutManager(private val context: Context) : LinearLayoutManager(context) {
        // Lays out 200dp beyond the visible area in both directions
        override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace)
            // Index 1 is the end side and index 0 the start side, and both replace what super
            // computed. For example, at density 2 each side gets 400 px.
            extraLayoutSpace[1] = 200.dpToPx(context).toInt()
            extraLayoutSpace[0] = extraLayoutSpace[1]
        }
    }
}
