/*
 * Reads and writes AccessibilityLegendItemDto as a JSON object with the keys code, description and
 * actions. Each value is handled by an adapter taken from the Moshi instance when this adapter is
 * constructed. fromJson walks the object once, keeps the last value seen for each known key and
 * skips any other key. toJson writes all three keys in a fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AccessibilityLegendItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AccessibilityLegendItemDto>() {
  /**
   * selectName returns the index of a key in this list, so the order here must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code","description","actions")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")
  private val listOfAccessibilityActionDtoAdapter: JsonAdapter<List<AccessibilityActionDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AccessibilityActionDto::class.java),
      emptySet(), "actions")


  override fun fromJson(reader: JsonReader): AccessibilityLegendItemDto {
      reader.beginObject()
      var code: String? = null
      var description: String? = null
      var actions: List<AccessibilityActionDto>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // code and description are stored exactly as the string adapter returns them, with no null
        // check.
        0 -> code = stringAdapter.fromJson(reader)
        1 -> description = stringAdapter.fromJson(reader)
        // Only actions is checked: a JSON null throws here at once, while an absent key throws
        // missingProperty after the object is closed.
        2 -> actions = listOfAccessibilityActionDtoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("actions", "actions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AccessibilityLegendItemDto(
        code = code,
        description = description,
        actions = actions ?: throw Util.missingProperty("actions", "actions", reader)
    )
  }


  override fun toJson(writer: JsonWriter, value: AccessibilityLegendItemDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("actions")
    listOfAccessibilityActionDtoAdapter.toJson(writer, value.actions)
    writer.endObject()
  }

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AccessibilityLegendItemDto").append(')')
    }
}
