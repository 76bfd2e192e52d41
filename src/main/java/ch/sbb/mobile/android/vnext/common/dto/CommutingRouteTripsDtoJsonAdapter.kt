/*
 * Converts CommutingRouteTripsDto to and from JSON by handing each of the four keys to a Moshi
 * adapter for its field type, so the nested header, state and trips objects are read by their own
 * adapters. fromJson collects values in nullable locals in whatever order the keys arrive and
 * skips unknown keys. After endObject it requires header and trips, and leaves state and
 * highlightedTrips null when they are absent. toJson always writes all four keys, nulls included.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CommutingRouteTripsDtoJsonAdapter(moshi: Moshi) :
  JsonAdapter<CommutingRouteTripsDto>() {

  private val options: JsonReader.Options = JsonReader.Options.of("header",
      "state",
      "highlightedTrips",
      "trips")

  private val commutingRouteTripsHeaderDtoAdapter: JsonAdapter<CommutingRouteTripsHeaderDto> =
      moshi.adapter(CommutingRouteTripsHeaderDto::class.java, emptySet(), "header")

  private val commutingRouteStateDtoAdapter: JsonAdapter<CommutingRouteStateDto?> =
      moshi.adapter(CommutingRouteStateDto::class.java, emptySet(), "state")

  /**
   * Built from a parameterised List<Integer> type so Moshi knows the element type despite erasure;
   * the whole list may be null.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
      "highlightedTrips")

  private val connectionInformationDtoAdapter: JsonAdapter<ConnectionInformationDto> =
      moshi.adapter(ConnectionInformationDto::class.java, emptySet(), "trips")

  override fun fromJson(reader: JsonReader): CommutingRouteTripsDto {
    var header: CommutingRouteTripsHeaderDto? = null
    var state: CommutingRouteStateDto? = null
    var highlightedTrips: List<Int>? = null
    var trips: ConnectionInformationDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> header = commutingRouteTripsHeaderDtoAdapter.fromJson(reader) ?: throw
            unexpectedNull("header", "header", reader)
        // There is no null check here: a JSON null and an absent state key both leave state as
        // null.
        1 -> state = commutingRouteStateDtoAdapter.fromJson(reader)
        2 -> highlightedTrips = nullableListOfIntAdapter.fromJson(reader)
        3 -> trips = connectionInformationDtoAdapter.fromJson(reader) ?: throw unexpectedNull("trips",
            "trips", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"header":{...}} with no trips key passes the loop with trips still null, then
    // fails here with missingProperty for trips.
    return CommutingRouteTripsDto(header ?: throw missingProperty("header", "header", reader),
        state,
        highlightedTrips,
        trips ?: throw missingProperty("trips", "trips", reader))
  }

  /**
   * A null value throws at once; callers that must write null have to wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: CommutingRouteTripsDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("header")
    commutingRouteTripsHeaderDtoAdapter.toJson(writer, value.header)
    writer.name("state")
    commutingRouteStateDtoAdapter.toJson(writer, value.state)
    writer.name("highlightedTrips")
    nullableListOfIntAdapter.toJson(writer, value.highlightedTrips)
    writer.name("trips")
    connectionInformationDtoAdapter.toJson(writer, value.trips)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CommutingRouteTripsDto").append(')')
    }
}
