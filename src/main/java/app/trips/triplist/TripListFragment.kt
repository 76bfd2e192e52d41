/*
 * Shows the user's trips in a list with swipe-to-delete, a plan-trip button and dialogs supplied
 * by the application's fragment provider. The view model exposes a view-state flow and an item
 * flow; the fragment maps each state onto the loading, error and list views, and only submits
 * items while the state is Success or a silent Loading. Deletion takes two steps: a swipe stores
 * the trip's app id and opens a confirmation dialog, and the fragment result for deleteResultKey
 * then deletes it. Result listeners registered in onCreate for the provider's keys refresh the
 * cockpit through the view model.
 */
package app.trips.triplist

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import app.binding.TripListBinding
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TripListScreen
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.state.ViewState
import app.zendalix.cockpit.TripCompanionItem
import app.zendalix.cockpit.TripItem
import app.commuting2.TripManager
import decoration.SpacingItemDecoration
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import app.extensions.showDialog
import app.feature.control.FragmentProvider
import app.ui.helpers.collectWhenStarted
import itemtouch.SwipeDragCallback
import navigation.Section
import app.notification.NotificationHelper
import app.preferences.AppPreferences
import app.preferences.PushPreferences
import notificationsettings.NotificationSettingsFragment
import app.tabs.BaseBindingFragment
import tracking.AtiTrackingHelper
import app.trips.triplist2.TripListAdapter
import zendalix.TripCompanionFragment

class TripListFragment : BaseBindingFragment<TripListBinding>(R.layout.fragment_trip_list) {

    /**
     * Created in onCreate and shared with the swipe callback, so it exists before onViewCreated
     * attaches it to the RecyclerView.
     */
    private lateinit var adapter: TripListAdapter

    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * The trip waiting for confirmation. It is set on swipe and cleared whatever the dialog
     * returns. It is saved in onSaveInstanceState, so a dialog answered after recreation still
     * deletes the right trip.
     */
    private var tripAppIdToDelete: String? = null

    /**
     * Read from the application in onCreate; every use is null-checked, and listener setup is
     * skipped when it is null.
     */
    private var featureToggles: FragmentProvider? = null

    /**
     * The factory lambda runs on first access and calls requireContext, so the view model must not
     * be touched before the fragment is attached.
     */
    private val viewModel: TripListViewModel by viewModels {
        val context = requireContext()
        val tripManager = TripManager.getInstance(context)
        val featureToggles = (context.applicationContext as FeatureAwareApplication).fragmentProvider
        val appPrefs = AppPreferences.getPrefs(context)
        val pushPrefs = PushPreferences.getInstance(context)
        val notificationHelper = NotificationHelper(context)
        TripListViewModel.Factory(
            context,
            tripManager,
            featureToggles,
            appPrefs,
            pushPrefs,
            notificationHelper
        )
    }

    private val requireViewModel: TripListViewModel
        get() = viewModel

