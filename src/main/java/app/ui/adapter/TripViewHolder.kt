/*
 * Binds a past-trip row in the history list. The row's place in its section picks a rounded or
 * flat ripple background and decides whether a divider shows. The row is filled with check-in and
 * check-out stations and times, price and currency, and a tap is passed to the listener's
 * onPastTripClick.
 */
package app.ui.adapter

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding2.HistoryPastTripBinding
import app.dates.DateFormats
import app.common.types.DatePattern
import app.extensions.formatAmount
import app.journey.extensions.checkinStationName
import app.journey.extensions.checkoutStationName
import app.journey.extensions.priceAmount
import app.journey.extensions.toLocalTime2
import app.ui.helpers.getDrawableOrThrow
import ch.sbb.mobile.android.vnext.featureeasyride.R
import connection.listitem.PastTripItem
import bravazo.history.HistoryAdapter
import java.math.BigDecimal

internal class TripViewHolder(
    private val binding: HistoryPastTripBinding,
    private val clickListener: HistoryAdapter.ClickListener
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: PastTripItem) {
        binding.main.setOnClickListener {
            onTripClick(this, item)
        }

        binding.main.apply {
            background = binding.root.context.getDrawableOrThrow(
                when (item.sectionPosition) {
                    PastTripItem.SectionPosition.ONLY -> R.drawable.background_white_or_charcoal_ripple_round
                    PastTripItem.SectionPosition.TOP -> R.drawable.background_white_or_charcoal_ripple_round_top
                    PastTripItem.SectionPosition.BOTTOM -> R.drawable.background_white_or_charcoal_ripple_round_bottom
                    PastTripItem.SectionPosition.MIDDLE -> R.drawable.background_white_or_charcoal_ripple
                }
            )
        }

        // The divider shows only when another row of the same section follows (TOP or MIDDLE), and
        // ONLY and BOTTOM rows end the section.
        binding.bottomDivider.isVisible = (item.sectionPosition == PastTripItem.SectionPosition.TOP ||
                item.sectionPosition == PastTripItem.SectionPosition.MIDDLE)

        binding.departure.text = item.journey.checkinStationName()

        binding.destination.text = item.journey.checkoutStationName()

        // requireNotNull throws IllegalArgumentException if the journey has no check-in or
        // check-out, so every journey bound here must have both.
        binding.checkInCheckOut.text = binding.root.context.getString(
            R.string.bravazo_past_trip_check_in_check_out_format,
            DateFormats.formatTime(requireNotNull(item.journey.checkin).timestamp.toLocalTime2(), DatePattern.PATTERN_HOUR_MINUTE),
            DateFormats.formatTime(requireNotNull(item.journey.checkout).timestamp.toLocalTime2(), DatePattern.PATTERN_HOUR_MINUTE)
        )

        // The amount goes through its string form into a BigDecimal before formatting. A null
        // amount sets null text, which the TextView shows as empty.
        binding.price.text = item.journey.priceAmount()?.toString()?.let { BigDecimal(it).formatAmount() }
        // A missing currency leaves this label empty as well.
        binding.currency.text = item.journey.priceInfo?.currency

        // In case we couldn't parse the amount, also hide the currency label
        binding.currency.isVisible = binding.price.text.isNotEmpty()
    }

    private fun onTripClick(
        holder: TripViewHolder,
        item: PastTripItem
    ) {
        holder.clickListener.onPastTripClick(item)
    }
}
