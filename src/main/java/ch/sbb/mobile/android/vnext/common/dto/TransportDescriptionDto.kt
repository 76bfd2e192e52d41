/*
 * Nine nullable strings describing a transport, serialized under their own property names because
 * no key overrides are declared.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransportDescriptionDto(
    val oevIcon: String?,
    val transportIcon: String?,
    val transportLabel: String?,
    val transportIconSuffix: String?,
    val transportText: String?,
    val transportName: String?,
    val transportDirection: String?,
    val transportLabelBgColor: String?,
    val transportLabelTextColor: String?,
)
