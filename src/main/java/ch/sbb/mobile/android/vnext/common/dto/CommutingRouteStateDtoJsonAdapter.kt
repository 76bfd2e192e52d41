/*
 * Converts CommutingRouteStateDto to and from a JSON object with the keys message, severity and
 * showAllConnections, using one Moshi adapter per field type. fromJson walks the object key by key
 * and holds each value in a nullable local. It builds the DTO only after endObject, so the keys
 * may arrive in any order. toJson writes all three keys in a fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CommutingRouteStateDtoJsonAdapter(moshi: Moshi) :
  JsonAdapter<CommutingRouteStateDto>() {

  /**
   * selectName returns the index of a matched key in this list, and the when branches in fromJson
   * rely on that index; reordering the list changes which field a value is stored in.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message",
      "severity",
      "showAllConnections")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  /**
   * Typed as nullable so that severity may be null, while message goes through the non-null
   * adapter and rejects a JSON null.
   */
  private val stringAdapter0: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "severity")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "showAllConnections")

  override fun fromJson(reader: JsonReader): CommutingRouteStateDto {
    var message: String? = null
    var severity: String? = null
    var showAllConnections: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for message fails here at once with unexpectedNull; a key that never appears
        // is caught after the loop by missingProperty.
        0 -> message = stringAdapter.fromJson(reader) ?: throw unexpectedNull("message", "message",
            reader)
        1 -> severity = stringAdapter0.fromJson(reader)
        2 -> showAllConnections = booleanAdapter.fromJson(reader) ?: throw
            unexpectedNull("showAllConnections", "showAllConnections", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommutingRouteStateDto(message ?: throw missingProperty("message", "message", reader),
        severity,
        showAllConnections ?: throw missingProperty("showAllConnections", "showAllConnections",
        reader))
  }

  override fun toJson(writer: JsonWriter, value: CommutingRouteStateDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("severity")
    stringAdapter0.toJson(writer, value.severity)
    writer.name("showAllConnections")
    booleanAdapter.toJson(writer, value.showAllConnections)
    writer.endObject()
  }

  /**
   * The capacity of 44 is exactly 21 + 22 + 1 characters of the returned text.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CommutingRouteStateDto").append(')')
    }
}