    companion object {
        private val canonicalClassName = TripListFragment::class.java.canonicalName!!
        /**
         * Prefixing the canonical class name keeps this key apart from other fragments' result
         * keys, giving "…TripListFragmentKEY_DELETE_TRIP".
         */
        private val deleteResultKey = canonicalClassName + "KEY_DELETE_TRIP"

        fun newInstance(): TripListFragment = TripListFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores a pending deletion so the listener below can act on a dialog that outlived the
        // old instance.
        savedInstanceState?.let {
            tripAppIdToDelete = it.getString("KEY_TRIP_APP_ID_TO_DELETE")
        }

        featureToggles = (requireContext().applicationContext as FeatureAwareApplication).fragmentProvider
        // One listener instance serves both the adapter's clicks and the swipe callback, so every
        // item event reaches the same handlers.
        val tripItemActions = TripItemActions()
        adapter = TripListAdapter(tripItemActions)
        val swipeHandler = SwipeDragCallback(tripItemActions, adapter)
        itemTouchHelper = ItemTouchHelper(swipeHandler)

        setFragmentResultListener(deleteResultKey) { _, result ->
            if (result.getInt("KEY_SIMPLE_DIALOG_RESULT") == R.string.delete) {
                // With no pending id, a confirming result deletes nothing.
                tripAppIdToDelete?.let {
                    requireViewModel.deleteTrip(it)
                    tripAppIdToDelete = null
                }
            } else {
                tripAppIdToDelete = null
            }
        }

        featureToggles?.let { featureToggles ->
            val (resultKey, extraBundleResultKey) = featureToggles.getTitles()
            setFragmentResultListener(resultKey) { _, result ->
                val context = context ?: return@setFragmentResultListener
                // The flag is either in the result itself or nested in the error dialog's extra bundle
                val extraBundle = result.takeIf { it.containsKey(extraBundleResultKey) }
                    ?: result.getBundle("KEY_ERROR_DIALOG_EXTRA_BUNDLE_RESULT")
                        ?.takeIf { it.containsKey(extraBundleResultKey) }
                // Only when the flag is found are the provider hidden and the preference written
                // with its value; the cockpit is refreshed in both cases.
                extraBundle?.let {
                    val accepted = it.getBoolean(extraBundleResultKey)
                    featureToggles.setVisible(context, false)
                    AppPreferences.getPrefs(context).setCockpitUserEnabled(accepted)
                }

                requireViewModel.refreshCockpit(context)
            }
            setFragmentResultListener(
                featureToggles.getLabel()
            ) { _, _ ->
                val context = context ?: return@setFragmentResultListener
                requireViewModel.refreshCockpit(context)
            }

            // The same key is used as the dialog tag in onTripOpened, so closing that dialog
            // refreshes the cockpit.
            setFragmentResultListener(featureToggles.getTitle()) { _, _ ->
                requireViewModel.refreshCockpit(requireContext())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume: visibility is updated before the refresh and the trip load that
        // follow.
        requireViewModel.updateCockpitVisible()
        requireViewModel.refreshCockpit(requireContext())
        requireViewModel.loadTrips()
        AtiTrackingHelper.getInstance(requireContext())
            .trackScreen(TripListScreen)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only while a deletion is pending.
        tripAppIdToDelete?.let { outState.putString("KEY_TRIP_APP_ID_TO_DELETE", it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            tripListRecyclerView.adapter = adapter
            tripListRecyclerView.addItemDecoration(SpacingItemDecoration(R.dimen.dp4))
            // The touch helper binds to the RecyclerView here, after the adapter is set, so swipes
            // reach SwipeDragCallback.
            itemTouchHelper.attachToRecyclerView(tripListRecyclerView)
            planTripButton.setOnClickListener {
                getSectionChangeListener().onSectionLeft(Section.PLAN)
            }
        }

        viewLifecycleOwner.collectWhenStarted(requireViewModel.viewStateFlow) { viewState ->
            if (viewState is ViewState.Loading) {
                // A silent load leaves the current screen as it is, so the shown list stays
                // visible during the reload.
                if (viewState.isSilent) {
                    return@collectWhenStarted
                }
                binding.tripListErrorView.visibility = View.GONE
                binding.screenLoadingView.contentLoading = true
                binding.tripListRecyclerView.visibility = View.GONE
                binding.planTripButton.visibility = View.GONE
            }
            else if (viewState is ViewState.Error) {
                binding.screenLoadingView.contentLoading = false
                binding.tripListRecyclerView.visibility = View.GONE
                binding.tripListErrorView.visibility = View.VISIBLE
                // The error view's retry action reloads the trips.
                binding.tripListErrorView.showError(viewState.exception.toUiError()) {
                    requireViewModel.loadTrips()
                }
                binding.planTripButton.visibility = View.GONE
            }
            else if (viewState is ViewState.Success) {
                // The plan button is left alone here; updateTripList sets it from the items.
                binding.screenLoadingView.contentLoading = false
                binding.tripListErrorView.visibility = View.GONE
                binding.tripListRecyclerView.visibility = View.VISIBLE
            }
        }

        viewLifecycleOwner.collectWhenStarted(
            requireViewModel.tripListItems
        ) {
            // Items that arrive while loading or in error are not shown; the state check keeps a
            // stale list from reappearing over the loading or error view. A silent load keeps the
            // list on screen, and its trips may come back unchanged (no new items), so the items
            // arriving meanwhile (the cockpit's journey) are shown.
            val viewState = requireViewModel.viewStateFlow.value
            if (viewState == ViewState.Success || (viewState as? ViewState.Loading)?.isSilent == true) {
                updateTripList(it)
            }
        }
    }

    private fun updateTripList(items: List<TripCompanionItem>) {
        // An empty list hides the RecyclerView. The plan button shows only when no item is a
        // TripItem, so a list holding only a non-trip item shows both the list and the button.
        binding.tripListRecyclerView.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
        val hasTrips = items.any { it is TripItem }
        binding.planTripButton.visibility = if (hasTrips) View.GONE else View.VISIBLE
        adapter.submitItems(items)
    }

    override fun createBinding(view: View): TripListBinding {
        return TripListBinding.bind(view)
    }

    private inner class TripItemActions : TripListAdapter.TripItemListener {
        override fun onItemSwipeLeft(position: Int) {
            // Redrawing the swiped row brings it back into place; the trip is removed only after
            // the dialog confirms.
            adapter.notifyItemChanged(position)
            val context = requireContext()
            val item = adapter.getTripItem(position)
            val label = item.formatLabel(context)
            // Stored before the dialog opens so the delete result listener can find it.
            tripAppIdToDelete = item.appId
            SimpleDialogFragment.newInstanceWithText(
                deleteResultKey,
                context.getString(R.string.mytrip_notification_action_removeTrip),
                context.getString(R.string.label_confirm_trip_deletion, label),
                0,
                R.string.delete
            ).let {
                this@TripListFragment.showDialog(it, SimpleDialogFragment.getTag())
            }
        }

        override fun onTripActionSelected(tripAppId: String) {
            this@TripListFragment.showFragmentInParent(
                TripCompanionFragment.newInstance(tripAppId),
                TripCompanionFragment.getTag(),
                true
            )
        }

        override fun onTripCockpitClicked() {
            getSectionChangeListener().onSectionFragmentShown(
                Section.PROFILE,
                NotificationSettingsFragment.createFragment(),
                NotificationSettingsFragment.fragmentName,
            )
        }

        override fun onTripListRefreshed() {
            // Shows the provider's fragment as a dialog under its tag. Nothing happens when the
            // provider is null or returns null.
            featureToggles?.createFragment()?.let { (fragment, tag) ->
                this@TripListFragment.showDialog(fragment as DialogFragment, tag)
            }
        }

        override fun onCockpitPreconditionsClicked() {
            // Like onTripListRefreshed, but uses the provider's precondition fragment and tag.
            featureToggles?.getFragmentWithTitle()?.let { (fragment, tag) ->
                this@TripListFragment.showDialog(fragment as DialogFragment, tag)
            }
        }

        override fun onTripOpened() {
            featureToggles?.let { provider ->
                this@TripListFragment.showDialog(provider.activeFragment as DialogFragment, provider.getTitle())
            }
        }
    }
}
