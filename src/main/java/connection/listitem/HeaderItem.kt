/*
 * Date header row for the list. Its key is the date's epoch day, so each date gets its own itemId
 * among HEADER rows.
 */
package connection.listitem

import java.time.LocalDate

class HeaderItem(val date: LocalDate, val isFirstHeader: Boolean) : ListItem {
    override val type = ListItem.ItemType.HEADER
    /**
     * For example, 1970-01-02 is epoch day 1, so its key is 1 and its itemId is (2 shl 48) + 1.
     */
    override val key: Int = date.toEpochDay().toInt()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderItem) return false

        if (date != other.date) return false
        if (isFirstHeader != other.isFirstHeader) return false

        return true
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + (if (isFirstHeader) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "HeaderItem(date=$date, isFirstHeader=$isFirstHeader)"
    }
}
