/*
 * Maps a realtime message DTO onto the UI model field by field. The DTO's text becomes
 * description, and a null URL list becomes an empty link list.
 */
package app.connection.mapper

import ch.sbb.mobile.android.vnext.common.dto.RealtimeMessageDto
import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessage
import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessageLink

internal object RealTimeMessageMapper {

    fun RealtimeMessageDto.toRealTimeMessage() =
        RealTimeMessage(
            type = type,
            title = title,
            summaryText = summaryText,
            description = text,
            descriptionAccessibility = descriptionAccessibility,
            sortOrder = sortOrder,
            displayIcon = displayIcon,
            realTimeMessageLinks = urls?.map { RealTimeMessageLink(url = it.url, title = it.title) } ?: emptyList()
        )

}
