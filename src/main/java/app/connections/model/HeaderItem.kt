/*
 * Describes a header row for one calendar date, with equality and hash code based only on that
 * date.
 */
package app.connections.model

import java.time.LocalDate
import java.time.ZoneOffset

class HeaderItem(val date: LocalDate) : OverviewItem {

    override var type: OverviewItem.ItemType = OverviewItem.ItemType.HEADER
        private set
    /**
     * The id is the epoch second of the date's UTC midnight, so 1970-01-02 gives 86400.
     */
    override val id: Long = date.atStartOfDay().toEpochSecond(ZoneOffset.UTC)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderItem) return false

        if (date != other.date) return false

        return true
    }

    override fun hashCode(): Int {
        return date.hashCode()
    }

    override fun toString(): String {
        return "HeaderItem(date=$date)"
    }
}
