/*
 * Reads and writes TransportDescriptionDto as a flat JSON object whose nine keys equal the
 * property names. One nullable string delegate, created once from the Moshi instance, parses and
 * writes every field. fromJson starts all nine locals at null and fills them as keys arrive, in
 * any order. It builds the DTO only after endObject, so any key never seen stays null. toJson
 * emits the nine keys in declaration order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class TransportDescriptionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TransportDescriptionDto>() {
  /**
   * List position is the index selectName returns, so this order must stay aligned with branches 0
   * to 8 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("oevIcon",
      "transportIcon", "transportLabel", "transportIconSuffix", "transportText", "transportName",
      "transportDirection", "transportLabelBgColor", "transportLabelTextColor")

  /**
   * The field name passed is only the first property's, yet this one adapter serves all nine
   * properties in both directions.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "oevIcon")

  override fun fromJson(reader: JsonReader): TransportDescriptionDto {
    var oevIcon: String? = null
    var transportIcon: String? = null
    var transportLabel: String? = null
    var transportIconSuffix: String? = null
    var transportText: String? = null
    var transportName: String? = null
    var transportDirection: String? = null
    var transportLabelBgColor: String? = null
    var transportLabelTextColor: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unknown key yields -1, and both its name and its value are skipped. A key that appears
      // twice keeps the last value read.
      when (reader.selectName(options)) {
        0 -> oevIcon = nullableStringAdapter.fromJson(reader)
        1 -> transportIcon = nullableStringAdapter.fromJson(reader)
        2 -> transportLabel = nullableStringAdapter.fromJson(reader)
        3 -> transportIconSuffix = nullableStringAdapter.fromJson(reader)
        4 -> transportText = nullableStringAdapter.fromJson(reader)
        5 -> transportName = nullableStringAdapter.fromJson(reader)
        6 -> transportDirection = nullableStringAdapter.fromJson(reader)
        7 -> transportLabelBgColor = nullableStringAdapter.fromJson(reader)
        8 -> transportLabelTextColor = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TransportDescriptionDto(
        oevIcon,
        transportIcon,
        transportLabel,
        transportIconSuffix,
        transportText,
        transportName,
        transportDirection,
        transportLabelBgColor,
        transportLabelTextColor,
        )
  }

  override fun toJson(writer: JsonWriter, value_: TransportDescriptionDto?) {
    // Throws rather than writing null; wrap the adapter with nullSafe() to allow a null DTO.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("oevIcon")
    nullableStringAdapter.toJson(writer, value_.oevIcon)
    writer.name("transportIcon")
    nullableStringAdapter.toJson(writer, value_.transportIcon)
    writer.name("transportLabel")
    nullableStringAdapter.toJson(writer, value_.transportLabel)
    writer.name("transportIconSuffix")
    nullableStringAdapter.toJson(writer, value_.transportIconSuffix)
    writer.name("transportText")
    nullableStringAdapter.toJson(writer, value_.transportText)
    writer.name("transportName")
    nullableStringAdapter.toJson(writer, value_.transportName)
    writer.name("transportDirection")
    nullableStringAdapter.toJson(writer, value_.transportDirection)
    writer.name("transportLabelBgColor")
    nullableStringAdapter.toJson(writer, value_.transportLabelBgColor)
    writer.name("transportLabelTextColor")
    nullableStringAdapter.toJson(writer, value_.transportLabelTextColor)
    writer.endObject()
  }

  /**
   * Capacity 45 is 21 for "GeneratedJsonAdapter(", plus 23 for "TransportDescriptionDto", plus 1
   * for ')'.
   */
  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("TransportDescriptionDto").append(')')
  }
}
