/*
 * Shows the user's commuting routes in a list and switches between loading, error, empty and
 * filled layouts as the view model's state changes. On each resume the fragment reloads the routes
 * and refreshes the notification status. Swiping a row right opens a confirmation dialog. Its
 * result comes back through a fragment result listener keyed by deleteResultKey, which asks the
 * view model to delete the route. The add button either opens route creation directly or first
 * shows a two-page onboarding dialog, whose result marks onboarding as completed.
 */
package commute

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import app.binding.CommuteListBinding
import app.commute2.Item
import app.commuting2.CommutingRoutesManager
import app.db.tables.CommutingRoutesDbTable
import app.extensions.showDialog
import app.notification.NotificationHelper
import app.onboarding2.OnboardingDialog
import app.preferences.AppPreferences
import app.preferences.PushPreferences
import decoration.SpacingItemDecoration
import app.tabs.BaseBindingFragment
import app.ui.helpers.collectWhenStarted
import app.dalvedor.CommuteDetailFragment
import tracking.AtiTrackingHelper
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteDeleteClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteDeleteDialogScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteListScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteOnboardingNotificationsExplanationScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteOnboardingShortExplanationScreen
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.onboarding.OnboardingPageItem
import app.commute3.CommuteAdapter
import mimelor.CommuteCreateFragment
import itemtouch.SwipeDragCallback
import navigation.Section
import notificationsettings.NotificationSettingsFragment
import state.ViewState2

class CommuteListFragment : BaseBindingFragment<CommuteListBinding>(R.layout.fragment_commute_list) {

    /**
     * Assigned in onViewCreated. showState and the swipe callbacks read it, so neither may run
     * before the view exists.
     */
    private lateinit var adapter: CommuteAdapter

    /**
     * The factory lambda runs on first access of viewModel and calls requireContext, so that first
     * access must happen while the fragment is attached.
     */
    private val viewModel by viewModels<CommuteListViewModel> {
        CommuteListViewModel.CommuteListViewModelFactory(
            CommutingRoutesDbTable(requireContext()),
            CommutingRoutesManager.get(requireContext()),
            PushPreferences.get(requireContext()),
            NotificationHelper(requireContext())
        )
    }

    private val tracker by lazy { AtiTrackingHelper.get(requireContext()) }
    private val preferences by lazy { AppPreferences.get(requireContext()) }

    override fun createBinding(view: View) = CommuteListBinding.bind(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is registered in onCreate, before any dialog can be shown. A route is
        // deleted only when the pressed button is R.string.delete and the extra bundle holds the
        // route id set in onItemSwipeRight. The click is tracked even if the id is missing.
        setFragmentResultListener(deleteResultKey) { _, result ->
            if (result.getInt("KEY_SIMPLE_DIALOG_RESULT") == R.string.delete) {
                result.getBundle("KEY_SIMPLE_DIALOG_EXTRA_RESULT")?.getString("KEY_COMMUTING_ROUTE_ID_TO_DELETE")?.also {
                    viewModel.deleteCommutingRoute(it)
                }
                tracker.trackClick(CommuteDeleteClick)
            }
        }

        // Onboarding is marked completed for any result from the dialog. The create screen opens
        // only when the result says onboarding was finished.
        setFragmentResultListener(onboardingResultKey) { _, result ->
            preferences.setCommuteOnboardingCompleted(true)
            if (result.getString("KEY_SIMPLE_PAGING_ONBOARDING_DIALOG_RESULT") == "RESULT_CODE_ONBOARDING_FINISHED") {
                openAddCommute()
            }
        }
    }

