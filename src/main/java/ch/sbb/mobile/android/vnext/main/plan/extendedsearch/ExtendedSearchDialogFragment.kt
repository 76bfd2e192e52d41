/*
 * Shows a full-screen dialog for the extended search settings (vias, prices, transport types,
 * transfer time, bicycle and boarding assistance) and returns the result through the fragment
 * result API. The settings are read from ExtendedSearchPrefs into two configs: an untouched
 * snapshot and a working copy. Each switch and filter group replaces the working copy with an
 * updated copy. When the view is destroyed, the working copy is compared with the snapshot. If
 * they differ, it is written back to the prefs and delivered under REQUEST_KEY_EXTENDED_SEARCH; if
 * not, only a dismiss flag is sent.
 */
package ch.sbb.mobile.android.vnext.main.plan.extendedsearch

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.transition.TransitionManager
import app.binding.ExtendedSearchBinding
import app.preferences.ExtendedSearchPrefs
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ExtendedSearchDialogScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.model.ExtendedSearchConfig
import ch.sbb.mobile.android.vnext.common.model.SearchFilter
import ch.sbb.mobile.android.vnext.common.model.TrainFilterType
import ch.sbb.mobile.android.vnext.uicomponents.model.BoardingAssistance
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch
import tracking.AtiTrackingHelper

class ExtendedSearchDialogFragment : BaseDialogFragment<ExtendedSearchBinding>() {

    /**
     * Lazy, because requireContext() only works once the fragment is attached, which is after
     * construction.
     */
    private val repository: ExtendedSearchPrefs by lazy { ExtendedSearchPrefs.getInstance(requireContext()) }
    /**
     * Snapshot taken when the dialog first opens; onDestroyView compares it with currentConfig to
     * decide whether anything changed.
     */
    private lateinit var initialConfig: ExtendedSearchConfig
    /**
     * Working config; every listener replaces it with a modified copy instead of mutating it.
     */
    private lateinit var currentConfig: ExtendedSearchConfig

    override val title: String get() {
        return getString(R.string.label_additional_settings)
    }

    override val layoutResId: Int get() {
        return R.layout.dialog_extended_search
    }

    override val isFullScreen: Boolean get() {
        return true
    }

    override val scrollView: View get() {
        return binding.scrollView
    }

    override fun bindView(view: View): ExtendedSearchBinding {
        return ExtendedSearchBinding.bind(view)
    }

    /**
     * A saved state with both configs restores them and skips the repository. Otherwise the prefs
     * are loaded and pushed into the views. The listeners are added only after that, so the
     * initial isChecked and filter assignments happen while no listener of this class is
     * registered.
     */
    override fun onViewCreated(view: View,aSavedInstanceState: Bundle?) {
        super.onViewCreated(view, aSavedInstanceState)
        if (aSavedInstanceState != null &&
            aSavedInstanceState.containsKey(STATE_INITIAL_CONFIG) &&
            aSavedInstanceState.containsKey(STATE_CURRENT_CONFIG)
        ) {
            initialConfig = aSavedInstanceState.getParcelable<ExtendedSearchConfig>(STATE_INITIAL_CONFIG)
                ?: return
            currentConfig = aSavedInstanceState.getParcelable<ExtendedSearchConfig>(STATE_CURRENT_CONFIG)
                ?: return
        } else {
            // Sets initialConfig and currentConfig to the same object, so the two start out equal
            // until the first listener replaces currentConfig.
            loadConfigFromRepository()
            bindConfigToViews(currentConfig)
        }
        bindFirstSwitch()
        bindSecondSwitch()
        bindTransportTypeFilter()
        bindThirdSwitch()
        bindBicycleSwitch()
        bindAccessibilityFilter()
        bindResetButton()
    }

    /**
     * Copies each stored preference into one config, in the order the ExtendedSearchConfig
     * constructor takes them.
     */
    private fun loadConfigFromRepository() {
        val config = ExtendedSearchConfig(
            repository.isShowVias,
            repository.isShowPrices,
            repository.enabledTransportTypes,
            repository.isTransferTime,
            repository.transportServiceFilters,
            repository.accessibilityFilter
        )
        initialConfig = config
        currentConfig = config
    }

    /**
     * Mirror of loadConfigFromRepository: writes each field of currentConfig back to the matching
     * preference.
     */
    private fun storeCurrentConfig() {
        repository.isShowVias = currentConfig.showVias
        repository.isShowPrices = currentConfig.showPrices
        repository.enabledTransportTypes = currentConfig.enabledTransportTypes
        repository.isTransferTime = currentConfig.isTransferTimeEnabled
        repository.transportServiceFilters = currentConfig.selectedTransportServiceAttributeFilters
        repository.accessibilityFilter = currentConfig.selectedAccessibilityFilter
    }

