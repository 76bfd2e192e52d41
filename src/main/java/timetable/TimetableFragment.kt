/*
 * Drives the timetable screen: departure and destination inputs, the current-location departure
 * state and a pager of dynamic modules. Location states collected while resumed pass through
 * updateDepartureState, which may start a location prefetch and uses departureLoading to run it
 * only once per loading cycle. Module lists from the view model go to bindDynamicModules, which
 * restores the saved pager page once per view and toggles the indicator and add button. Modules
 * are reloaded on resume, when a child becomes visible and when the module list dialog is
 * dismissed. Result and back stack listeners added in onViewCreated are removed in onDestroyView.
 */
package timetable

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import app.tabs.ToggleListener
import app.binding.TimetableBinding
import app.cylatix.PickDepDestFragment
import app.departures.DynamicModuleInstanceListDialog
import app.extensions.getGrandParentFragmentManager
import app.extensions.showDialog
import app.location2.LocationService
import app.location2.LocationStatus
import app.modules.BaseModuleFragment
import app.modules.DynamicModulesManager
import app.modules.ModuleAdapter
import app.modules.ModuleItem
import app.ui.helpers.collectWhenResumed
import app.ui.helpers.collectWhenStarted
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TimetablePreselectedScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TimetableScreen
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView
import ch.ubique.geo.location.exceptions.NoLocationException
import kotlinx.coroutines.launch
import plan.PlanFragment
import tracking.AtiTrackingHelper
import java.util.concurrent.TimeUnit

