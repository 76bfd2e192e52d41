/*
 * Maps PastAndFutureTripsDto to a JSON object with a trips list and a syncWasSuccessful flag, both
 * optional and nullable. The flag is a mutable body property rather than a constructor parameter.
 * Because of that, fromJson builds the DTO from trips alone and assigns the flag afterwards.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PastAndFutureTripsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PastAndFutureTripsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("trips", "syncWasSuccessful")

  private val tripListAdapter: JsonAdapter<List<TripDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TripDto::class.java), emptySet(),
      "trips")

  /**
   * The boxed Boolean type is used, so a JSON null is kept as null rather than rejected.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "syncWasSuccessful")

  override fun fromJson(reader: JsonReader): PastAndFutureTripsDto {
    var trips: List<TripDto>? = null
    var syncWasSuccessful_: Boolean? = null
    // Records whether the key appeared at all, separately from its value, because null is itself a
    // valid value.
    var syncWasSuccessful_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> trips = tripListAdapter.fromJson(reader)
        1 -> {
          syncWasSuccessful_ = booleanAdapter.fromJson(reader)
          syncWasSuccessful_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        
      }
    }
    reader.endObject()
    val _result = PastAndFutureTripsDto(
        trips = trips
    )
    // The flag is assigned only when its key was read; otherwise the property keeps its
    // initializer. For example, {"trips":[]} leaves syncWasSuccessful at null.
    if (syncWasSuccessful_set) {
      _result.syncWasSuccessful = syncWasSuccessful_
    }
    return _result
  }

  override fun toJson(writer: JsonWriter, value_: PastAndFutureTripsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("trips")
    tripListAdapter.toJson(writer, value_.trips)
    writer.name("syncWasSuccessful")
    booleanAdapter.toJson(writer, value_.syncWasSuccessful)
    writer.endObject()
  }

  /**
   * 43 is 21 prefix characters plus 21 for the type name plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("PastAndFutureTripsDto").append(')')
  }
}
