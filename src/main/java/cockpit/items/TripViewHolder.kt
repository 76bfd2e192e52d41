/*
 * Binds a saved trip to a row and lets a swipe callback use it. bind fills the title, spoken
 * label, subtitle and live badge from the TripItem, and sends taps to onTripActionSelected with
 * the item's appId. The overrides give the callback the foreground as the content view and the
 * left background label as the action view.
 */
package cockpit.items

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.TripItemBinding
import app.common.types.DatePattern
import app.dates.DateFormats
import app.trips.triplist2.TripListAdapter
import app.zendalix.cockpit.TripItem
import app.ui.helpers.isDateTimeToday
import app.ui.helpers.startRepeatingAnimatedVectorDrawable
import ch.sbb.mobile.android.vnext.R
import itemtouch.SwipeDragCallback

class TripViewHolder(
    private val binding: TripItemBinding
) : RecyclerView.ViewHolder(binding.root),
    SwipeDragCallback.SwipeViewHolder {

    private val foregroundView: View = binding.foreground.root
    private val swipeBackgroundView: TextView = binding.swipeBackgroundLeft.root

    /**
     * These flags are set once and never changed here, so every trip row can be swiped left only
     * and can never be dragged.
     */
    private var isDraggable: Boolean = false
    private var canSwipeLeft: Boolean = true
    private var canSwipeRight: Boolean = false


    fun bind(item: TripItem, listener: TripListAdapter.TripItemListener) {
        val context = binding.root.context

        binding.foreground.run {
            tripTitle.text = item.formatLabel(context)
            // The spoken label is the localized 'from' word and departure name, then a space, then
            // the 'to' word and destination name.
            tripTitle.contentDescription = StringBuilder()
                .append(context.resources.getString(R.string.accessibility_label_verbindungfrom) + " " + item.departureDisplayName)
                .append(" ")
                .append(context.resources.getString(R.string.accessibility_label_verbindungto) + " " + item.destinationDisplayName)
            tripTitle.bold= item.isTripActive

            subtitleIcon.isVisible = item.isTripActive
            subtitleIcon.setImageResource(R.drawable.ic_punctuality)

            // The subtitle follows a priority order: active trip, then recently active, then
            // departure date and time. For example, a trip that is both active and recently active
            // shows the active text.
            if (item.isTripActive) {
                tripSubtitle.setText(R.string.saved_trip_list_active_trip)
            } else if (item.wasRecentlyActive) {
                tripSubtitle.setText(R.string.saved_trip_list_ended_trip)
            } else {
                val departureDateTime = item.departureDateTime
                // With no departure time, the subtitle is left unchanged.
                if (departureDateTime != null) {
                    // Departures today show the localized 'today' label instead of a weekday and
                    // date. The time is formatted separately as hours and minutes, and both fill
                    // the subtitle template.
                    val departureDate = if (departureDateTime.isDateTimeToday()) {
                        context.getString(R.string.label_datetimepicker_today)
                    } else {
                        DateFormats.formatDateTimeLocalized(
                            departureDateTime,
                            DatePattern.PATTERN_WEEKDAY_SHORT_DAY_MONTH_YEAR,
                            context
                        )
                    }

                    val departureTime = DateFormats.formatDateTime(
                        departureDateTime,
                        DatePattern.PATTERN_HOUR_MINUTE
                    )

                    tripSubtitle.text = context.getString(
                        R.string.saved_trip_list_subtitle,
                        departureDate,
                        departureTime
                    )
                }
            }

            // The badge animation starts only when the badge is shown.
            liveBadge.root.isVisible = item.isOnBoardOfTrip
            if (item.isOnBoardOfTrip) {
                liveBadge.liveBadgeIndicator.startRepeatingAnimatedVectorDrawable()
            }
        }

        binding.root.setOnClickListener {
            listener.onTripActionSelected(item.appId)
        }
    }

    override fun getLeftActionView(): TextView {
        return swipeBackgroundView
    }

    override fun getContentView(): View {
        return foregroundView
    }

    override fun canSwipeLeft(): Boolean = canSwipeLeft
    override fun canSwipeRight(): Boolean = canSwipeRight
    override fun isDraggable(): Boolean = isDraggable
}
