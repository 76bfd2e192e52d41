/*
 * Reads and writes a MarketingPermissionDto as a JSON object with two required booleans,
 * isDecisionRequired and enabled. fromJson matches each name against options by index and builds
 * the DTO only after endObject. toJson writes both fields in the same fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MarketingPermissionDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MarketingPermissionDto>() {
  /**
   * The positions here, 0 and 1, are the branch numbers in fromJson, so reordering these names
   * means reordering the when cases.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("isDecisionRequired",
      "enabled")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isDecisionRequired")

  override fun fromJson(reader: JsonReader): MarketingPermissionDto {
    var isDecisionRequired: Boolean? = null
    var enabled: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If a key repeats, the later value overwrites the earlier one.
          isDecisionRequired = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("isDecisionRequired", "isDecisionRequired", reader)
        }
        1 -> {
          enabled = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("enabled", "enabled", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared is still null here and fails as missingProperty, which is distinct
    // from the unexpectedNull raised for an explicit JSON null.
    return MarketingPermissionDto(
        isDecisionRequired = isDecisionRequired ?: throw Util.missingProperty("isDecisionRequired", "isDecisionRequired", reader),
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MarketingPermissionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isDecisionRequired")
    booleanAdapter.toJson(writer, value_.isDecisionRequired)
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.endObject()
  }

  /**
   * Capacity 44 is the exact length: 21 characters of prefix, 22 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("MarketingPermissionDto").append(')')
  }
}
