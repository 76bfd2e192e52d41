/*
 * Converts AccessibilityDto to and from JSON with Moshi, where the JSON key icon maps to the
 * filter property and legende maps to legende. Unknown keys are skipped, missing ones stay null,
 * and toJson writes both names in the same order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
public class AccessibilityDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AccessibilityDto>() {
  /**
   * Index 0 is icon and 1 is legende, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "legende")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java,
      emptySet(), "filter")

  /**
   * 38 is the length of GeneratedJsonAdapter(AccessibilityDto): 21 + 16 + 1 characters.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AccessibilityDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): AccessibilityDto {
    // Each field stays null unless its key appears, and a repeated key overwrites the earlier
    // value.
    var filter: String? = null
    var legende: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> filter = stringAdapter.fromJson(reader)
        1 -> legende = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AccessibilityDto(
        filter = filter,
        legende = legende
    )
  }

  public override fun toJson(writer: JsonWriter, value: AccessibilityDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("icon")
    stringAdapter.toJson(writer, value.filter)
    writer.name("legende")
    stringAdapter.toJson(writer, value.legende)
    writer.endObject()
  }
}
