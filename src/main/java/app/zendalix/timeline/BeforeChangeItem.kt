/*
 * Timeline entry for a change between two sections, with an optional footpath duration;
 * millisUntil counts down to the next section's departure and turns negative once that time is
 * past.
 */
package app.zendalix.timeline

import app.connection.section.ConnectionSection
import app.dates.DateFormats
import java.time.temporal.ChronoUnit

data class BeforeChangeItem(
    val sectionIndex: Int,
    val previous: ConnectionSection,
    val footpathDuration: String?,
    val next: ConnectionSection
) : TimelineItem() {
    override val kind = TimelineItemKind.BEFORE_CHANGE
    /**
     * Adding sectionIndex keeps the ids of changes apart.
     */
    override val stableId = (kind.hashCode() + sectionIndex).toLong()
    // Without real-time info the planned departure counts, as in ConnectionSectionDto.
    override val millisUntil: Long?
        get() = (next.realTimeInfo?.actualDepartureDateTime ?: next.departureDateTime)?.let {
            DateFormats.instance.now2().until(it, ChronoUnit.MILLIS)
        }
}
