/*
 * Lets the user search for a place over PlanFragment and returns the choice as a fragment result
 * keyed by TAG. Text typed into the input goes to the view model's local search at once, and to
 * its remote search only after a 300 ms pause. The view model's item list fills the adapter. A
 * back-stack listener added in onViewCreated runs the shared toolbar transition with PlanFragment,
 * which it finds by tag in the parent fragment manager, using a snapshot of the content taken in
 * onPause. Picking a place and pressing back both set the result and then pop the back stack
 * immediately.
 */
package app.symebex

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.drawToBitmap
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.transition.TransitionInflater
import app.binding.PickPlaceBinding
import app.data.MobservRepository
import app.db.tables.SearchedPlacesDbTable
import app.location.LocationAdapter
import app.location2.LocationService
import app.tabs.BaseBindingFragment
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.dpToPx
import app.ui.helpers.getDrawableOrThrow
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.uicomponents.views.DarkenerView
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar
import itemtouch.SwipeDragCallback
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach
import plan.PlanFragment

class SearchMapPlaceFragment :
    BaseBindingFragment<PickPlaceBinding>(R.layout.fragment_search_map_place) {

    companion object {
        /**
         * Compared against back-stack entry names in onBackStackChanged, and also used as the
         * request key for every fragment result this screen sends.
         */
        val TAG: String = SearchMapPlaceFragment::class.java.canonicalName
        /**
         * The query is stored under ARG_SEARCH_QUERY and copied into the input only on first
         * creation, in onViewCreated.
         */
        fun newInstance(searchMapPlaceQuery: String) = SearchMapPlaceFragment().apply {
            arguments = bundleOf(ARG_SEARCH_QUERY to searchMapPlaceQuery)
        }
    }

    /**
     * Both toolbar transitions read this to reach PlanFragment's toolbar and darkener views, and
     * requireView throws if that fragment has no view at that moment.
     */
    private val targetFragment: PlanFragment
        get() = targetFragmentLazy.value

    /**
     * Last drawing of the content view, replaced on every onPause and handed to the plan screen's
     * darkener when leaving back to it.
     */
    private var contentBitmap: Bitmap? = null

    /**
     * Created in onViewCreated and removed either on leaving for another back-stack entry or in
     * onDestroyView.
     */
    private lateinit var enterExitAnimationListener: FragmentManager.OnBackStackChangedListener

    /**
     * The lookup runs once and is cached. The cast fails when no fragment in the parent manager
     * carries PlanFragment.TAG.
     */
    private val targetFragmentLazy =
        lazy { parentFragmentManager.findFragmentByTag(PlanFragment.TAG) as PlanFragment }

    /**
     * Created on first access, with this fragment passed to the factory as the saved-state owner.
     */
    private val viewModel: SearchMapPlaceViewModel by viewModels {
        val context = requireContext()
        SearchMapPlaceViewModel.Factory(
            this,
            LocationService.getInstance(context),
            SearchedPlacesDbTable(context),
            MobservRepository.getInstance(context),
            context
        )
    }

    /**
     * Created in onCreate, before any view exists, so the same adapter is reattached to the list
     * each time the view is recreated.
     */
    private lateinit var placeAdapter: LocationAdapter
    /**
     * Sends swipes through SwipeDragCallback to the same listener as the adapter, so swipe and tap
     * events reach the same view model methods.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * Runs when this screen is on top again: its toolbar takes over from the plan toolbar, and the
     * plan screen's darkener fades out.
     */
    private fun restoreToolbar() {
        val targetView = targetFragment.requireView()
        val targetToolbar = targetView.findViewById<SbbToolbar>(ch.ubique.sbb.lib.R.id.toolbar)
        val targetDarken = targetView.findViewById<DarkenerView>(R.id.darken)
        // Reverse transition
        binding.toolbar.transitionToolbar(targetToolbar)
        targetDarken.fadeOut()
    }

    /**
     * Runs when leaving back to PlanFragment. The darkener gets the saved content snapshot with an
     * offset of -12 dp converted to pixels, the plan toolbar transitions from this one, and then
     * the darkener fades in.
     */
    private fun darkenToolbar() {
        val targetView = targetFragment.requireView()
        val targetToolbar = targetView.findViewById<SbbToolbar>(ch.ubique.sbb.lib.R.id.toolbar)
        val targetDarken = targetView.findViewById<DarkenerView>(R.id.darken)
        // Uses the snapshot taken in onPause, which stays null if the content was never laid out.
        targetDarken.setSnapshot(
            contentBitmap,
            (-12).dpToPx(requireContext())
        )
        targetToolbar.transitionToolbar(binding.toolbar)
        targetDarken.fadeIn()
    }

    /**
     * Looks only at the new top entry to decide whether to hand the toolbar back to this screen or
     * to run the exit animation.
     */
    private fun onBackStackChanged() {
        // An empty back stack means this fragment has been popped with nothing above, so there is
        // no entry to react to.
        if(parentFragmentManager.backStackEntryCount == 0) {
            return
        }

        // The last index is the top of the stack; with three entries, for example, the entry read
        // is at index 2.
        val toBackstackEntry =
            parentFragmentManager.getBackStackEntryAt(parentFragmentManager.backStackEntryCount - 1)

        // The top entry is the one being shown after the change; when it is this fragment's TAG
        // the search screen is (again) on top.
        when(toBackstackEntry.name) {
            // A return to this screen, such as after an entry pushed above it is popped, runs the
            // toolbar transition toward this screen again.
            TAG -> {
                restoreToolbar()
            }

            else -> {
                // Leaving for any other entry ends this screen's role, so the listener unregisters
                // itself before running the exit transition.
                parentFragmentManager.removeOnBackStackChangedListener(
                    enterExitAnimationListener
                )
                // Only a return to PlanFragment animates its toolbar back; other destinations get
                // no transition.
                if(toBackstackEntry.name == PlanFragment.TAG) {
                    darkenToolbar()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener may already be removed in onBackStackChanged; this covers exits that never
        // hit that branch.
        parentFragmentManager.removeOnBackStackChangedListener(enterExitAnimationListener)
    }

    /**
     * Both enter and exit use no_transition, so the only visible animation is the toolbar and
     * darkener work driven by the back-stack listener.
     */
    override fun getEnterTransition(): Any? {
        return TransitionInflater.from(requireContext())
            .inflateTransition(android.R.transition.no_transition)
    }

    override fun getExitTransition(): Any? {
        return TransitionInflater.from(requireContext())
            .inflateTransition(android.R.transition.no_transition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One listener instance serves both the adapter's taps and the swipe callback, so every
        // gesture reaches the same view model.
        val adapterListener = PlaceAdapterListener()
        placeAdapter = LocationAdapter(adapterListener)
        itemTouchHelper = ItemTouchHelper(SwipeDragCallback(adapterListener))
    }

    override fun onPause() {
        super.onPause()
        // drawToBitmap throws on a view that has not been laid out, so the snapshot is skipped
        // then.
        if(binding.content.isLaidOut) {
            // Replaced on every pause, so the darkener always gets the most recent content.
            contentBitmap = binding.content.drawToBitmap()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments nothing is set up, so the listener, adapter and text watchers stay
        // unbound.
        val arguments = arguments ?: return
        // Registered on every view creation and removed in onDestroyView, so recreated views do
        // not pile up listeners.
        enterExitAnimationListener =
            FragmentManager.OnBackStackChangedListener { onBackStackChanged() }
        parentFragmentManager.addOnBackStackChangedListener(enterExitAnimationListener)

        // Add divider
        binding.pickLocationLayout.recyclerView.adapter = placeAdapter
        val dividerItemDecoration =
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(
            requireContext().getDrawableOrThrow(R.drawable.divider_recyclerview_cloud_or_iron_horizontal)
        )
        binding.pickLocationLayout.recyclerView.addItemDecoration(dividerItemDecoration)
        // Attaching the helper enables the SwipeDragCallback gestures on this list.
        itemTouchHelper.attachToRecyclerView(binding.pickLocationLayout.recyclerView)

        // Only on first creation is the query seeded from the argument; after recreation the
        // restored text is kept.
        savedInstanceState ?: run {
            binding.textInput.setText(
                arguments.getString(ARG_SEARCH_QUERY)
            )
        }

        binding.textInput.apply {
            setFocusChangedListener { view, hasFocus ->
                onQueryFocusChanged(binding, view, hasFocus)
            }

            // Every text change goes to the local search at once. debounce then passes to the
            // remote search only text that has stayed unchanged for 300 ms. Typing "Ber" quickly
            // sends three local queries and one remote query, for "Ber".
            collectWhenStarted(
                viewLifecycleOwner,
                textChanges()
                    .onEach {
                        viewModel.processLocalSearchQuery(it.toString(), immediate = false)
                    }
                    .debounce(
                        timeoutMillis = 300L
                    )
            ) {
                viewModel.processRemoteSearchQuery(it.toString(), immediate = false)
            }
        }

        // The input shows its loading state for as long as the view model reports that it is
        // querying.
        viewModel.loading.observe(viewLifecycleOwner) {
            bindQueryingState(binding, it)
        }

        // A place published by the view model's selectPlace closes the screen through
        // onPlaceSelected.
        viewModel.placeData.observe(viewLifecycleOwner) {
            onPlaceSelected(binding, it)
        }
        // The keyboard is hidden once setup is done, and refocusing the input reruns the searches
        // through the focus listener.
        binding.textInput.hideKeyboard()

        // Each new list replaces the adapter's contents through submitList.
        viewModel.getItems().observe(viewLifecycleOwner) {
            onPlacesUpdated(it)
        }
    }

    /**
     * Reports no selection but returns the typed text so the caller can keep the query.
     */
    override fun onBackPressed(): Boolean {
        // A null RESULT_SELECTED_PLACE marks that no place was chosen, while the current text
        // travels in RESULT_SEARCH_QUERY.
        setFragmentResult(
            TAG,
            bundleOf(
                RESULT_SELECTED_PLACE to null,
                RESULT_SEARCH_QUERY to binding.textInput.text
            )
        )
        // Pops synchronously so the back-stack listener runs before this method returns.
        parentFragmentManager.popBackStackImmediate()
        return true
    }

    private fun onQueryFocusChanged(binding: PickPlaceBinding, view: View, hasFocus: Boolean) {
        if(hasFocus) {
            // Regaining focus reruns both searches for the current text, empty when it is null.
            viewModel.processLocalSearchQuery(binding.textInput.text ?: "", immediate = false)
            viewModel.processRemoteSearchQuery(binding.textInput.text ?: "", immediate = false)
        }
    }

    private fun onPlaceSelected(binding: PickPlaceBinding, placeDto: PlaceDto?) {
        // LiveData may deliver null; only a real place closes the screen.
        if(placeDto == null) {
            return
        }

        // Shows the chosen name before the result is sent and the screen pops.
        binding.textInput.setText(placeDto.displayName)

        // Only the selected place is sent here. Unlike the back-press result, this one carries no
        // RESULT_SEARCH_QUERY.
        setFragmentResult(
            TAG,
            bundleOf(
                RESULT_SELECTED_PLACE to placeDto
            )
        )
        parentFragmentManager.popBackStackImmediate()
    }

    private fun bindQueryingState(binding: PickPlaceBinding, isQueryingTimetable: Boolean) {
        binding.textInput.setLoading(isQueryingTimetable)
    }

    private fun onPlacesUpdated(places: List<Any>) {
        placeAdapter.submitList(places)
    }

    override fun bindView(view: View): PickPlaceBinding {
        return PickPlaceBinding.bind(view)
    }

    /**
     * Forwards adapter and swipe events to the view model by list position, so a position is only
     * meaningful against the list submitted last.
     */
    inner class PlaceAdapterListener : LocationAdapter.Listener {
        override fun onFavoriteToggled(position: Int) {
            viewModel.toggleFavorite(position)
        }

        override fun onItemSwipeLeft(position: Int) {
            viewModel.onPlaceDeleted(position)
        }

        override fun onCurrentLocationSelected() {

        }

        override fun onLocationSelected(position: Int) {
            viewModel.onPlaceClicked(position)
        }
    }
}