    /**
     * The empty-state texts depend on the onboarding flag, which the onboarding result can change
     * while the view already exists. They are refreshed here, before the routes are reloaded.
     */
    override fun onResume() {
        super.onResume()
        updateEmptyState()
        viewModel.loadCommutingRoutes()
        viewModel.refreshNotificationsEnabled()
        tracker.trackScreen(CommuteListScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateEmptyState()

        binding.run {
            val callbacks = CommuteListCallbacks()
            adapter = CommuteAdapter(callbacks)

            val callback = SwipeDragCallback(callbacks, adapter)
            val itemTouchHelper = ItemTouchHelper(callback)

            commuteListRecyclerView.adapter = adapter
            commuteListRecyclerView.addItemDecoration(SpacingItemDecoration(R.dimen.dp4))

            itemTouchHelper.attachToRecyclerView(commuteListRecyclerView)
            // Collection starts only after the adapter is assigned, because showState writes to
            // it.
            viewLifecycleOwner.collectWhenStarted(viewModel.viewState) { showState(it) }

            addCommuteButton.setOnClickListener(::onAddButtonClick)
        }
    }

    /**
     * Empty is treated as loading: only the loading view shows and the add button is hidden.
     * Failure shows the error view with a retry that reloads the routes. WithData shows either the
     * list or the no-commutes text, depending on whether the list is empty, and shows the add
     * button in both cases.
     */
    private fun showState(state: ViewState2<List<Item>>) = binding.run {
        if (state is ViewState2.Empty) {
            screenLoadingView.contentLoading = true
            commuteListErrorView.isVisible = false
            commuteListRecyclerView.isVisible = false
            noCommutesText.isVisible = false
            addCommuteButton.isVisible = false
        } else if (state is ViewState2.Failure) {
            screenLoadingView.contentLoading = false
            commuteListErrorView.isVisible = true
            commuteListErrorView.showError(state.exception.toUiError()) {
                viewModel.loadCommutingRoutes()
            }
            commuteListRecyclerView.isVisible = false
            noCommutesText.isVisible = false
            addCommuteButton.isVisible = false
        } else if (state is ViewState2.WithData) {
            screenLoadingView.contentLoading = false
            commuteListErrorView.isVisible = false
            commuteListRecyclerView.isVisible = state.data.isNotEmpty()
            noCommutesText.isVisible = state.data.isEmpty()
            addCommuteButton.isVisible = true
        }

        // The adapter is updated for every state. States without data pass an empty list, so old
        // rows are cleared while loading or after an error.
        adapter.updateItems(state.dataOrNull().orEmpty())
    }

    /**
     * Until onboarding is completed, the button leads to the onboarding dialog instead of route
     * creation. Route creation then opens from the onboarding result listener.
     */
    private fun onAddButtonClick(view: View) {
        if (preferences.isCommuteOnboardingCompleted()) {
            openAddCommute()
        } else {
            showOnboarding()
        }
    }

    private fun openAddCommute() {
        showFragmentInParent(CommuteCreateFragment.newInstance(), CommuteCreateFragment.getRequestTag(), true)
    }

    /**
     * The pages appear in the order added: the route explanation first, then the notification
     * explanation. Each page carries its own tracking screen.
     */
    private fun showOnboarding() {
        val pages = ArrayList<OnboardingPageItem>()

        pages.add(
            OnboardingPageItem(
                R.string.commuting_onboarding_explanation_title,
                R.drawable.illu_commute_onboarding_explanation,
                R.string.commuting_onboarding_explanation_subtitle,
                R.string.commuting_onboarding_explanation_text,
                CommuteOnboardingShortExplanationScreen
            )
        )
        pages.add(
            OnboardingPageItem(
                R.string.push_notifications_settings_title,
                R.drawable.illu_commute_onboarding_notifications,
                R.string.commuting_onboarding_notification_subtitle,
                R.string.commuting_onboarding_notification_text,
                CommuteOnboardingNotificationsExplanationScreen
            )
        )

        showDialog(OnboardingDialog.newInstance(onboardingResultKey, pages),
            OnboardingDialog.TAG
        )
    }

    /**
     * Chooses between two variants of the empty screen. After onboarding it shows the no-commutes
     * illustration and texts with pivot 0.5. Before onboarding it shows the onboarding
     * illustration and texts with pivot 0.4, and the add button reads as a continue action.
     */
    private fun updateEmptyState() = binding.run {
        if (preferences.isCommuteOnboardingCompleted()) {
            root.focusPivotY = 0.5f
            root.illuRes = R.drawable.illu_commute_none
            noCommutesTextTitle.setText(R.string.commuting_trips_empty_title)
            noCommutesTextMessage.setText(R.string.commuting_trips_empty_message)
            addCommuteButton.setText(R.string.commuting_trips_empty_add_new_trip_action)
        } else {
            root.focusPivotY = 0.4f
            root.illuRes = R.drawable.illu_commute_onboarding
            noCommutesTextTitle.setText(R.string.commuting_trips_onboarding_title)
            noCommutesTextMessage.setText(R.string.commuting_trips_onboarding_message)
            addCommuteButton.setText(R.string.onboarding_welcome_continue_button_title)
        }
    }

    private inner class CommuteListCallbacks : CommuteAdapter.Listener {
        override fun onRouteClicked(routeId: String) {
            val fragment = CommuteDetailFragment.newInstance(routeId)
            showFragmentInParent(fragment, CommuteDetailFragment.getTagPrefix(), true)
        }

        /**
         * Notification settings open through the section change listener under Section.PROFILE
         * rather than as a child of this list.
         */
        override fun onSettingsClicked() {
            getSectionChangeListener().onSectionFragmentShown(
                Section.PROFILE,
                NotificationSettingsFragment.createFragment(),
                NotificationSettingsFragment.fragmentName
            )
        }

        /**
         * Rebinding the swiped row makes it reappear in place. The route is removed only after the
         * dialog confirms the deletion.
         */
        override fun onItemSwipeRight(position: Int) {
            adapter.notifyItemChanged(position)

            val ctx = requireContext()
            // The departure–destination text is inserted into the confirmation message. The route
            // id travels in the extra result bundle, so the result listener knows which route to
            // delete.
            val commutingRouteName = adapter.getItemAt(position).commutingRouteDto.getDepartureDestinationText(ctx)
            val title = getString(R.string.commuting_trips_delete_trip_title)
            val message = getString(R.string.commuting_trips_delete_trip_message, commutingRouteName)

            val dialog = SimpleDialogFragment.newInstanceWithText(
                deleteResultKey,
                title,
                message,
                0,
                R.string.delete,
                trackingScreen = CommuteDeleteDialogScreen,
                extraResultBundle = bundleOf("KEY_COMMUTING_ROUTE_ID_TO_DELETE" to adapter.getItemAt(position).id)
            )
            // Qualified with the outer fragment because this call runs inside the inner callbacks
            // class.
            this@CommuteListFragment.showDialog(dialog, SimpleDialogFragment.getTag())
        }
    }

    companion object Factory {
        /**
         * Both result keys are prefixed with this class's canonical name, which keeps them
         * distinct from the result keys of other fragments.
         */
        private val classNamePrefix = CommuteListFragment::class.java.canonicalName!!
        private val deleteResultKey = "${classNamePrefix}KEY_DELETE_COMMUTING_ROUTE"
        private val onboardingResultKey = "${classNamePrefix}KEY_SHOW_ONBOARDING"
        fun create() = CommuteListFragment()
    }
}
