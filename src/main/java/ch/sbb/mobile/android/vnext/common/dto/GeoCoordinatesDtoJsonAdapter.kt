/*
 * Maps GeoCoordinatesDto to and from a JSON object with longitude and latitude keys. Both fields
 * are nullable and have no defaults, so no mask or reflective constructor is needed. An absent key
 * leaves its field null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.math.BigInteger

public class GeoCoordinatesDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GeoCoordinatesDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("longitude", "latitude")

  private val bigIntegerAdapter: JsonAdapter<BigInteger> =
      moshi.adapter(BigInteger::class.java, emptySet(), "longitude")

  public override fun fromJson(reader: JsonReader): GeoCoordinatesDto {
    var longitude: BigInteger? = null
    var latitude: BigInteger? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // No null check follows, unlike the required fields in the other adapters, so whatever the
        // BigInteger adapter returns is kept as it is.
        0 -> longitude = bigIntegerAdapter.fromJson(reader)
        1 -> latitude = bigIntegerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GeoCoordinatesDto(
        longitude = longitude,
        latitude = latitude
    )
  }

  public override fun toJson(writer: JsonWriter, value_: GeoCoordinatesDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, in the same order as the options list.
    writer.beginObject()
    writer.name("longitude")
    bigIntegerAdapter.toJson(writer, value_.longitude)
    writer.name("latitude")
    bigIntegerAdapter.toJson(writer, value_.latitude)
    writer.endObject()
  }

  /**
   * 39 matches the length of GeneratedJsonAdapter(GeoCoordinatesDto): 21 + 17 + 1 characters.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("GeoCoordinatesDto").append(')') }
}
