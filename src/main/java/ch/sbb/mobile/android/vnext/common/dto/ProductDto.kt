/*
 * A product record: a required id, with title, info and icon identifier defaulted.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductDto(val id: Int, val title: String = "", val info: String? = null, val iconIdentifier: String? = null)
