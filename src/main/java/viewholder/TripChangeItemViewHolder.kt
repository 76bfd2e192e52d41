/*
 * Fills the change card between two legs from a BeforeChangeItem. The arrival half (title, arrival
 * time, arrival delay and small track) reads the previous section. The departure half (departure
 * label, time, delay, large track and transport line) reads the next section. The optional walking
 * time between them is shown with a spoken minute count. A tap on the card reports
 * onTrainFormationExpanded, while the cancellation container, fed from the next section's
 * real-time info, reports onBeforeDepartureExpanded.
 */
package viewholder

import app.zendalix.adapter.TripCompanionAdapter
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.ui.binding.TripCompanionBeforeChangeBinding
import app.common.types.DatePattern
import app.zendalix.timeline.BeforeChangeItem
import app.dates.DateFormats

class TripChangeItemViewHolder(
    private val binding: TripCompanionBeforeChangeBinding,
    private val tripCompanionCallback: TripCompanionAdapter.TripCompanionCallback,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            // The listener is set once in init and fires the formation expansion for any bound
            // item.
            tripCompanionCallback.onTrainFormationExpanded()
        }
    }

    fun bindChangeItem(beforeChangeItem: BeforeChangeItem) = with(binding) {
        val resources = root.resources
        val currentSection = beforeChangeItem.previous
        val nextSection = beforeChangeItem.next

        // The cancellation state comes from the next section, not the previous one. Its tap goes
        // to onChangeClick.
        nextSection.realTimeInfo?.let { realtimeInfo->
            cancellationContainer.showRealTimeInfo(realtimeInfo) {
                onChangeClick()
            }
        }

        // The title names the stop where the previous section arrives.
        titleText.text = resources.getString(
            R.string.label_trip_detail_change,
            currentSection.destinationName
        )
        // When isDepartureChanged reports true against the current section, the label names the
        // next section's departure stop; otherwise a generic departure label is shown.
        departureText.text = if (nextSection.isDepartureChanged(currentSection)) {
            resources.getString(
                R.string.label_trip_detail_departure,
                nextSection.departureName
            )
        } else {
            resources.getString(R.string.label_departure)
        }

        arrivalTimeText.text =
            currentSection.destinationDateTime?.let { DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE) }

        // This is the arrival side, taken from the previous section. An indefinite delay wins over
        // a cancellation, then comes the raw delay string. The label stays invisible while no
        // delay string and no flag is present.
        currentSection.realTimeInfo?.let { realTimeInfo ->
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
            realTimeInfo.destinationDelayAccessibility?.let {
                arrivalDelayText.contentDescription = it
            }
        }

        departureTimeText.text =
            nextSection.departureDateTime?.let { DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE) }

        // This mirrors the arrival logic using the next section's departure fields.
        nextSection.realTimeInfo?.let { realTimeInfo ->
            departureDelayText.isInvisible =
                realTimeInfo.departureDelay.isNullOrEmpty() && !realTimeInfo.isDepartureIndefinitelyDelayed && !realTimeInfo.isDepartureCancellation
            departureDelayText.text =
                if (realTimeInfo.isDepartureIndefinitelyDelayed) {
                    resources.getString(R.string.label_undefinded_delay)
                } else if (realTimeInfo.isDepartureCancellation) {
                    resources.getString(R.string.label_cancellation)
                } else {
                    realTimeInfo.departureDelay
                }
            realTimeInfo.departureDelayAccessibility?.let {
                departureDelayText.contentDescription = it
            }
        }

        // The arrival track uses the small styles, while the departure track below uses the XLarge
        // styles.
        arrivalTrack.setTrack(
            track = currentSection.destinationTrack,
            trackLabel = currentSection.destinationTrackLabel,
            trackLabelAccessibility = currentSection.destinationTrackLabelAccessibility,
            isTrackChange = currentSection.realTimeInfo?.isDestinationPlatformChange,
            defaultStyle = ch.sbb.mobile.android.vnext.uicomponents.R.style.SbbTextView_Small,
            changedStyle = ch.sbb.mobile.android.vnext.uicomponents.R.style.SbbTextView_Bold_Small_Red
        )

        footpathContent.isVisible = (beforeChangeItem.footpathDuration != null)
        // For example, "4 min" gives 4, and the minutes plural is joined with the footpath label.
        // The duration text is shown even when no digits parse, because that assignment sits
        // outside the let. When the duration is null, footpathContent is hidden and nothing here
        // runs.
        beforeChangeItem.footpathDuration?.run {
            // The duration text carries the minutes; only its digits are used for the spoken count
            filter { it.isDigit() }.toIntOrNull()?.let { minuteQuantity ->
                footpathContent.contentDescription =
                    resources.getQuantityString(
                        R.plurals.minutes,
                        minuteQuantity,
                        minuteQuantity
                    ) + resources.getString(
                        R.string.label_footpath
                    )
            }
            footpathDuration.text = beforeChangeItem.footpathDuration
        }

        departureTrack.setTrack(
            track = nextSection.departureTrack,
            trackLabel = nextSection.departureTrackLabel,
            trackLabelAccessibility = nextSection.departureTrackLabelAccessibility,
            isTrackChange = nextSection.realTimeInfo?.isDeparturePlatformChange,
            defaultStyle = R.style.SbbTextView_Bold_XLarge,
            changedStyle = R.style.SbbTextView_Bold_XLarge_Red
        )

        val transportInfo = nextSection.transportInfo?.transportIdentifier
        val direction = nextSection.transportInfo?.direction

        // The container is shown if any one holds: a non-empty icon string, a non-empty label, a
        // non-zero transport icon resource (a null identifier counts as 0), or a non-null
        // direction. For example, a null identifier with an empty direction still shows the
        // container, although directionText below is hidden.
        val showTransportInfoContainer =
            !transportInfo?.iconString.isNullOrEmpty() || !transportInfo?.label.isNullOrEmpty() || (transportInfo?.oevIconResource ?: 0) != 0 || direction != null
        transportationInfoContainer.isVisible = showTransportInfoContainer
        // The identifier view is bound only when an identifier exists.
        if (transportInfo != null) {
            transportIdentifier.bindIdentifier(transportInfo)
        }

        // The direction text is visible only for a non-null, non-empty direction.
        directionText.isVisible = !direction.isNullOrEmpty()
        directionText.text = resources.getString(R.string.label_direction, direction)
    }

    /**
     * Handles taps on the cancellation container and forwards them as the before-departure
     * expansion.
     */
    private fun onChangeClick() {
        tripCompanionCallback.onBeforeDepartureExpanded()
    }
}
