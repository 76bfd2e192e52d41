/*
 * Shows a date header row, giving the same date a localized visible text and a separate spoken
 * description.
 */
package app.connections.adapter

import androidx.recyclerview.widget.RecyclerView
import app.connections.model.HeaderItem
import app.dates.DateFormats
import app.common.types.DatePattern
import app.ui.binding.ConnectionOverviewHeaderBinding

class HeaderViewHolder(
    private val binding: ConnectionOverviewHeaderBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(headerItem: HeaderItem) {
        binding.headerText.text = DateFormats.formatDateLocalized(
            headerItem.date,
            DatePattern.PATTERN_WEEKDAY_LONG_DAY_MONTH_YEAR,
            binding.root.context
        )
        // Screen readers read this long date form instead of the visible weekday-day-month-year
        // text.
        binding.headerText.contentDescription = DateFormats.formatLongDate(headerItem.date)
    }
}
