/*
 * Pairs new tickets with obsolete ticket ids; both default to empty lists.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AccountTicketsDto(
    val newTickets: List<TicketDto> = listOf(),
    val obsoleteTicketIds: List<String> = listOf()
)
