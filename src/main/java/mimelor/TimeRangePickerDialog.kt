/*
 * Shows a time range picker in a dialog that is not full screen and reports the chosen range to
 * the caller through the fragment result API. newInstance packs the request key, the starting
 * times, the title resource and the tracking screen into the arguments. onViewCreated reads those
 * arguments, seeds the picker and keeps local start and end copies current on each change. The
 * done button swaps in a new result bundle and dismisses. onDismiss publishes whatever bundle is
 * current, so a dialog closed without pressing done delivers only the dismiss flag.
 */
package mimelor

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.binding.TimeRangePickerBinding
import app.dates.DateFormats
import app.dates.HtmlFormatter
import app.extensions.requireParcelable
import app.common.types.DatePattern
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import java.time.LocalTime
import tracking.AtiTrackingHelper

class TimeRangePickerDialog : BaseDialogFragment<TimeRangePickerBinding>() {
    companion object {
        val className = TimeRangePickerDialog::class.java.canonicalName!!
        const val RESULT_KEY_START_TIME = "RESULT_KEY_START_TIME"
        const val RESULT_KEY_END_TIME = "RESULT_KEY_END_TIME"
        const val RESULT_KEY_DISMISS = "RESULT_KEY_DISMISS"

        const val ARG_REQUEST_KEY = "ARG_REQUEST_KEY"
        const val ARG_START_TIME = "ARG_START_TIME"
        const val ARG_END_TIME = "ARG_END_TIME"
        const val ARG_TITLE_RES = "ARG_TITLE_RES"
        const val ARG_TRACKING_SCREEN = "ARG_TRACKING_SCREEN"

        fun newInstance(requestKey: String, startTime: LocalTime, endTime: LocalTime, @StringRes titleRes: Int, trackingScreen: TrackingScreen) =
            TimeRangePickerDialog().apply {
                arguments = bundleOf(
                    ARG_REQUEST_KEY to requestKey,
                    ARG_START_TIME to startTime,
                    ARG_END_TIME to endTime,
                    ARG_TITLE_RES to titleRes,
                    ARG_TRACKING_SCREEN to trackingScreen
                )
            }
    }

    override val layoutResId get() = R.layout.dialog_time_range_picker
    override val isFullScreen get() = false
    override val title: String get() = getString(requireArguments().getInt(ARG_TITLE_RES))

    /**
     * Defaults to the dismiss flag, so closing the dialog in any way other than the done button
     * reports a dismissal. The done handler replaces this bundle with the two times.
     */
    private var resultBundle: Bundle = bundleOf(RESULT_KEY_DISMISS to true)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including the one the done button triggers. The result is sent
        // under the caller's request key, or under an empty key if none was stored.
        setFragmentResult(requireArguments().getString(ARG_REQUEST_KEY, ""), resultBundle)
    }

    override fun onResume() {
        super.onResume()
        // Tracks the screen each time the dialog resumes, using the TrackingScreen parcelable
        // passed to newInstance.
        AtiTrackingHelper.getInstance(requireContext()).trackScreen(requireArguments().requireParcelable<TrackingScreen>(ARG_TRACKING_SCREEN))
    }

    override fun bindView(view: View) = TimeRangePickerBinding.bind(view)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // These locals are captured and reassigned by the picker listener below, so the done
        // handler reads the latest range and not the initial arguments.
        var startTime: LocalTime = requireArguments().getSerializable(ARG_START_TIME) as LocalTime
        var endTime: LocalTime = requireArguments().getSerializable(ARG_END_TIME) as LocalTime

        // Formats both times with the hour-minute pattern, wraps each one in bold tags and renders
        // the subtitle string as HTML.
        fun updateSubtitle(newStartTime: LocalTime, newEndTime: LocalTime) {
            requireViewBinding().explanationText.text =
                HtmlFormatter.fromHtml(getString(R.string.commuting_edit_timepicker_subtitle, "<b>${DateFormats.formatTime(newStartTime, DatePattern.PATTERN_HOUR_MINUTE)}</b>", "<b>${DateFormats.formatTime(newEndTime, DatePattern.PATTERN_HOUR_MINUTE)}</b>"))
        }
        updateSubtitle(startTime, endTime)
        requireViewBinding().timeRangePicker.run {
            setTimeRange(startTime, endTime)
            // Each change stores the new times and redraws the subtitle, so the text always
            // matches what the picker shows.
            setOnTimeRangeChangedListener { newStartTime, newEndTime ->
                startTime = newStartTime
                endTime = newEndTime
                updateSubtitle(newStartTime, newEndTime)
            }
        }
        requireViewBinding().timeRangePickerDone.setOnClickListener {
            // The new bundle carries only the two times and no dismiss key, so the caller can tell
            // a confirmed range from a plain dismissal. dismiss() then leads to onDismiss, which
            // publishes this bundle.
            resultBundle = bundleOf(
                RESULT_KEY_START_TIME to startTime,
                RESULT_KEY_END_TIME to endTime
            )
            dismiss()
        }
    }
}
