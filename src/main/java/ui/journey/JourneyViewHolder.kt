/*
 * Binds one RestrictableConnectionItem into a RecyclerView row showing its times, direction, a
 * segmented line from its transfer positions, service days, duration, walking times, and a
 * checkbox that is checked when the item is not blocked. bind is the entry point and calls the
 * helpers in order. buildContentDescription runs last because it reads the transport identifier's
 * content description that bindTransportIdentifier has just set or cleared. A click on the row
 * reports the item's hash to the listener.
 */
package ui.journey

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.commute.CommuteAdapter
import app.dates.AccessibilityHelper
import app.dates.DateFormats
import app.common.types.DatePattern
import app.journey.items.RestrictableConnectionItem
import app.journey.pearlcord.PearlCordSegmentData
import app.ui.binding.CommuteRestrictableConnectionBinding
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier
import java.time.LocalDate
import java.time.LocalDateTime

class JourneyViewHolder(private val binding: CommuteRestrictableConnectionBinding, private val listener: CommuteAdapter.Listener) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: RestrictableConnectionItem) {
        binding.headerDepartureTimeText.text = item.departureTime
        binding.headerDestinationTimeText.text = item.arrivalTime
        // The direction text is formatted either way but is visible only when a direction exists.
        binding.directionText.isVisible = item.transportDescription?.transportDirection != null
        binding.directionText.text = binding.root.resources.getString(R.string.label_direction, item.transportDescription?.transportDirection)

        // Realtime display is off. Transfers at 30 and 70 become 0,30,70,100, and zipWithNext
        // yields three segments, 0–30, 30–70 and 70–100. Null or empty positions give one segment,
        // 0–100.
        binding.trainLine.showRealtime = false
        // Segments run from 0 to 100, split at every transfer position
        binding.trainLine.segmentData =
            (item.transferPositions ?: emptyList()).toMutableList().apply { add(0, 0) }.apply { add(100) }.zipWithNext().map { (start, end) ->
                PearlCordSegmentData(false, false, false, start.toLong(), end.toLong())
            }

        binding.daysText.text = item.serviceDays
        binding.daysText.contentDescription = item.serviceDaysAccessibility

        // The duration appears in two views, but only durationText gets a spoken description.
        binding.durationTextBlocker.text = item.duration
        binding.durationText.text = item.duration
        binding.durationText.contentDescription = item.durationAccessibility

        // Checked means the connection is not blocked, the inverse of isBlocked.
        binding.checkbox.isChecked = !item.isBlocked

        binding.root.setOnClickListener { onItemClicked(item) }
        bindTransportIdentifier(item.transportDescription)
        showFootpathDurations(item.startWalkDuration, item.endWalkDuration)
        buildContentDescription(item)
    }

    /**
     * Each end is handled on its own, and the explicit hiding matters because a recycled view
     * holder would otherwise keep showing the previous item's walking time.
     */
    private fun showFootpathDurations(startDuration: String?, endDuration: String?) {
        with(binding) {
            if (startDuration != null) {
                footpathStartIcon.isVisible = true
                footpathStartDuration.isVisible = true
                footpathStartDuration.text = startDuration
            } else {
                footpathStartIcon.isVisible = false
                footpathStartDuration.isVisible = false
            }

            if (endDuration != null) {
                footpathEndIcon.isVisible = true
                footpathEndDuration.isVisible = true
                footpathEndDuration.text = endDuration
            } else {
                footpathEndIcon.isVisible = false
                footpathEndDuration.isVisible = false
            }
        }
    }

    /**
     * Assembles one spoken sentence for the row in this order: selection state, start walk,
     * departure, transport identifier, arrival, end walk, journey duration, stop count and service
     * days. Departure and arrival are parsed as hour-minute times and placed on today's date only
     * so formatAccessibleTime can read them. The stop count is the number of transfer positions, 0
     * when null.
     */
    private fun buildContentDescription(item: RestrictableConnectionItem) {
        with(binding) {
            val resources = binding.root.resources
            val context = binding.root.context

            val description = StringBuilder()
            val selected = context.getString(if (item.isBlocked) R.string.accessibility_label_selected_no else R.string.accessibility_label_selected_yes)
            description.append(selected).append(". ")
            item.startWalkDurationAccessibility?.let { duration -> description.append(duration).append(" ") }
            description.append(resources.getString(R.string.accessibility_label_departure))
                .append(
                    DateFormats.formatAccessibleTime(
                        LocalDateTime.of(LocalDate.now(), DateFormats.parseTime(item.departureTime, DatePattern.PATTERN_HOUR_MINUTE)),
                        context
                    )
                )
                .append(" ")
                .append(transportIdentifier.contentDescription)
                .append(". ")
                .append(resources.getString(R.string.accessibility_label_arrival))
                .append(
                    DateFormats.formatAccessibleTime(
                        LocalDateTime.of(LocalDate.now(), DateFormats.parseTime(item.arrivalTime, DatePattern.PATTERN_HOUR_MINUTE)),
                        context
                    )
                )
                .append(" ")
                .append(". ")
            item.endWalkDurationAccessibility?.let { duration -> description.append(duration) }
            description.append(resources.getString(R.string.accessibility_label_journeyDuration))
                .append(" ")
                .append(item.durationAccessibility)
                .append(". ")
                .append(AccessibilityHelper.describeStopCount(item.transferPositions?.size ?: 0, resources))
                .append(". ")
                .append(item.serviceDaysAccessibility)
                .append(". ")

            root.contentDescription = description

            AccessibilityHelper.makeAccessible(directionText)
            AccessibilityHelper.makeAccessible(headerDepartureTimeText)
            AccessibilityHelper.makeAccessible(headerDestinationTimeText)
            AccessibilityHelper.makeAccessible(trainLine)
            AccessibilityHelper.makeAccessible(durationText)
            AccessibilityHelper.makeAccessible(daysText)
            AccessibilityHelper.makeAccessible(footpathStartDuration)
            AccessibilityHelper.makeAccessible(footpathEndDuration)
            AccessibilityHelper.makeAccessible(checkbox)
        }
    }

    private fun bindTransportIdentifier(transportDescription: TransportIdentifier?) {
        // When the identifier is null, the view is hidden and its description cleared.
        binding.transportIdentifier.isVisible = transportDescription != null
        transportDescription?.let {
            binding.transportIdentifier.bindIdentifier(it)
        } ?: run {
            // buildContentDescription appends this description, so clearing it keeps a recycled
            // row from carrying over the previous connection's identifier.
            binding.transportIdentifier.contentDescription = ""
        }
    }

    /**
     * Only the item's hash is passed on, so the listener identifies the connection by that value.
     */
    private fun onItemClicked(item: RestrictableConnectionItem) {
        listener.onItemClick(item.hash)
    }
}
