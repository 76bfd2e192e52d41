/*
 * Converts VoucherOriginDto to and from a two-key JSON object with Moshi. One string adapter
 * serves both keys. fromJson collects them into nullable locals in any order, skips unknown keys,
 * and requires both to be present only after the object closes. toJson always writes "type" then
 * "campaignId".
 */
package ch.sbb.mobile.android.vnext.featureeasyride.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@Suppress("UNCHECKED_CAST")
public class VoucherOriginDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VoucherOriginDto>() {
  /**
   * Index 0 is "type" and 1 is "campaignId", matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "campaignId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  public override fun fromJson(reader: JsonReader): VoucherOriginDto {
    var type: String? = null
    var campaignId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. A JSON null for either key fails at once with
      // unexpectedNull, whereas an absent key fails only at construction with missingProperty.
      when (reader.selectName(options)) {
        0 -> {
          type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type",
              reader)
        }

        1 -> {
          campaignId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("campaignId",
              "campaignId", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VoucherOriginDto(
        type = type ?: throw missingProperty("type", "type", reader),
        campaignId = campaignId ?: throw missingProperty("campaignId", "campaignId", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: VoucherOriginDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("campaignId")
    stringAdapter.toJson(writer, value_.campaignId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("VoucherOriginDto").append(')') }
}
