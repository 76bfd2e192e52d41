/*
 * Fills the destination card from a BeforeDestinationItem, using the item's last section for the
 * title, arrival time, delay and track. It shows the optional walking block from the footpath
 * section. A tap on the card reports onTrainFormationExpanded through the callback. The arrival
 * delay's accessibility text is applied last, and only when real-time info supplies one.
 */
package viewholder

import app.zendalix.adapter.TripCompanionAdapter
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.ui.binding.TripCompanionBeforeDestinationBinding
import app.common.types.DatePattern
import app.zendalix.timeline.BeforeDestinationItem
import app.dates.DateFormats

class DestinationItemViewHolder(
    private val binding: TripCompanionBeforeDestinationBinding,
    private val tripCompanionCallback: TripCompanionAdapter.TripCompanionCallback,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The listener is set once at construction, so every tap on the card reports the formation
        // expansion regardless of the bound item.
        binding.root.setOnClickListener {
            tripCompanionCallback.onTrainFormationExpanded()
        }
    }

    fun bindDestinationItem(beforeDestinationItem: BeforeDestinationItem) = with(binding) {
        val resources = root.resources
        val lastSection = beforeDestinationItem.lastSection
        titleText.text =
            resources.getString(R.string.label_trip_detail_destination, lastSection.destinationName)

        // Both footpath views are shown only when the item has a footpath section.
        footpathHeader.isVisible = (beforeDestinationItem.footpathSection != null)
        footpathContent.isVisible = (beforeDestinationItem.footpathSection != null)
        beforeDestinationItem.footpathSection?.let { footpathSection ->
            addressText.text = footpathSection.destinationName
            footpathDuration.text = footpathSection.duration
            // The duration text carries the minutes; only its digits are used for the spoken count
            footpathSection.duration?.filter { it.isDigit() }?.run {
                // For example, "7 min" gives the count 7, and the plural text is joined with the
                // footpath-to text. A duration without digits gives null, so no content
                // description is set.
                toIntOrNull()?.let { minuteQuantity ->
                    footpathContent.contentDescription =
                        resources.getQuantityString(R.plurals.minutes, minuteQuantity, minuteQuantity) +
                            resources.getString(
                                R.string.accessibility_label_footpath_to,
                                footpathSection.destinationName
                            )
                }
            }
        }

        arrivalTimeText.text =
            lastSection.destinationDateTime?.let { DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE) }

        // An indefinite delay takes precedence over a cancellation, then comes the raw delay
        // string. The label is invisible, not gone, when there is no delay string and neither flag
        // is set.
        lastSection.realTimeInfo?.let { realTimeInfo ->
            arrivalDelayText.isInvisible =
                realTimeInfo.destinationDelay.isNullOrEmpty() && !realTimeInfo.isDestinationIndefinitelyDelayed && !realTimeInfo.isDestinationCancellation
            arrivalDelayText.text =
                if (realTimeInfo.isDestinationIndefinitelyDelayed) {
                    resources.getString(R.string.label_undefinded_delay)
                } else if (realTimeInfo.isDestinationCancellation) {
                    resources.getString(R.string.label_cancellation)
                } else {
                    realTimeInfo.destinationDelay
                }
        }

        // The platform-change flag is null when the last section has no real-time info.
        arrivalTrack.setTrack(
            track = lastSection.destinationTrack,
            trackLabel = lastSection.destinationTrackLabel,
            trackLabelAccessibility = lastSection.destinationTrackLabelAccessibility,
            isTrackChange = lastSection.realTimeInfo?.isDestinationPlatformChange,
            defaultStyle = R.style.SbbTextView_Bold_XLarge,
            changedStyle = R.style.SbbTextView_Bold_XLarge_Red
        )

        // The accessibility text is set only when real-time info and its destination delay
        // description both exist.
        lastSection.realTimeInfo?.destinationDelayAccessibility?.let {
            arrivalDelayText.contentDescription = it
        }
    }
}