    /**
     * The switch shows or hides the boarding-assistance group. Turning it on resets the group to
     * DISPLAY and adopts the group's selected value; turning it off stores NO_FILTER. Choices
     * inside the group then update currentConfig directly.
     */
    private fun bindAccessibilityFilter() {
        binding.accessibilityFilterSwitch.addOnToggleListener(object : SbbSwitch.OnToggleListener {
            override fun onCheckedChanged(
                aSwitch: SbbSwitch,
                aIsChecked: Boolean,
                aFromUser: Boolean
            ) {
                if (aIsChecked) {
                    binding.accessibilityFilter.setFilter(BoardingAssistance.DISPLAY)
                }
                // Must run before the visibility change so that the change is animated.
                TransitionManager.beginDelayedTransition(binding.root)
                binding.accessibilityFilter.visibility = if (aIsChecked) View.VISIBLE else View.GONE
                val filter =
                    if (aIsChecked) binding.accessibilityFilter.selectedValue else BoardingAssistance.NO_FILTER
                currentConfig = currentConfig.copy(selectedAccessibilityFilter = filter)
            }
        })
        binding.accessibilityFilter.setOnAccessibilityFilterChangedListener(object :
            AccessibilityFilterGroup.OnFilterChangedListener {
            override fun onFilterChanged(aFilter: BoardingAssistance) {
                currentConfig = currentConfig.copy(selectedAccessibilityFilter = aFilter)
            }
        })
        // Initial visibility follows the config: the group shows only when a filter other than
        // NO_FILTER is selected.
        binding.accessibilityFilter.visibility =
            if (currentConfig.selectedAccessibilityFilter !== BoardingAssistance.NO_FILTER) View.VISIBLE else View.GONE
    }

    private fun bindResetButton() {
        binding.resetButton.setOnClickListener { aView: View -> onResetClicked(aView) }
    }

    /**
     * Replaces only currentConfig with the defaults and rebinds the views; initialConfig stays as
     * it was. The reset therefore counts as a change on close only if the defaults differ from the
     * settings the dialog opened with.
     */
    private fun onResetClicked(aView: View) {
        val config = ExtendedSearchConfig.getDefault()
        currentConfig = config
        bindConfigToViews(config)
    }

