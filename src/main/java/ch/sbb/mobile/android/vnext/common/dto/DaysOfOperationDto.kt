/*
 * Holds mainline and subline strings, either of which may be null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DaysOfOperationDto(val mainline: String?, val subline: String?)
