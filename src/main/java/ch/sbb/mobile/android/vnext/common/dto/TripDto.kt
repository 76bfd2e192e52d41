package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.dates.DateFormats
import java.time.temporal.ChronoUnit
import app.common.types.DatePattern

@JsonClass(generateAdapter = true)
data class TripDto(
    val appId: String,
    val reconstructionContext: String,
    val subscriptionId: String?,
    val ticketIds: Set<String>?,
    var lastChangeDate: String?,
    val deleted: Boolean,
    var state: String?,
) {
  /**
   * Excluded from JSON and from the primary constructor, so it is also left out of equals,
   * hashCode and copy.
   */
  @Json(ignore = true)
  var connection: ConnectionDto? = null

  @Json(ignore = true)
  var needsRefresh: Boolean = false

  // Backed by the raw state string; unknown values map to REGULAR
  var externalState: ExternalState
    get() = ExternalState.fromValue(state)
    set(value) {
      // Stores the enum name, which fromValue matches exactly, so the value round-trips.
      state = value.toString()
    }

  // Epoch seconds view of lastChangeDate
  var lastChangeTimestamp: Long?
    get() = lastChangeDate?.let {
      DateFormats.toEpochSecondUtc(DateFormats.parseDateTimeWithFormat(it, DatePattern.PATTERN_REST_WITH_SECONDS))
    }
    set(value) {
      // A null timestamp clears lastChangeDate.
      lastChangeDate = value?.let {
        DateFormats.formatDateTime(DateFormats.toUtcDateTime(it, ChronoUnit.SECONDS), DatePattern.PATTERN_REST_WITH_SECONDS)
      }
    }

  // determine if the connection is in progress (i.e. departure lies in the past and destination in the future)
  val isWithinConnection: Boolean
    get() {
      val departure = connection?.actualDepartureDateTime
      val destination = connection?.actualDestinationDateTime
      return if (departure != null && destination != null) {
        val now = DateFormats.now2()
        // Both bounds are exclusive, so at the exact departure or arrival instant this is false.
        now.isAfter(departure) && now.isBefore(destination)
      } else {
        false
      }
    }

  // Trip refresh might be required. If the current time is between the destination time and 30 minutes after
  // the destination time, we will refresh the trip
  val isRefreshDue: Boolean
    get() {
      val destination = connection?.actualDestinationDateTime
      return if (destination != null) {
        val now = DateFormats.now2()
        // Example: arrival at 10:00 makes this true after 10:00 and before 10:30, with both ends
        // excluded.
        now.isAfter(destination) && now.isBefore(destination.plusMinutes(30))
      } else {
        false
      }
    }

  companion object {}

  enum class ExternalState {
    REGULAR, OUTDATED, OUTDATED_ACK, UPDATED, UPDATED_ACK;

    companion object {
      fun fromValue(state: String?): ExternalState {
        // Matching is exact and case-sensitive; null or any unknown string gives REGULAR.
        return ExternalState.values().find { it.toString() == state } ?: REGULAR
      }
    }
  }
}
