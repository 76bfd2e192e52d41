/*
 * Wraps the list of TicketInfoDto sent under the JSON key tickets.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LocalTicketInfosDto(
    @Json(name="tickets") val ticketInfoDtos: List<TicketInfoDto>
)
