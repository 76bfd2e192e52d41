/*
 * Holds the text lines and connection flag shown for a ticket; every field has a default, so any
 * of them may be absent in JSON.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Parcelize
data class TicketDisplayInfoDto(
    val titleLine: TicketTitleLineDto? = null,
    val ticketTypeLine: String? = null,
    val additionalInfoLine: String? = null,
    val connectionBound: Boolean = false,
) : Parcelable
