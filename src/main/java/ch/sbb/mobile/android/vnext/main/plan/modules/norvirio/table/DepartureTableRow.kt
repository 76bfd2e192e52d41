/*
 * Shows one departure as a table row. The constructor inflates the row layout into itself, sets
 * padding and a ripple background, and in layout preview fills the row with a sample. setDeparture
 * writes the transport, direction, time and platform into the bound views and turns time and
 * platform red when they are delayed or changed. It also picks one real-time icon and sets a
 * spoken description on the row root. Icon and description rank the flags the same way, with
 * cancellation first, so only the highest-ranked status is shown or read.
 */
package ch.sbb.mobile.android.vnext.main.plan.modules.norvirio.table

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TableRow
import android.widget.TextView
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.DepartureModel
import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier
import app.binding.DepartureItemBinding
import app.ui.helpers.isNotNullOrEmpty
import app.common.types.DatePattern
import app.dates.AccessibilityHelper
import app.dates.DateFormats
import helpers.TextStyles
import java.time.LocalDateTime

/**
 * attrs defaults to null so the row can also be created from code with only a context.
 */
class DepartureTableRow(
    context: Context,
    attrs: AttributeSet? = null
) : TableRow(context, attrs) {

    /**
     * Inflated with the row as parent, so the layout's views become children of this TableRow.
     */
    private val binding: DepartureItemBinding =
        DepartureItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Top and bottom padding are both set to the dp12 size; the start and end padding keep
        // whatever the view already had.
        resources.getDimensionPixelSize(R.dimen.dp12).let {
            setPaddingRelative(paddingStart, it, paddingEnd, it)
        }
        setBackgroundResource(R.drawable.background_white_or_charcoal_ripple)
        // Layout preview only: fills the row with a sample departure so the editor shows real
        // content without any data source.
        if (isInEditMode) {
            // The sample has both platform change and delay set, so the preview shows time and
            // platform in red together with the platform-change icon.
            setDeparture(
                DepartureModel(
                    LocalDateTime.now(),
                    LocalDateTime.now(),
                    "Z\u00fcrich HB",
                    "Gleis 12A-C",
                    isCancellation = false,
                    isPlatformChange = true,
                    isAlternativeStop = false,
                    isDelayed = true,
                    TransportIdentifier(
                        "IC",
                        "1",
                        null,
                        null,
                        null,
                        "728",
                        null,
                        "Gen\u00e8ve-A\u00e9roport",
                        R.drawable.sbb_oev_b_t02,
                        "ZUG"
                    ),
                    null
                )
            )
        }
    }

    /**
     * Builds one spoken summary in the order transport, departure time, platform, then a single
     * notice. Parts that have no value are skipped.
     */
    private fun buildAccessibilityDescription(departureModel: DepartureModel): String {
        val builder = StringBuilder()
        // Null when there is no transport identifier; the summary then starts with the departure
        // label and time.
        val description = departureModel.transportIdentifier?.let { AccessibilityHelper.describeTransport(it, context, false) }

        // build description for accessibility
        if (description.isNotNullOrEmpty()) {
            builder.append(description).append(", ")
        }

        // Uses actualDepartureDateTime as hour and minute, the same value the time view shows.
        builder.append(resources.getString(R.string.accessibility_rich_notification_departureAtStation))
            .append(" ")
            .append(
                DateFormats.formatTime(
                    departureModel.actualDepartureDateTime.toLocalTime(),
                    DatePattern.PATTERN_HOUR_MINUTE
                )
            )

        // add platform information when available
        if (departureModel.platform.isNotNullOrEmpty()) {
            builder.append(", ")
                .append(resources.getString(R.string.label_platform))
                .append(" ")
                .append(departureModel.platform)
        }
        // Only one notice is read out, with cancellation first, then platform change, then delay.
        // The alternative-stop flag never adds a notice here, unlike the icon.
        val hinweis = when {
            departureModel.isCancellation -> resources.getString(R.string.mytrip_notification_content_hinweise_cancellation)
            departureModel.isPlatformChange -> resources.getString(R.string.mytrip_notification_content_hinweise_gleis)
            departureModel.isDelayed -> resources.getString(R.string.mytrip_notification_content_hinweise_delay)
            else -> null
        }
        hinweis?.let {
            builder.append(". ").append(hinweis)
        }
        // Example: a cancelled departure at 14:05 from platform 7 reads as transport text,
        // departure label with 14:05, platform label with 7, then the cancellation notice after a
        // full stop.
        return builder.toString()
    }

    /**
     * Applying the text style after setting the text means the red style is used only when the
     * flag is exactly true; null counts as not delayed.
     */
    private fun bindText(textView: TextView, value: String?, delayed: Boolean?) {
        textView.text = value
        if (true == delayed) {
            TextStyles.applyTextStyle(textView, R.style.SbbTextView_Small_Red)
        } else {
            TextStyles.applyTextStyle(textView, R.style.SbbTextView_Small)
        }
    }

    /**
     * Every call overwrites all views except the transport identifier, so a reused row is rebound
     * for the new departure.
     */
    fun setDeparture(departureModel: DepartureModel) {
        // A null transport identifier leaves the previous binding in place, so a reused row can
        // still show an earlier departure's transport.
        departureModel.transportIdentifier?.let {
            binding.transportIdentifier.bindIdentifier(it)
        }
        binding.direction.text = departureModel.direction
        bindText(
            binding.departureTime,
            DateFormats.formatTime(
                departureModel.actualDepartureDateTime.toLocalTime(),
                DatePattern.PATTERN_HOUR_MINUTE
            ),
            departureModel.isDelayed
        )
        bindText(binding.platform, departureModel.platform, departureModel.isPlatformChange)
        // The icon follows the same priority as the spoken notice but also covers alternative
        // stops. A result of 0 means no icon.
        val realTimeIndicationId = when {
            // Example: a cancelled and delayed departure shows only the cancellation icon, and a
            // delayed departure at an alternative stop shows the added-stop icon.
            departureModel.isCancellation -> R.drawable.sbb_realtime_cancellation
            departureModel.isPlatformChange -> R.drawable.sbb_realtime_platform_change
            departureModel.isAlternativeStop -> R.drawable.sbb_realtime_add_stop
            departureModel.isDelayed -> R.drawable.sbb_realtime_delay
            else -> 0
        }
        binding.realTimeIcon.setImageResource(realTimeIndicationId)
        // The view is hidden as well because clearing the image alone would still leave room for
        // the icon.
        binding.realTimeIcon.visibility =
            if (realTimeIndicationId != 0) View.VISIBLE else View.GONE
        // The description is set on the root so the whole row is read as one item.
        binding.root.contentDescription = buildAccessibilityDescription(departureModel)
    }
}
