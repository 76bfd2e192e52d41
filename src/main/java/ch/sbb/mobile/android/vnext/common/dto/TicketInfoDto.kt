/*
 * Holds a ticket's identifier and its optional refund state for JSON conversion.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TicketInfoDto(
    val ticketId: String,
    val refundState: String?
)
