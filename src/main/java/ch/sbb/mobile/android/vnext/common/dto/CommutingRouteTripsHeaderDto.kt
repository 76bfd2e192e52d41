/*
 * All six fields are non-null, so CommutingRouteTripsHeaderDtoJsonAdapter rejects a JSON null or a
 * missing key for any of them.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass
import java.time.DayOfWeek
import app.model.Direction

@JsonClass(generateAdapter = true)
data class CommutingRouteTripsHeaderDto(
    val direction: Direction,
    val occurrenceDayOfWeek: DayOfWeek,
    val daysOfWeek: List<DayOfWeek>,
    val fromName: String,
    val toName: String,
    val occurrenceDate: String,
)
