/*
 * Shows the travel date row: a calendar icon, the date inside a validity label, and an edit button
 * that reports date changes to the listener.
 */
package app.fares.holder

import androidx.recyclerview.widget.RecyclerView
import app.binding.TicketOptionsFixedBinding
import app.dates.DateFormats
import app.items.list.TravelDateItem
import app.common.types.DatePattern
import ch.sbb.mobile.android.vnext.R
import ticketing.options.TicketOptionsAdapter.TicketOptionsListener

/**
 * Holder for the date line.
 */
internal class DateViewHolder(
    private val binding: TicketOptionsFixedBinding,
    private val listener: TicketOptionsListener
) :
    RecyclerView.ViewHolder(
        binding.root
    ) {

    /**
     * Set once per holder since none of it depends on the bound item.
     */
    init {
        binding.imageView.setImageResource(R.drawable.ic_calendar)
        binding.editButton.setOnClickListener { listener.onTravelDateClicked() }
        binding.editButton.contentDescription = itemView.context.getString(R.string.accessibility_change_travel_date_label)
    }

    fun bind(item: TravelDateItem) {
        // The date is formatted for the context's locale and placed into the label_valid_date
        // placeholder.
        binding.textView.text = binding.root.context.getString(
            R.string.label_valid_date,
            DateFormats.formatDateLocalized(item.date, DatePattern.PATTERN_WEEKDAY_SHORT_DAY_MONTH_YEAR, binding.root.context)
        )
    }
}