    /**
     * An empty enabledTransportTypes list means the filter is off. Turning the switch on selects
     * every SearchFilter value, so a type has to be deselected afterwards rather than opted into.
     * Turning it off stores an empty list.
     */
    private fun bindTransportTypeFilter() {
        binding.transportTypeSwitch
            .addOnToggleListener(object : SbbSwitch.OnToggleListener {
                override fun onCheckedChanged(
                    aSwitch: SbbSwitch,
                    aIsChecked: Boolean,
                    aFromUser: Boolean
                ) {
                    if (aIsChecked) {
                        binding.transportType.setSelectedTypes(SearchFilter.values().toList())
                    }
                    TransitionManager.beginDelayedTransition(binding.root)
                    binding.transportType.visibility = if (aIsChecked) View.VISIBLE else View.GONE
                    val list =
                        if (aIsChecked) binding.transportType.selectedValues.toList() else emptyList()
                    currentConfig = currentConfig.copy(enabledTransportTypes = list)
                }
            })
        binding.transportType
            .setOnTransportTypeFilterChangedListener(object : TransportTypeFilterGroup.OnTransportTypeFilterChangedListener {
                override fun onTypesChanged(types: Set<SearchFilter>) {
                    currentConfig = currentConfig.copy(enabledTransportTypes = types.toList())
                }
            })
        // Same rule as the switch: the group is visible only when at least one type is enabled.
        binding.transportType.visibility =
            if (currentConfig.enabledTransportTypes.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The switch state is derived from the filter: any value other than NO_FILTER checks it.
     */
    private fun setAccessibilityFilterUi(aFilter: BoardingAssistance) {
        binding.accessibilityFilterSwitch.isChecked = aFilter != BoardingAssistance.NO_FILTER
        binding.accessibilityFilter.setFilter(aFilter)
    }

    /**
     * Pushes a whole config into the views. It is used for the first load and for reset; on a
     * restore from saved state it is not called.
     */
    private fun bindConfigToViews(aConfig: ExtendedSearchConfig) {
        binding.showViaSwitch.isChecked = aConfig.showVias
        binding.priceSwitch.isChecked = aConfig.showPrices
        binding.transferTimeSwitch.isChecked = aConfig.isTransferTimeEnabled
        // The bicycle switch is on only when the attribute filter list contains BICYCLE.
        binding.takeBicycleSwitch.isChecked = aConfig.selectedTransportServiceAttributeFilters
            .contains(TrainFilterType.BICYCLE)
        setTransportTypes(aConfig.enabledTransportTypes)
        setAccessibilityFilterUi(aConfig.selectedAccessibilityFilter)
    }

    /**
     * Same encoding as the listener: a non-empty list turns the switch on.
     */
    private fun setTransportTypes(aTypes: List<SearchFilter>) {
        binding.transportTypeSwitch.isChecked = aTypes.isNotEmpty()
        binding.transportType.setSelectedTypes(aTypes)
    }

    /**
     * Runs on every close of the view, so the caller always receives exactly one result per
     * closing, either the config or the dismiss flag. Equality here is the structural equality of
     * ExtendedSearchConfig.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Changed settings are persisted and returned; otherwise only a dismissal is reported.
        if (currentConfig != initialConfig) {
            storeCurrentConfig()
            setFragmentResult(
                REQUEST_KEY_EXTENDED_SEARCH, bundleOf(
                    RESULT_KEY_CONFIG to currentConfig
                )
            )
        } else {
            setFragmentResult(
                REQUEST_KEY_EXTENDED_SEARCH, bundleOf(
                    RESULT_KEY_DISMISS to true
                )
            )
        }
    }

    /**
     * The whole attribute list is replaced by either [BICYCLE] or an empty list, so any other
     * attribute filters in the config are dropped on the first toggle.
     */
    private fun bindBicycleSwitch() {
        binding.takeBicycleSwitch
            .addOnToggleListener(object : SbbSwitch.OnToggleListener {
                override fun onCheckedChanged(
                    aSwitch: SbbSwitch,
                    aIsChecked: Boolean,
                    aFromUser: Boolean
                ) {
                    currentConfig = currentConfig.copy(
                        selectedTransportServiceAttributeFilters =
                        if (aIsChecked) listOf(TrainFilterType.BICYCLE)
                        else emptyList()
                    )
                }
            })
    }

    private fun bindSecondSwitch() {
        binding.priceSwitch
            .addOnToggleListener(object : SbbSwitch.OnToggleListener {
                override fun onCheckedChanged(
                    aSwitch: SbbSwitch,
                    aIsChecked: Boolean,
                    aFromUser: Boolean
                ) {
                    currentConfig = currentConfig.copy(showPrices = aIsChecked)
                }
            })
    }

    private fun bindThirdSwitch() {
        binding.transferTimeSwitch.addOnToggleListener(object : SbbSwitch.OnToggleListener {
            override fun onCheckedChanged(
                aSwitch: SbbSwitch,
                aIsChecked: Boolean,
                aFromUser: Boolean
            ) {
                currentConfig = currentConfig.copy(isTransferTimeEnabled = aIsChecked)
            }
        })
    }

    private fun bindFirstSwitch() {
        binding.showViaSwitch
            .addOnToggleListener(object : SbbSwitch.OnToggleListener {
                override fun onCheckedChanged(
                    aSwitch: SbbSwitch,
                    aIsChecked: Boolean,
                    aFromUser: Boolean
                ) {
                    currentConfig = currentConfig.copy(showVias = aIsChecked)
                }
            })
    }

    /**
     * Both configs are saved so that a recreated dialog still compares against the original
     * snapshot and not against the restored working copy.
     */
    override fun onSaveInstanceState(aOutState: Bundle) {
        super.onSaveInstanceState(aOutState)
        aOutState.putParcelable(STATE_INITIAL_CONFIG, initialConfig)
        aOutState.putParcelable(STATE_CURRENT_CONFIG, currentConfig)
    }

    /**
     * Reports the screen view to tracking on every resume, including a return from the background.
     */
    override fun onResume() {
        super.onResume()
        val trackingHelper = AtiTrackingHelper.getInstance(requireContext())
        trackingHelper.trackScreen(ExtendedSearchDialogScreen)
    }

    companion object {
        /**
         * The class's canonical name serves as the fragment tag; the !! only fails for classes
         * without a canonical name, such as anonymous ones.
         */
        private val CANONICAL_NAME: String = ExtendedSearchDialogFragment::class.java.canonicalName!!
        private const val STATE_INITIAL_CONFIG = "STATE_INITIAL_CONFIG"
        private const val STATE_CURRENT_CONFIG = "STATE_CURRENT_CONFIG"
        /**
         * The result listener registers under this key and reads either RESULT_KEY_CONFIG, a
         * parcelable ExtendedSearchConfig, or RESULT_KEY_DISMISS, always true.
         */
        const val REQUEST_KEY_EXTENDED_SEARCH = "REQUEST_KEY_EXTENDED_SEARCH"
        const val RESULT_KEY_CONFIG = "RESULT_KEY_CONFIG"
        const val RESULT_KEY_DISMISS = "RESULT_KEY_DISMISS"

        fun getTag(): String {
            return CANONICAL_NAME
        }

        /**
         * Takes no arguments because the dialog reads its starting values from the prefs itself.
         */
        fun newInstance(): ExtendedSearchDialogFragment {
            return ExtendedSearchDialogFragment()
        }
    }
}
