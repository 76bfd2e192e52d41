/*
 * Timeline entry with an optional icon name and description; it carries no time, so millisUntil is
 * null.
 */
package app.zendalix.timeline

data class ConnectionRealtimeItem(val iconName: String?, val description: String?) : TimelineItem() {
    override val kind = TimelineItemKind.CONNECTION_REALTIME_INFO
    override val stableId = kind.hashCode().toLong()
    override val millisUntil: Long? = null
}
