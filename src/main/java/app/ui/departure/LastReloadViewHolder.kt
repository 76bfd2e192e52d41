package app.ui.departure

import androidx.recyclerview.widget.RecyclerView
import app.binding.ConnectionOutdatedBinding
import app.connection.items.ConnectionOutdatedItem
import app.dates.DateFormats
import ch.sbb.mobile.android.vnext.R
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import kotlin.math.abs

/**
 * ViewHolder for displaying the "last reload" time interval.
 * Shows the number of minutes elapsed since the last data refresh.
 */
class LastReloadViewHolder(private val binding: ConnectionOutdatedBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Binds the outdated item to the view.
     * Calculates and displays the time difference between now and the last update timestamp.
     *
     * @param item The outdated item containing the last update timestamp.
     */
    fun bind(item: ConnectionOutdatedItem) {
        // The elapsed time is computed on every bind, so the shown minutes only change when the
        // list rebinds this row.
        val now = LocalDateTime.now()
        val lastUpdate = DateFormats.fromEpochMillis(item.lastUpdateTimestamp)
        // abs() keeps the count positive whatever the argument order; between() truncates, so 90
        // seconds ago shows as 1 minute and a timestamp slightly ahead of the clock also yields a
        // small positive value.
        val minutes = abs(ChronoUnit.MINUTES.between(now, lastUpdate))
        binding.lastUpdate.text = binding.root.context.getString(R.string.label_departure_table_last_reload, minutes.toString())
    }
}
