/*
 * Form for creating or editing a commute. The header view holds the stops, checkboxes pick
 * weekdays, two buttons open time range dialogs and a switch makes the trip outbound only. The
 * view model owns all the state. The fragment sends it only user-made changes and redraws each
 * control from the view model's flows, so the two never echo each other. Dialog results return
 * through fragment result keys registered in onCreate. Header height and scroll position are kept
 * coupled through padding and scrollY. Continue opens the restriction screen with a route DTO
 * built from the view model.
 */
package mimelor

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.CommuteSettingsBinding
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteCreateScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TimeRangePickerDialogScreenBackwards
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TimeRangePickerDialogScreenOutwards
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView
import ch.sbb.mobile.android.vnext.uicomponents.views.ListenableScrollView
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox
import app.model.Direction
import commute.restrict.CommuteRestrictFragment
import app.dates.DateFormats
import app.cylatix.PickDepDestFragment
import app.extensions.showDialog
import app.ui.helpers.collectWhenStarted
import app.common.types.DatePattern
import app.tabs.BaseBindingFragment
import tracking.AtiTrackingHelper
import java.time.DayOfWeek
import java.time.LocalTime

/**
 * As the stop picker's input provider, this fragment lets that screen read and write the stops
 * through the view model.
 */
class CommuteCreateFragment :
    BaseBindingFragment<CommuteSettingsBinding>(R.layout.fragment_commute_create),
    PickDepDestFragment.Marker,
    PickDepDestFragment.InputForConnectionProvider, SbbTabLayout.TabFragment {

    /**
     * Created on first access. The factory gets the argument DTO and this fragment, and
     * requireArguments throws if the fragment was made without arguments.
     */
    private val viewModel by viewModels<CommuteCreateViewModel> {
        CommuteCreateViewModel.Factory(
            requireArguments().getParcelable(
                ARG_COMMUTING_ROUTE_DTO
            ), this
        )
    }

    companion object {
        /**
         * canonicalName is non-null for a named top-level class, so the assertion holds.
         */
        private val TAG: String = CommuteCreateFragment::class.java.canonicalName!!

        /**
         * Keys are prefixed with the class name so they do not collide with other fragments'
         * result keys on the same manager.
         */
        private val REQUEST_KEY_TIME_RANGE_OUTWARDS =
            "${TAG}REQUEST_KEY_TIME_RANGE_OUTWARDS"
        private val REQUEST_KEY_TIME_RANGE_BACKWARDS =
            "${TAG}REQUEST_KEY_TIME_RANGE_BACKWARDS"
        private const val ARG_COMMUTING_ROUTE_DTO = "ARG_COMMUTING_ROUTE_DTO"

        /**
         * Returns the class-name tag that also prefixes the request keys.
         */
        fun getRequestTag() = TAG

        /**
         * A null DTO gives an empty form. A non-null DTO is handed to the view model factory to
         * prefill the form.
         */
        fun newInstance(commutingRouteDto: CommutingRouteDto? = null) =
            CommuteCreateFragment().apply {
                // A null DTO is still stored under the key, so the factory always finds the key
                // and reads null.
                arguments = bundleOf(ARG_COMMUTING_ROUTE_DTO to commutingRouteDto)
            }
    }

    override fun createBinding(view: View): CommuteSettingsBinding = CommuteSettingsBinding.bind(view)

    override fun onResume() {
        super.onResume()
        // Counted on every resume, not once per creation, so each return to the form tracks the
        // screen again.
        AtiTrackingHelper.getInstance(requireContext()).trackScreen(CommuteCreateScreen)
    }

    override fun onShown() {
        // Deferred until the view exists, because onShown can come before or after view creation.
        runWhenViewReady { binding.commuteCylaTixView.requestLayout() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Listeners are registered in onCreate so that results delivered while the view is
        // recreated are not lost. A result missing either time is ignored.
        setFragmentResultListener(REQUEST_KEY_TIME_RANGE_OUTWARDS) { _, bundle ->
            if (bundle.containsKey("RESULT_KEY_START_TIME") && bundle.containsKey(
                    "RESULT_KEY_END_TIME"
                )
            ) {
                // This cast throws if the picker ever stores a non-LocalTime value under these
                // keys.
                val startTime = bundle.getSerializable("RESULT_KEY_START_TIME") as LocalTime
                val endTime = bundle.getSerializable("RESULT_KEY_END_TIME") as LocalTime
                // The start and end are forwarded as received; this fragment does not compare
                // them.
                viewModel.setOutboundTimeRange(startTime, endTime)
            }
        }

        // Return times use their own request key, so each dialog's result only updates its own
        // direction.
        setFragmentResultListener(REQUEST_KEY_TIME_RANGE_BACKWARDS) { _, bundle ->
            if (bundle.containsKey("RESULT_KEY_START_TIME") && bundle.containsKey(
                    "RESULT_KEY_END_TIME"
                )
            ) {
                // Same key checks and casts as the outward listener; only the view model setter
                // differs.
                val startTime = bundle.getSerializable("RESULT_KEY_START_TIME") as LocalTime
                val endTime = bundle.getSerializable("RESULT_KEY_END_TIME") as LocalTime
                viewModel.setBackwardsTimeRange(startTime, endTime)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A local copy, so every listener and collector below captures this view's binding.
        val binding = binding

        // The ScrollView's top padding reserves space for the CylaTixView. It is adjusted as the
        // CylaTixView changes height - see updateScrollBottomPadding() and applyTopPadding().

        binding.commuteScrollView.setScrollListener(object :
            ListenableScrollView.OnScrollListener {
            // Scrolling resizes the header directly, and that triggers onHeightChanged, which
            // scrolls back. Scroll and header height stay coupled.
            override fun onScrolled(diffY: Int) {
                binding.commuteCylaTixView.adjustHeightBy(diffY)
            }

            // When scrolling stops, the header settles on one of its defined heights instead of
            // staying in between.
            override fun onScrollSettled() {
                binding.commuteCylaTixView.snapToNearestHeight()
            }
        })
        // A change in content height (for example when the return time row is hidden) changes how
        // much bottom padding is needed.
        binding.commuteScrollView.getChildAt(0)
            .addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateScrollBottomPadding() }

        // The value is handed on as a height difference, which onHeightChanged subtracts from the
        // scroll offset.
        binding.commuteCylaTixView.setOnHeightChangedListener { height ->
            // Adjust the ScrollView so that the content below the CylaTixView stays in place.
            onHeightChanged(binding, height)
        }

        binding.commuteCylaTixView.setOnMinHeightChangedListener {
            // Update the bottom padding once the ScrollView has been laid out.
            waitForLayoutThenPad(binding, it)
        }

        binding.commuteCylaTixView.setOnMaxHeightChangedListener {
            // Reserve top padding for the fully expanded CylaTixView.
            applyTopPadding(binding, it)
        }

        binding.commuteCylaTixView.setInputClickListener(object : CylaTixView.InputClickListener {
            // Opens the stop picker focused on the tapped field, with the location option
            // disabled. It goes on the back stack, so back returns to this form.
            override fun onInputFieldClick(inputFieldType: CylaTixView.InputFieldType) =
                showFragment(
                    PickDepDestFragment.createWithFocus(inputFieldType, PickDepDestFragment.LocationOption.DISABLED),
                    PickDepDestFragment.logTag,
                    addToBackStack = true
                )

            override fun onSwapClick() {
                // no op
            }

            override fun onSwitchClick() {
                // no op
            }

            override fun onOptionsClick() {
                // no op
            }

            override fun onCloseClick() {
                // Clears every stop in the view model. The stops collector then empties all five
                // fields.
                viewModel.clearStops()
            }
        })

        // Each update overwrites all five fields, so a null stop clears its field. The trailing
        // false is passed to every field alike.
        viewLifecycleOwner.collectWhenStarted(viewModel.connectionStopsFlow) { inputConnection ->
            binding.commuteCylaTixView.apply {
                setInputData(
                    inputConnection.departure?.toDepDestPlaceInput(),
                    CylaTixView.InputFieldType.DEPARTURE, false
                )
                setInputData(
                    inputConnection.via1?.toDepDestPlaceInput(),
                    CylaTixView.InputFieldType.VIA1, false
                )
                setInputData(
                    inputConnection.via2?.toDepDestPlaceInput(),
                    CylaTixView.InputFieldType.VIA2, false
                )
                setInputData(
                    inputConnection.via3?.toDepDestPlaceInput(),
                    CylaTixView.InputFieldType.VIA3, false
                )
                setInputData(
                    inputConnection.destination?.toDepDestPlaceInput(),
                    CylaTixView.InputFieldType.DESTINATION, false
                )
                // Runs after all five fields are set, so the summary reflects the whole update.
                updateSummaryText()
            }

            // Move accessibility focus to the header.
            binding.dayOverviewTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        val dayCheckbox: List<SbbCheckbox> = listOf(
            binding.dayMonday,
            binding.dayTuesday,
            binding.dayWednesday,
            binding.dayThursday,
            binding.dayFriday,
            binding.daySaturday,
            binding.daySunday
        )

        // The list order must match DayOfWeek numbering: index 0 is Monday (1), index 6 is Sunday
        // (7).
        dayCheckbox.forEachIndexed { index, sbbCheckbox ->
            sbbCheckbox.addListener { checkbox, _, isFromUser ->
                onWeekdayChecked(
                    index,
                    checkbox,
                    isFromUser,
                )
            }
        }

        // Setting checked state from the flow fires listeners with isFromUser false.
        // onWeekdayChecked ignores those calls, which prevents a feedback loop.
        viewLifecycleOwner.collectWhenStarted(viewModel.selectedWeekdaysFlow) { weekdays ->
            dayCheckbox.forEachIndexed { index, dayCheckbox ->
                dayCheckbox.setChecked(weekdays.contains(DayOfWeek.of(index + 1)))
            }
        }

        binding.timeOutwards.setOnClickListener {
            // The outward choice selects the outward request key, title, tracking screen and
            // default times.
            showTimeRangePicker(outbound = true)
        }

        // A null range clears the text instead of showing a default.
        viewLifecycleOwner.collectWhenStarted(viewModel.outboundTimeRangeFlow) { timeRange ->
            binding.timeOutwards.text = timeRange?.let { formatTimeRange(timeRange) }
        }

        binding.timeBackwards.setOnClickListener {
            // The return choice selects the backwards key, so only the return range is updated.
            showTimeRangePicker(outbound = false)
        }

        viewLifecycleOwner.collectWhenStarted(viewModel.backwardsTimeRangeFlow) { timeRange ->
            binding.timeBackwards.text = timeRange?.let { formatTimeRange(timeRange) }
        }

        // The switch on means outbound only: isOn goes straight to setOutboundOnly, and the
        // collector below sets isChecked from the same flag.
        binding.outwardsOnlySwitch.addOnToggleListener { switch, isOn, isFromUser ->
            onRetourChanged(switch, isOn, isFromUser)
        }

        // The return time row and the retour flag on the header both follow the outbound-only
        // setting, so they are always hidden together.
        viewLifecycleOwner.collectWhenStarted(viewModel.outboundOnlyFlow) { outboundOnly ->
            binding.outwardsOnlySwitch.isChecked = outboundOnly
            // Only visibility changes here; this fragment does not touch the stored return range.
            binding.timeBackwards.isVisible = !outboundOnly
            binding.commuteCylaTixView.setRetour(!outboundOnly)
        }

        // Continue is enabled only while the view model reports complete input.
        viewLifecycleOwner.collectWhenStarted(viewModel.isInputComplete) { complete ->
            binding.continueButton.isEnabled = complete
        }

        binding.continueButton.setOnClickListener {
            showConnectionPicker()
        }
    }

    /**
     * Defers the bottom padding until the scroll view has real heights, because the padding is
     * computed from them.
     */
    private fun waitForLayoutThenPad(binding: CommuteSettingsBinding, minHeight: Int) {
        val view = binding.commuteScrollView
        // Heights read before layout are 0, which would give a wrong padding. The update runs at
        // once only when the last layout is still current.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            updateScrollBottomPadding()
        } else {
            // A one-shot listener. If the min height changes again before layout, each change adds
            // its own listener, and each recomputes once.
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself so the padding is applied once per min-height
                    // change, not on every later layout.
                    v.removeOnLayoutChangeListener(this)
                    updateScrollBottomPadding()
                }
            })
        }
    }

    private fun applyTopPadding(
        binding: CommuteSettingsBinding,
        maxHeight: Int
    ) {
        binding.commuteScrollView.apply {
            val appSearchHeaderHeight =
                this@CommuteCreateFragment.resources.getDimensionPixelSize(R.dimen.dp24)
            // The top padding reserves space for the fully expanded CylaTixView, minus a 24dp
            // overlap.
            updatePadding(top = maxHeight - appSearchHeaderHeight)
        }
    }

    private fun showConnectionPicker() {
        // The restriction screen gets a DTO taken from the view model at tap time, and it always
        // starts in the outward direction.
        showFragment(
            CommuteRestrictFragment.newInstance(
                Direction.OUTWARDS,
                viewModel.toCommutingRouteDto()
            ),
            CommuteRestrictFragment.getTag(),
            addToBackStack = true
        )
    }

    /**
     * Each direction uses its own request key, title and tracking screen, so the matching listener
     * from onCreate receives the result.
     */
    private fun showTimeRangePicker(outbound: Boolean) {
        val dialog = if (outbound) {
            // With no saved range, the dialog opens at 06:00 to 07:00 for outward trips.
            val startTime = viewModel.outboundTimeRangeFlow.value?.first ?: LocalTime.of(6, 0)
            val endTime = viewModel.outboundTimeRangeFlow.value?.second ?: LocalTime.of(7, 0)
            TimeRangePickerDialog.newInstance(
                REQUEST_KEY_TIME_RANGE_OUTWARDS,
                startTime,
                endTime,
                ch.sbb.mobile.android.vnext.R.string.commuting_edit_timepicker_outwards_title,
                TimeRangePickerDialogScreenOutwards
            )
        } else {
            // With no saved range, the dialog opens at 17:00 to 18:00 for return trips.
            val startTime = viewModel.backwardsTimeRangeFlow.value?.first ?: LocalTime.of(17, 0)
            val endTime = viewModel.backwardsTimeRangeFlow.value?.second ?: LocalTime.of(18, 0)
            TimeRangePickerDialog.newInstance(
                REQUEST_KEY_TIME_RANGE_BACKWARDS,
                startTime,
                endTime,
                ch.sbb.mobile.android.vnext.R.string.commuting_edit_timepicker_backwards_title,
                TimeRangePickerDialogScreenBackwards
            )
        }
        // The dialog is shown under its class-name tag. Its result comes back through the request
        // key passed in, not through a return value.
        showDialog(dialog, TimeRangePickerDialog.className)
    }

    /**
     * Formats both ends as hours and minutes and inserts them into the localized range string.
     */
    private fun formatTimeRange(timeRange: Pair<LocalTime, LocalTime>) =
        getString(
            R.string.commuting_edit_time_range,
            DateFormats.formatTime(timeRange.first, DatePattern.PATTERN_HOUR_MINUTE),
            DateFormats.formatTime(timeRange.second, DatePattern.PATTERN_HOUR_MINUTE)
        )

    private fun updateScrollBottomPadding() {
        binding.run {
            val elevatedButtonBottomOffset =
                resources.getDimensionPixelSize(R.dimen.fancy_tablayout_and_elevated_button_bottom_offset)
            // The same dp24 dimension as the top overlap, used here as the allowed shadow overlap.
            val shadowMargin = resources.getDimensionPixelSize(R.dimen.dp24)

            // Bottom padding lets the content scroll far enough for the CylaTixView to collapse to
            // its min height even when the content is short. The shadow margin is subtracted
            // because that much overlap is allowed. Example: scroll height 1000, content 600,
            // offset 80, min height 200, shadow 48 gives 1000 - (600 + 80 + 200 - 48) = 168, and
            // the final padding is 168 + 80 = 248.
            val bottomPadding =
                (commuteScrollView.height - (commuteScrollView.getChildAt(0).height + elevatedButtonBottomOffset + commuteCylaTixView.getDepDestMinHeight() - shadowMargin)).coerceAtLeast(
                    0
                )

            // The button offset is always added back, so the last item is never hidden behind the
            // elevated button, even when the computed padding is 0.
            commuteScrollView.updatePadding(bottom = bottomPadding + elevatedButtonBottomOffset)
        }
    }

    private fun onHeightChanged(
        binding: CommuteSettingsBinding,
        heightDiff: Int,
    ) {
        // Scrolling by the same amount the header grew keeps the content under it visually still.
        // Without this, a header change would push the content by twice the amount.
        binding.commuteScrollView.scrollY -= heightDiff
    }

    private fun onWeekdayChecked(
        index: Int,
        checkbox: SbbCheckbox,
        isFromUser: Boolean,
    ) {
        // Only user clicks are sent to the view model. Programmatic updates from the flow would
        // otherwise toggle the day back.
        if (isFromUser) {
            val day: DayOfWeek =
                DayOfWeek.of(index + 1) // Convert index to day of the week (1 to 7)
            // Sends the checkbox's current state rather than a flip, so repeated events set the
            // same value.
            viewModel.toggleWeekday(day, checkbox.isChecked)
        }
    }

    private fun onRetourChanged(
        switch: SbbSwitch,
        isOn: Boolean,
        isFromUser: Boolean
    ) {
        // As with the weekdays, ignoring programmatic toggles keeps the state flow from echoing
        // back into the view model.
        if (isFromUser) {
            viewModel.setOutboundOnly(isOn)
        }
    }

    /**
     * Reports to the stop picker that this form accepts via stops.
     */
    override fun isViasEnabled(): Boolean = true

    /**
     * Reads the flow's current value, so the picker gets the latest stops without collecting.
     */
    override fun getInputForConnection(): InputForConnection = viewModel.connectionStopsFlow.value

    /**
     * The picker's chosen stops go into the view model and return to the header through
     * connectionStopsFlow.
     */
    override fun setInputForConnection(inputForConnection: InputForConnection) = viewModel.updateConnectionInput(inputForConnection)
}
