/*
 * Holds an error response's texts, codes and ticket IDs; every field is nullable except hasRetry,
 * which defaults to false.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DuplicateTicketsBackendErrorDto(
    val title: String?,
    val message: String?,
    val requestId: String?,
    val hasRetry: Boolean = false,
    val serviceErrorCode: String?,
    val developerMessage: String?,
    val possibleDuplicateTicketIds: List<String>?
)
