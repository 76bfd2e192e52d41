/*
 * Holds four required string fields that Moshi reads from and writes to JSON.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GtcsDto(val gtcsType: String, val version: String, val gtcsText: String, val conditionsText: String)
