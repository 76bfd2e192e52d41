/*
 * Timeline entry for the last section and an optional footpath, which decides arrival from a time
 * passed in at construction. hasArrived is fixed when the item is built, while millisUntil reads
 * the current clock on every access; once arrived, it counts toward a point 30 minutes after the
 * arrival.
 */
package app.zendalix.timeline

import app.connection.section.ConnectionSection
import app.dates.DateFormats
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

class BeforeDestinationItem(
    val lastSection: ConnectionSection,
    val footpathSection: ConnectionSection?,
    currentLocalDateTime: LocalDateTime
) : TimelineItem() {
    override val kind = TimelineItemKind.BEFORE_DESTINATION
    override val stableId = kind.hashCode().toLong()

    /**
     * Arrival counts from the exact actual (else planned) arrival time onward. With no arrival time, this is
     * false.
     */
    val hasArrived = (lastSection.realTimeInfo?.actualDestinationDateTime ?: lastSection.destinationDateTime)?.let { date ->
        currentLocalDateTime.isAfter(date) || currentLocalDateTime.isEqual(date)
    } ?: false

    override val millisUntil: Long?
        get() {
            val lastDateTime = lastSection.realTimeInfo?.actualDestinationDateTime ?: lastSection.destinationDateTime
            // Example: arrived at 10:00 and now 10:05 gives a 10:30 target, so 1,500,000 ms; not
            // yet arrived, with arrival at 10:00 and now 09:50, gives 600,000 ms.
            val dateTime = if (hasArrived) lastDateTime?.plusMinutes(30L) else lastDateTime
            return dateTime?.let { DateFormats.instance.now2().until(it, ChronoUnit.MILLIS) }
        }

    /**
     * currentLocalDateTime and hasArrived are left out, so items built at different times with the
     * same sections compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BeforeDestinationItem

        if (lastSection != other.lastSection) return false
        if (footpathSection != other.footpathSection) return false
        if (kind != other.kind) return false
        if (stableId != other.stableId) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = lastSection.hashCode()
        result = 31 * result + (footpathSection?.hashCode() ?: 0)
        result = 31 * result + kind.hashCode()
        result = 31 * result + stableId.hashCode()
        return result
    }
}
