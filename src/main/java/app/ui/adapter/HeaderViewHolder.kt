/*
 * Binds a date header row in the history list, showing a localized long date on every header
 * except the first.
 */
package app.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import app.binding2.HistoryHeaderBinding
import app.dates.DateFormats
import app.common.types.DatePattern
import connection.listitem.HeaderItem

class HeaderViewHolder(
    private val binding: HistoryHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(headerItem: HeaderItem) {
        // The first header shows no visible text, but it still gets the content description below,
        // so a screen reader can announce its date.
        if (headerItem.isFirstHeader) {
            binding.headerText.text = null
        } else {
            binding.headerText.text = DateFormats.formatDateLocalized(
                headerItem.date,
                DatePattern.PATTERN_WEEKDAY_LONG_DAY_MONTH_YEAR,
                binding.root.context
            )
        }
        binding.headerText.contentDescription = DateFormats.formatLongDate(headerItem.date)
    }
}
