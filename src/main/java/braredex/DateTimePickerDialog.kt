/*
 * Shows a dialog for choosing a date-time and whether it is a departure or an arrival. newInstance
 * packs both values into arguments, which onViewCreated reads back before wiring the tabs, the
 * picker and the apply button. The picker and the tabs update localDateTime and timetableType as
 * the user changes them. Apply swaps the result bundle and then dismisses the dialog. Every
 * dismissal publishes the current bundle under one request key.
 */
package braredex

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.binding.DateTimePickerBinding
import app.dates.DateFormats
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.DateTimePickerArrivalClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.DateTimePickerDepartureClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DateTimePickerDialogScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionTimeType as TimetableType
import com.google.android.material.tabs.TabLayout
import app.common.types.DatePattern
import tracking.AtiTrackingHelper
import java.time.LocalDateTime
import java.time.ZoneOffset

class DateTimePickerDialog : BaseDialogFragment<DateTimePickerBinding>() {

    private lateinit var localDateTime: LocalDateTime
    private lateinit var timetableType: TimetableType
    private val travelTimeRequired: Boolean = false

    /**
     * This default reports a plain dismissal; only onApplyClicked replaces it with a chosen
     * date-time and type.
     */
    private var resultBundle = bundleOf(
        Pair("RESULT_KEY_DISMISS", true)
    )

    /**
     * Fills the apply-search string with the hour-minute time and the long date, and is used as
     * the done button's spoken label.
     */
    private fun buildAccessibilityLabel(dateTime: LocalDateTime): String {
        val formatter = DateFormats
        return getString(
            R.string.accessibility_label_apply_search,
            formatter.formatDateTime(dateTime, DatePattern.PATTERN_HOUR_MINUTE),
            formatter.formatLongDate(dateTime.toLocalDate())
        )
    }

    private fun setupDateTimePicker() {
        binding.dateTimePicker.apply {
            setPreviousDateTime(localDateTime)
            // Keeping localDateTime in step with each change means apply always returns the latest
            // picked value.
            setOnDateTimeChangedListener(this@DateTimePickerDialog::onDateTimeChanged)
        }
    }

    private fun onDateTimeChanged(dateTime: LocalDateTime) {
        this.localDateTime = dateTime
        binding.dateTimePickerDone.contentDescription = buildAccessibilityLabel(dateTime)
    }

    private fun onApplyClicked(view: View) {
        // The bundle must be replaced before dismiss(), because onDismiss sends whatever bundle is
        // current at that moment.
        resultBundle = bundleOf(
            Pair("RESULT_KEY_DATETIME", localDateTime),
            Pair("RESULT_KEY_TIMETABLE_TYPE", timetableType.name)
        )

        dismiss()
    }

    private fun setupTimetableTabs() {
        // Only ARRIVE_AT maps to tab 1, and every other type opens on tab 0.
        val selectedTab = if (timetableType == TimetableType.ARRIVE_AT) 1 else 0
        binding.timetableTypeGroup.getTabAt(selectedTab)?.select()
        // The listener is attached after the initial select(), so setting up the tabs neither
        // tracks a click nor changes timetableType.
        binding.timetableTypeGroup.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Any position other than 1 is treated as DEPART_AT.
                timetableType = if (tab.position == 1) TimetableType.ARRIVE_AT else TimetableType.DEPART_AT
                val click: TrackingClick = if (tab.position == 1) DateTimePickerArrivalClick else DateTimePickerDepartureClick
                AtiTrackingHelper.getInstance(requireContext()).trackClick(click)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun setupApplyButton() {
        binding.dateTimePickerDone.setOnClickListener(this::onApplyClicked)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, so listeners on this key receive either the dismiss flag or the
        // date-time plus the type name.
        setFragmentResult("REQUEST_KEY_DATETIME", resultBundle)
    }

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.getInstance(requireContext()).trackScreen(DateTimePickerDialogScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.apply {
            // Reverses newInstance using the same UTC offset, so the wall-clock value comes back
            // unchanged. Sub-second parts are lost, because only whole seconds were stored.
            localDateTime = LocalDateTime.ofEpochSecond(getLong("ARG_TIMESTAMP"), 0, ZoneOffset.UTC)
            // Defaults to DEPART_AT when the key is missing. valueOf throws on a name that matches
            // no constant.
            timetableType = TimetableType.valueOf(getString("ARG_TIMETABLE_TYPE", TimetableType.DEPART_AT.name))

            // These run only after both fields above are set, because the tab and picker setup
            // read them.
            setupTimetableTabs()
            setupDateTimePicker()
            setupApplyButton()
        }
    }

    /**
     * Always returns false, because travelTimeRequired is a constant false val.
     */
    fun getTravelTimeRequired() = travelTimeRequired
    override val title get() = getString(R.string.label_question_traveltime)
    override fun bindView(view: View): DateTimePickerBinding = DateTimePickerBinding.bind(view)
    override val layoutResId get() = R.layout.dialog_datetime_picker

    companion object Factory {
        /**
         * The !! holds because a top-level class always has a canonical name.
         */
        val className: String = DateTimePickerDialog::class.java.canonicalName!!

        fun newInstance(dateTime: LocalDateTime, timetableType: TimetableType): DateTimePickerDialog {
            return DateTimePickerDialog().apply {
                // The date-time is stored as epoch seconds at UTC and the type is stored by its
                // constant name, both as plain bundle values.
                arguments = bundleOf(
                    Pair("ARG_TIMESTAMP", dateTime.toEpochSecond(ZoneOffset.UTC)),
                    Pair("ARG_TIMETABLE_TYPE", timetableType.name)
                )
            }
        }
    }
}
