/*
 * Keeps a date header above the connection list in step with the scrolled content. The adapter's
 * shared item list and the LinearLayoutManager are read once at construction, so the RecyclerView
 * must already have both. Each updateHeader call scans the visible rows, sets a short date as text
 * and a long date as content description, and slides the header back in when it is fully hidden.
 */
package app.braredex

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.connections.model.ConnectionItem
import app.connections.model.ErrorItem
import app.connections.model.HeaderItem
import app.dates.DateFormats
import app.common.types.DatePattern
import ch.sbb.mobile.android.vnext.uicomponents.R
import java.time.LocalDate

class StickyHeaderController(private val headerView: TextView, private val recyclerView: RecyclerView) {

    private val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
    private val items = (recyclerView.adapter as ConnectionListAdapter).getItems()

    private fun formatHeaderDate(date: LocalDate, context: Context, longFormat: Boolean): String = if (longFormat) {
        DateFormats.formatLongDate(date)
    } else {
        DateFormats.formatDateLocalized(date, DatePattern.PATTERN_WEEKDAY_LONG_DAY_MONTH_YEAR, context)
    }

    fun updateHeader() {
        var date: LocalDate? = null
        // Scans upward from the last visible row. If nothing is visible, the range -1 downTo 0 is
        // empty and the header keeps its text. Positions without a laid-out view are skipped.
        for (i in layoutManager.findLastVisibleItemPosition() downTo RecyclerView.NO_POSITION + 1) {
            val item = items[i]
            val view = layoutManager.findViewByPosition(i) ?: continue
            when (item) {
                is ConnectionItem -> date = item.connectionInfo.adjustedDepartureDateTime.toLocalDate()
                is HeaderItem -> date = item.date
                is ErrorItem -> {
                    val errorItemDate = item.date
                    if (errorItemDate != null) {
                        date = errorItemDate
                    }
                }
                else -> Unit
            }

            // Stop at the first view that is covered by the header
            if (recyclerView.top + view.bottom <= headerView.bottom) {
                // The date kept comes from the first covered row, or from the nearest row below it
                // that had a date, because each row scanned overwrites the previous one.
                break
            }
        }
        if (date != null) {
            headerView.text = formatHeaderDate(date, headerView.context, false)
            headerView.contentDescription = formatHeaderDate(date, headerView.context, true)
        }
        val headerHeight = -headerView.resources.getDimension(R.dimen.header_height)
        // A translation equal to minus the header height means the header is hidden, and only then
        // is it animated back to 0.
        if (headerView.translationY == headerHeight) {
            headerView.animate().translationY(0f).setDuration(headerView.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).start()
        }
    }
}
