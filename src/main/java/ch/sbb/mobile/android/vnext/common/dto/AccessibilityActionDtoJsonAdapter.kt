/*
 * Converts AccessibilityActionDto to and from JSON with Moshi, matching the keys type, description
 * and action. fromJson walks the object once, passing each known key to the enum adapter or the
 * shared String adapter and skipping unknown keys. toJson always writes all three names in that
 * order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import ch.sbb.mobile.android.vnext.uicomponents.model.AccessibilityActionType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
public class AccessibilityActionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AccessibilityActionDto>() {
  /**
   * The index order here fixes the selectName results 0, 1 and 2 used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "description", "action")

  private val typeAdapter: JsonAdapter<AccessibilityActionType?> =
      moshi.adapter<AccessibilityActionType>(AccessibilityActionType::class.java, emptySet(), "type")

  /**
   * One String adapter serves both description and action.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java,
      emptySet(), "description")

  /**
   * Capacity 44 is the exact length of GeneratedJsonAdapter(AccessibilityActionDto): 21 + 22 + 1
   * characters.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AccessibilityActionDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): AccessibilityActionDto {
    // Keys missing from the JSON leave their field null, and a repeated key keeps the last value.
    var type: AccessibilityActionType? = null
    var description: String? = null
    var action: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = typeAdapter.fromJson(reader)
        1 -> description = stringAdapter.fromJson(reader)
        2 -> action = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AccessibilityActionDto(
        type = type,
        description = description,
        action = action
    )
  }

  public override fun toJson(writer: JsonWriter, value: AccessibilityActionDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.endObject()
  }
}