class TimetableFragment :
    BaseModuleFragment<TimetableBinding>(R.layout.fragment_timetable),
    ToggleListener {

    /**
     * Resolved lazily because requireContext only works once the fragment is attached.
     */
    private val locationViewModel: LocationService by lazy { LocationService.getInstance(requireContext()) }
    private val timetableViewModel: TimetableViewModel by viewModels {
        val dynamicModulesManager = DynamicModulesManager.get(requireContext())

        TimetableViewModel.Factory(dynamicModulesManager)
    }

    /**
     * Set only when a grandparent fragment manager exists, and removed from that manager in
     * onDestroyView.
     */
    private lateinit var clearDepDestInputListener: FragmentManager.OnBackStackChangedListener

    /**
     * True while a location prefetch started here is pending. It is reset when the view is created
     * and whenever the location state is UNKNOWN.
     */
    private var departureLoading: Boolean = false
    private var pullRefreshing = false
    /**
     * Makes sure the saved page is applied only to the first non-empty module list after each view
     * creation.
     */
    private var modulesLoaded = false
    /**
     * Pager page to restore. -1 means no page was saved.
     */
    private var selectedModuleItem = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val parentFragment = parentFragment

        // The listener sits on the parent because PickDepDestFragment is added in the parent. The
        // selected place may be null, which clears the field, but the field type must be present
        // because its cast is non-nullable.
        parentFragment?.setFragmentResultListener(PickDepDestFragment.logTag) { _, result ->
            val placeDto = result.get("RESULT_SELECTED_PLACE")
                    as PlaceDto?
            val fieldType =
                result.get("RESULT_SELECTED_TYPE") as CylaTixView.InputFieldType

            binding.timetableCylaTixView.setInputData(
                placeDto?.toDepDestPlaceInput(),
                fieldType,
                false,
            )
        }

        this.getGrandParentFragmentManager()?.let { grandParentFragmentManager ->
            clearDepDestInputListener = FragmentManager.OnBackStackChangedListener {
                // The check reads this fragment's own back stack, but the entry name comes from
                // the grandparent's top entry. Inputs are cleared only when this stack is
                // non-empty and the grandparent's topmost entry is named PlanFragment.tag.
                val currentFragmentBackStack = parentFragmentManager

                if (currentFragmentBackStack.backStackEntryCount != 0 &&
                    grandParentFragmentManager.backStackEntryCount != 0
                ) {
                    val planEntry = grandParentFragmentManager.getBackStackEntryAt(
                        grandParentFragmentManager.backStackEntryCount - 1,
                    )
                    val name = planEntry.name

                    if (name == PlanFragment.tag) {
                        binding.timetableCylaTixView.clearInputs()

                        // After the inputs are cleared, the departure field is rebuilt from the
                        // current location state.
                        updateDepartureState(locationViewModel.state.value)
                    }
                }
            }

            grandParentFragmentManager.addOnBackStackChangedListener(clearDepDestInputListener)
        }

        setupListeners()

        binding.timetableCylaTixView.setInputClickListener(object : CylaTixView.InputClickListener {
            override fun onInputFieldClick(inputFieldType: CylaTixView.InputFieldType) {
                addFragmentInParent(
                    PickDepDestFragment.createWithFocus(inputFieldType),
                    PickDepDestFragment.logTag,
                    true,
                )
            }

            override fun onOptionsClick() {
            }

            override fun onSwapClick() {
            }

            override fun onSwitchClick() {
            }

            override fun onCloseClick() {
            }
        })

        // prefetch location if not loading and no coordinates are available
        departureLoading = false

        // When the state is UNKNOWN the loading flag is cleared first, so every UNKNOWN starts a
        // new prefetch. A repeated NOT_FOUND only clears the departure field.
        viewLifecycleOwner.collectWhenResumed(locationViewModel.state) { state ->
            if (state == LocationStatus.UNKNOWN) {
                departureLoading = false
            }

            updateDepartureState(state)
        }

        binding.timetableSwipeRefreshLayout.setOnRefreshListener {
            // Set before the refresh so that onStateChanged shows the swipe spinner instead of the
            // silent loading view.
            pullRefreshing = true

            notifyVisibleChildren()
        }

        val modulesAdapter = ModuleAdapter(this)

        binding.dynamicModules.setAdapter(modulesAdapter)

        viewLifecycleOwner.collectWhenStarted(
            timetableViewModel.modules,
        ) { modules ->
            bindDynamicModules(modulesAdapter, modules)
        }
    }

    private fun bindDynamicModules(
        modulesAdapter: ModuleAdapter,
        modules: List<ModuleItem<*>>,
    ) {
        // Animates the visibility changes below on the root layout.
        TransitionManager.beginDelayedTransition(binding.root)
        modulesAdapter.submitItems(modules)

        if (modulesLoaded.not() && modules.isNotEmpty()) {
            // Runs on the first non-empty list only. Later emissions keep whatever page the user
            // is on.
            binding.dynamicModules.setCurrentItem(selectedModuleItem, false)

            modulesLoaded = true
        }

        binding.dynamicModulesContainer.visibility =
            if (modules.isNotEmpty()) View.VISIBLE else View.GONE

        // Titles are read from the list in this call. Positions outside it get an empty title.
        binding.dynamicModulesPageIndicator.setupWithPager(binding.dynamicModules) { position ->
            if (position >= 0 && position < modules.size) {
                modules[position].getTitle(requireContext())
            } else {
                ""
            }
        }
        // With a single module, the indicator and its placeholder are hidden but the pager
        // container stays visible.
        binding.dynamicModulesPageIndicator.visibility =
            if (modules.size > 1) View.VISIBLE else View.GONE
        binding.dynamicModulesPageIndicatorPlaceholder.visibility =
            if (modules.size > 1) View.VISIBLE else View.GONE

        binding.addDynamicModulesButton.visibility =
            if (modules.isNotEmpty()) View.GONE else View.VISIBLE
    }

    private fun setupListeners() {
        // Reset here because setupListeners runs on every onViewCreated, so a recreated view
        // restores the saved page again.
        modulesLoaded = false

        binding.dynamicModulesPageIndicator.attachScrollView(
            binding.scrollableContent,
            binding.dynamicModulesPageIndicatorPlaceholder,
        )

        // The add and edit buttons open the same dialog. Its dismissal triggers a module reload
        // through the result listener set in onCreate.
        binding.addDynamicModulesButton.setOnClickListener {
            showDialog(DynamicModuleInstanceListDialog.newInstance(),
                DynamicModuleInstanceListDialog.classCanonicalName,
            )
        }

        binding.editDynamicModulesButton.setOnClickListener {
            showDialog(DynamicModuleInstanceListDialog.newInstance(),
                DynamicModuleInstanceListDialog.classCanonicalName,
            )
        }

        binding.dynamicModules.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The recorded page is written to the saved state in onSaveInstanceState.
                selectedModuleItem = position
            }
        })
    }

    /**
     * For example, NOT_FOUND twice in a row makes the first call show LOADING and launch a
     * prefetch. The second call finds departureLoading already true and clears the departure
     * field.
     */
    private fun updateDepartureState(locationStatus: LocationStatus?) {
        when (locationStatus) {
            LocationStatus.UNKNOWN, LocationStatus.NOT_FOUND ->
                if (!departureLoading) {
                    departureLoading = true

                    binding.timetableCylaTixView.setInputTypeState(
                        CylaTixView.InputTypeState.LOADING,
                        CylaTixView.InputFieldType.DEPARTURE,
                    )

                    // The coroutine is tied to the view lifecycle, so it is cancelled when the
                    // view is destroyed.
                    viewLifecycleOwner.lifecycleScope.launch {
                        try {
                            locationViewModel.prefetchLocation()
                        } catch (noLocationException: NoLocationException) {
                            binding.timetableCylaTixView.setInputData(
                                null,
                                CylaTixView.InputFieldType.DEPARTURE,
                                false,
                            )
                        }
                    }
                } else {
                    binding.timetableCylaTixView.setInputData(
                        null,
                        CylaTixView.InputFieldType.DEPARTURE,
                        false,
                    )
                }

            // Both a fresh and an old fix show the departure field as current location.
            LocationStatus.OLD, LocationStatus.FOUND ->
                binding.timetableCylaTixView.setInputTypeState(
                    CylaTixView.InputTypeState.LOCATION,
                    CylaTixView.InputFieldType.DEPARTURE,
                )

            else -> binding.timetableCylaTixView.setInputData(
                null,
                CylaTixView.InputFieldType.DEPARTURE,
                false,
            )
        }
    }

    /**
     * The value of pullRefreshing chooses which indicator shows while loading. When loading ends,
     * both indicators are hidden and the flag is cleared, so the next load is silent unless a pull
     * starts it.
     */
    override fun onStateChanged(loading: Boolean) {
        if (loading) {
            if (pullRefreshing) {
                binding.timetableSwipeRefreshLayout.isRefreshing = true
            } else {
                binding.dynamicModulesSilentLoadingView.visibility = View.VISIBLE
            }
        } else {
            binding.timetableSwipeRefreshLayout.isRefreshing = false
            binding.dynamicModulesSilentLoadingView.visibility = View.GONE

            pullRefreshing = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // Read in onCreate, before any module list arrives, so bindDynamicModules can apply it
            // to the pager.
            selectedModuleItem = savedInstanceState.getInt("STATE_SELECTED_MODULE_ITEM", -1)
        }

        // The key is dismissResultKey, sent when the module list dialog closes. The modules are
        // then reloaded, possibly with edits.
        setFragmentResultListener(
            DynamicModuleInstanceListDialog.dismissResultKey,
        ) { _, _ ->
            timetableViewModel.loadDynamicModules(requireContext())
        }
    }

    /**
     * Always reports false to the base class.
     */
    override fun canShowContent(): Boolean {
        return false
    }

    override fun createBinding(view: View): TimetableBinding {
        return TimetableBinding.bind(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        val parentFragment = parentFragment

        parentFragment?.clearFragmentResultListener(PickDepDestFragment.logTag)

        // The grandparent manager is looked up again here. The listener is removed only if a
        // manager is found.
        this.getGrandParentFragmentManager()?.removeOnBackStackChangedListener(clearDepDestInputListener)
    }

    override fun onResume() {
        super.onResume()

        // The modules are reloaded on every resume, in addition to the reload in onChildVisible.
        timetableViewModel.loadDynamicModules(requireContext())

        // This cast assumes the parent is always a PlanFragment; any other parent throws
        // ClassCastException. selectionPending picks which screen is tracked, and when it is
        // false it is set to true, so only the first resume after that reset tracks
        // TimetablePreselectedScreen.
        with(parentFragment as PlanFragment) {
            if (selectionPending) {
                AtiTrackingHelper.get(this@TimetableFragment.requireContext())
                    .trackScreen(TimetableScreen)
            } else {
                selectionPending = true

                AtiTrackingHelper.get(this@TimetableFragment.requireContext())
                    .trackScreen(TimetablePreselectedScreen)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("STATE_SELECTED_MODULE_ITEM", selectedModuleItem)
    }

    override fun onToggled(elapsedMillis: Long, isStopped: Boolean) {
        // An ad update is requested only when the toggle is not stopped and elapsedMillis reaches
        // the threshold.
        if ((elapsedMillis >= TimeUnit.SECONDS.toSeconds(10)) && !isStopped) {
            binding.adsView.requestAdUpdate()
        }
    }

    /**
     * The modules are reloaded each time the base class reports this child as visible.
     */
    override fun onChildVisible() = timetableViewModel.loadDynamicModules(requireContext())

    companion object {

        private val CLASS_NAME = TimetableFragment::class.java.canonicalName!!

        fun create() = TimetableFragment()
    }
}
