/*
 * Section-level row holding realtime messages; data-class equality compares the whole message
 * list.
 */
package app.connection.items

import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessage

data class SectionRealtimeInfoItem(
    override val itemId: Long,
    val realTimeMessages: List<RealTimeMessage>
) : ListItem {
    override val type: ListItemType
        get() = ListItemType.SECTION_REALTIME_INFO
}
