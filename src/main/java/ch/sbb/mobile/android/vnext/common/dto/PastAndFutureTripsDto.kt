/*
 * Trip list wrapper whose syncWasSuccessful flag lives outside the constructor.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PastAndFutureTripsDto(
    val trips: List<TripDto>?
) {
  var syncWasSuccessful: Boolean? = null
}
