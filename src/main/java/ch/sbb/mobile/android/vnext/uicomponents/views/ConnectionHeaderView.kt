/*
 * Shows a collapsible journey header with departure and destination, date, times, duration, a
 * pearl cord of sections, an optional realtime icon, a last-update line and an action button.
 * Callers push content through setData, lastUpdateTimestamp and the button and icon setters. Each
 * content change writes into the inflated binding and then calls resetMeasurement. The measure
 * overrides report measured heights of the collapsed summary, the expanded content and the
 * last-update line to CollapsibleFrameLayout, and onHeightFractionChanged cross-fades the two
 * states. Screen readers get one combined content description on the root, while the individual
 * text views are excluded from accessibility.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionDetailHeaderData
import ch.sbb.mobile.android.vnext.uicomponents.model.Icon
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.CollapsibleFrameLayout
import app.ui.binding.ConnectionHeaderBinding
import app.common.types.DatePattern
import app.ui.helpers.getDrawableOrThrow
import app.journey.pearlcord.PearlCordSegmentData
import app.dates.AccessibilityHelper
import app.dates.DateFormats
import app.dates.IconResolver

public class ConnectionHeaderView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CollapsibleFrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Inflated with this view as parent, so the header layout becomes its child. It must be
     * created before collapsibleView, which reads from it.
     */
    public val binding: ConnectionHeaderBinding = ConnectionHeaderBinding.inflate(LayoutInflater.from(context), this)
    override var collapsibleView: View = binding.headerContent

    /**
     * Values above zero mean a known update time; zero (the default) or a negative value means
     * none. Every assignment, even of the same value, re-runs the layout update for the
     * last-update line.
     */
    public var lastUpdateTimestamp: Long = 0L
        set(value) {
            field = value
            updateLastUpdate(value)
        }

    init {
        elevation = resources.getDimension(R.dimen.dp8)

        // The root is made focusable and important for accessibility because it carries the
        // combined content description built in updateContentDescription.
        isFocusableInTouchMode = true
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

        // The collapsed summary is only shown when the header is collapsed; tapping it expands the
        // header.
        binding.connectionSummaryCollapsed.setOnClickListener { view ->
            expand()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateDepartureDestination(departure: String?, destination: String?) {
        // The same formatted departure-destination string goes to both the expanded and the
        // collapsed summary, so both states show the same route.
        context.getString(R.string.label_departure_destination, departure, destination)
            .let { departureAndDestinationText ->
                binding.connectionSummary.text = departureAndDestinationText
                binding.connectionSummaryCollapsed.text = departureAndDestinationText
            }
    }

    private fun updateLastUpdate(timestamp: Long) {
        // A timestamp counts as available only when it is positive.
        val timestampAvailable = timestamp > 0L

        binding.lastUpdate.setLastUpdatedTimestamp(timestamp)
        // Without a timestamp the line is dropped from accessibility, so screen readers skip it.
        binding.lastUpdate.importantForAccessibility =
            if (timestampAvailable) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO

        // With a timestamp, the line is placed below the space view and adds height. Without one,
        // its bottom is aligned to the space's bottom so it sits inside that space.
        // measureAdditionalHeight follows the same rule.
        binding.lastUpdate.updateLayoutParams<ConstraintLayout.LayoutParams> {
            this.topToBottom =
                if (timestampAvailable) binding.space.id else ConstraintLayout.LayoutParams.UNSET
            this.bottomToBottom =
                if (timestampAvailable) ConstraintLayout.LayoutParams.UNSET else binding.space.id
        }

        resetMeasurement()
    }

    private fun updateContentDescription(data: ConnectionDetailHeaderData, icon: Icon?) {
        // Builds one sentence in a fixed order: from, to, departure time, arrival time, long
        // departure date, duration, realtime text, transfers. When a time or date is null its
        // label is skipped, but the separating spaces are still appended.
        val accessibilityLabel = with(data) {
            StringBuilder().apply {
                append(resources.getString(R.string.accessibility_label_verbindungfrom) + " " + departure).append(
                    " "
                )
                append(resources.getString(R.string.accessibility_label_verbindungto) + " " + destination)
                    .append(" ")
                departureDateTime?.let {
                    append(
                        resources.getString(R.string.accessibility_label_departure) + " " +
                                DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE)
                    )
                }
                append(" ")
                destinationDateTime?.let {
                    append(
                        resources.getString(R.string.accessibility_label_arrival) + " " +
                                DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE)
                    )
                }
                append(" ")
                // When departureDateTime is null, the date is left out.
                append(
                    departureDateTime?.let {
                        resources.getString(R.string.accessibility_label_at) + " " +
                                DateFormats.formatLongDate(it.toLocalDate())
                    }.orEmpty()
                )
                    .append(" ")
                append(resources.getString(R.string.accessibility_label_duration) + " " + durationAccessibility)
                    .append(". ")
                // The realtime text prefers the icon's own accessibility string. An id of 0 means
                // it has none, so the realtime detail message is used instead. With no icon
                // nothing is added, but the following period still is.
                icon?.let {
                    if (it.accessibilityTextResourceId != 0) {
                        context.getString(it.accessibilityTextResourceId)
                    } else {
                        realtimeInfo?.detailMessageAccessibility
                    }
                }?.let { append(it) }
                append(". ")
                append(AccessibilityHelper.getTransfersText(transfers, resources))
            }

        }

        with(binding) {
            // The combined label goes on the root and the detail views are excluded from
            // accessibility, so screen readers announce the header once instead of field by field.
            root.contentDescription = accessibilityLabel.apply {
                AccessibilityHelper.disableAccessibility(connectionSummary)
                AccessibilityHelper.disableAccessibility(connectionDateTimeAndDuration)
                AccessibilityHelper.disableAccessibility(connectionDepartureTime)
                AccessibilityHelper.disableAccessibility(connectionDestinationTime)
                AccessibilityHelper.disableAccessibility(connectionPearlCord)
            }
        }
    }

    override fun onHeightFractionChanged(fraction: Float) {
        // Cross-fade between the two states: at fraction 0.25 the collapsed summary is 0.75 opaque
        // and the expanded content 0.25.
        binding.connectionSummaryCollapsed.alpha = 1f - fraction
        binding.expandedContent.alpha = fraction
    }

    public fun setData(data: ConnectionDetailHeaderData, showRealtimeIcon: Boolean) {
        // An icon is resolved only when realtime info has an icon string, and it is dropped again
        // when showRealtimeIcon is false. The result drives both the icon container's visibility
        // and the realtime part of the content description.
        val icon = data.realtimeInfo?.iconString
            ?.let { IconResolver.NoPrefixIconResolver().resolveIcon(context, it) }
            ?.let { realtimeInfo ->
                if (showRealtimeIcon) realtimeInfo else null
            }
        val dateString: String? =
            data.departureDateTime?.let {
                DateFormats.formatDateTimeLocalized(
                    it,
                    DatePattern.PATTERN_WEEKDAY_SHORT_DAY_MONTH_YEAR,
                    context,
                )
            }

        updateDepartureDestination(data.departure, data.destination)

        with(binding) {
            // When departureDateTime is null, dateString is null and the text is the duration alone.
            connectionDateTimeAndDuration.text = listOfNotNull(dateString, data.duration).joinToString(", ")
            connectionDepartureTime.text =
                data.departureDateTime?.let { DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE) }
            connectionDestinationTime.text =
                data.destinationDateTime?.let { DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE) }
            // One pearl cord segment per section timestamp, in the same order, copying the
            // cancellation flag, both indefinite-delay flags and both timestamps.
            connectionPearlCord.segmentData =
                data.sectionTimestamps.map {
                    PearlCordSegmentData(
                        segmentCancelled = it.isCancelled,
                        segmentDepartureIndefinitiveDelay = it.isDepartureIndefinitelyDelayed,
                        segmentArrivalIndefinitiveDelay = it.isArrivalIndefinitelyDelayed,
                        segmentDepartureTimestamp = it.departureTimestamp,
                        segmentArrivalTimestamp = it.arrivalTimestamp,
                    )
                }
            connectionPearlCord.showRealtime = true

            connectionRealtimeInfoContainer.isVisible = icon != null
            icon?.let { connectionRealtimeInfoIcon.setImageResource(it.iconResourceId) }
        }

        // Uses the same icon as the visible container, so the spoken and shown realtime info
        // agree.
        updateContentDescription(data, icon)

        // Called last, once all text and visibility changes are applied, as updateLastUpdate also
        // does.
        resetMeasurement()
    }

    public fun setLoading(loading: Boolean) {
        binding.loadingIndicator.isVisible = loading
    }

    public fun setActionButton(
        textRes: Int,
        iconRes: Int?,
        onClickListener: OnClickListener?,
        isEnabled: Boolean = true,
    ) {
        // A null iconRes clears the button icon. isEnabled defaults to true, so a call that omits
        // it re-enables a previously disabled button.
        binding.primaryButton.run {
            setOnClickListener(onClickListener)
            this.isEnabled = isEnabled
            text = context.getString(textRes)
            icon = iconRes?.let { context.getDrawableOrThrow(it) }
        }
    }

    public fun setTrailingIcon(
        @DrawableRes iconRes: Int,
        @StringRes contentDescriptionRes: Int,
        onClickListener: OnClickListener?,
    ) {
        binding.moreOptions.setImageResource(iconRes)
        // The trailing control is an image with no text of its own, so the content description is
        // its only spoken label.
        binding.moreOptions.contentDescription = context.getString(contentDescriptionRes)
        binding.moreOptions.setOnClickListener(onClickListener)
    }

    override fun measureAdditionalHeight(): Int {
        // Extra height exists only when the last-update line sits below the space. For example, a
        // 40 px line and a 16 px space add 24 px. Without a timestamp the line sits inside the
        // space and adds nothing.
        return if (lastUpdateTimestamp > 0L) {
            binding.lastUpdate.measuredHeight - binding.space.measuredHeight
        } else {
            0
        }
    }

    override fun measureCollapsedHeight(): Int {
        // These overrides read measuredHeight, so their values are meaningful only after a measure
        // pass.
        return binding.connectionSummaryCollapsed.measuredHeight
    }

    override fun measureExpandedHeight(): Int {
        return binding.expandedContent.measuredHeight
    }
}
