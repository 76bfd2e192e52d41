/*
 * Base for timeline entries, each giving a kind, a Long stableId and an optional millisUntil
 * countdown.
 */
package app.zendalix.timeline

abstract class TimelineItem {
    abstract val stableId: Long
    abstract val kind: TimelineItemKind
    abstract val millisUntil: Long?

    enum class TimelineItemKind {
        BEFORE_DEPARTURE,
        BEFORE_CHANGE,
        BEFORE_DESTINATION,
        CONNECTION_REALTIME_INFO,
        COCKPIT_ACTIVE,
        TRAIN_FORMATION,
        TRANSFER_MAP
    }
}
