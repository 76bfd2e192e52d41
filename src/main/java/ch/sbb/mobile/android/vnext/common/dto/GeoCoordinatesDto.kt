/*
 * Holds a longitude and a latitude as optional whole numbers, converted to and from JSON by a
 * Moshi adapter.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass
import java.math.BigInteger

@JsonClass(generateAdapter = true)
data class GeoCoordinatesDto(
    val longitude: BigInteger?,
    val latitude: BigInteger?
)
