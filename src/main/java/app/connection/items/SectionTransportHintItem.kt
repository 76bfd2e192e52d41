/*
 * Preformatted transport hint row, flagged when placed before a realtime message.
 */
package app.connection.items

data class SectionTransportHintItem(
    override val itemId: Long,
    val transportHintFormatted: String,
    val isBeforeRealtimeMessage: Boolean
) : ListItem {
    override val type: ListItemType
        get() = ListItemType.SECTION_TRANSPORT_HINT
}
