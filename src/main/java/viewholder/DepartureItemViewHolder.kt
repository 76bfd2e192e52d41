/*
 * Fills the departure card of the trip companion list from a BeforeDepartureItem. It takes the
 * title, time, delay, track and transport line from the item's first section, and the optional
 * walking block from its footpath section. A tap anywhere on the card reports
 * onTrainFormationExpanded through the shared callback. When real-time info exists, the
 * cancellation container routes its own tap to onBeforeDepartureExpanded. bindDepartureItem runs
 * on every bind and writes each view from the item passed in.
 */
package viewholder

import app.zendalix.adapter.TripCompanionAdapter
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.ui.binding.TripCompanionBeforeDepartureBinding
import app.common.types.DatePattern
import app.zendalix.timeline.BeforeDepartureItem
import app.dates.DateFormats

class DepartureItemViewHolder(
    private val binding: TripCompanionBeforeDepartureBinding,
    private val tripCompanionCallback: TripCompanionAdapter.TripCompanionCallback,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The listener is set once in init, so it stays across rebinds and fires the same callback
        // whatever item is bound.
        binding.root.setOnClickListener {
            tripCompanionCallback.onTrainFormationExpanded()
        }
    }

    fun bindDepartureItem(beforeDepartureItem: BeforeDepartureItem) = with(binding) {
        val resources = root.resources
        val firstSection = beforeDepartureItem.firstSection

        // The cancellation container gets content only when the first section has real-time info,
        // and its tap goes to onDepartureClick rather than to the root listener.
        firstSection.realTimeInfo?.let { realTimeInfo ->
            cancellationContainer.showRealTimeInfo(realTimeInfo) {
                onDepartureClick()
            }
        }

        titleText.text =
            resources.getString(R.string.label_trip_detail_departure, firstSection.departureName)

        // These three views share one flag: they are shown only when the item has a footpath
        // section.
        footpathHeader.isVisible = (beforeDepartureItem.footpathSection != null)
        footpathContent.isVisible = (beforeDepartureItem.footpathSection != null)
        departureTitle.isVisible = (beforeDepartureItem.footpathSection != null)
        beforeDepartureItem.footpathSection?.let { footpathSection ->
            addressText.text = footpathSection.departureName
            footpathDuration.text = footpathSection.duration
            // The duration text carries the minutes; only its digits are used for the spoken count
            footpathSection.duration?.filter { it.isDigit() }?.run {
                // For example, "12 min" filters to "12" and gives a plural count of 12, followed
                // by the footpath-from text. A duration with no digits filters to "", toIntOrNull
                // returns null, and the content description is not set.
                toIntOrNull()?.let { minuteQuantity ->
                    footpathContent.contentDescription =
                        resources.getQuantityString(R.plurals.minutes, minuteQuantity, minuteQuantity) +
                            resources.getString(
                                R.string.accessibility_label_footpath_from,
                                footpathSection.departureName
                            )
                }
            }
        }

        // A null departure time sets null text; otherwise the time is formatted with the
        // hour-minute pattern.
        departureTimeText.text =
            firstSection.departureDateTime?.let { DateFormats.formatDateTime(it, DatePattern.PATTERN_HOUR_MINUTE) }

        firstSection.realTimeInfo?.let { realTimeInfo ->
            departureDelayText.isInvisible =
                realTimeInfo.departureDelay.isNullOrEmpty() && !realTimeInfo.isDepartureIndefinitelyDelayed && !realTimeInfo.isDepartureCancellation
            // An indefinite delay wins over a cancellation, and only when neither flag is set is
            // the raw delay string shown.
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

        // Without real-time info the platform-change flag passed in is null; both the default and
        // the red XLarge style are handed over.
        departureTrack.setTrack(
            track = firstSection.departureTrack,
            trackLabel = firstSection.departureTrackLabel,
            trackLabelAccessibility = firstSection.departureTrackLabelAccessibility,
            isTrackChange = firstSection.realTimeInfo?.isDeparturePlatformChange,
            defaultStyle = R.style.SbbTextView_Bold_XLarge,
            changedStyle = R.style.SbbTextView_Bold_XLarge_Red
        )

        // The identifier and direction are bound only when present.
        firstSection.transportInfo?.transportIdentifier?.let {
            transportIdentifier.bindIdentifier(it)
        }

        firstSection.transportInfo?.direction?.let {
            directionText.text = resources.getString(R.string.label_direction, it)
        }
    }

    /**
     * Handles taps on the cancellation container.
     */
    private fun onDepartureClick() {
        tripCompanionCallback.onBeforeDepartureExpanded()
    }
}
