/*
 * Timeline entry before the first section, with an optional footpath section; millisUntil counts
 * from now to the first section's departure and is negative once it has passed.
 */
package app.zendalix.timeline

import app.connection.section.ConnectionSection
import app.dates.DateFormats
import java.time.temporal.ChronoUnit

data class BeforeDepartureItem(
    val footpathSection: ConnectionSection?,
    val firstSection: ConnectionSection
) : TimelineItem() {
    override val kind = TimelineItemKind.BEFORE_DEPARTURE
    /**
     * The id comes from the kind alone, with no index.
     */
    override val stableId = kind.hashCode().toLong()
    // Without real-time info the planned departure counts, as in ConnectionSectionDto.
    override val millisUntil: Long?
        get() = (firstSection.realTimeInfo?.actualDepartureDateTime ?: firstSection.departureDateTime)?.let {
            DateFormats.instance.now2().until(it, ChronoUnit.MILLIS)
        }
}
