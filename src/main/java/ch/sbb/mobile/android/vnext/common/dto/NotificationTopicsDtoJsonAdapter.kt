/*
 * Converts NotificationTopicsDto to and from a JSON object with a single optional
 * notificationTopics array. The array itself is delegated to a Set<String> adapter obtained from
 * Moshi. A missing key, a null value and unknown keys are all accepted.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class NotificationTopicsDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationTopicsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("notificationTopics")

  /**
   * The parameterized Set<String> type makes Moshi supply a collection adapter that reads each
   * element as a string.
   */
  private val setOfStringAdapter: JsonAdapter<Set<String>?> =
      moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java),
      emptySet(), "notificationTopics")

  override fun fromJson(reader: JsonReader): NotificationTopicsDto {
    var notificationTopics: Set<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          notificationTopics = setOfStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key leaves notificationTopics null, the same result as an explicit JSON null.
    return NotificationTopicsDto(
        notificationTopics = notificationTopics
    )
  }

  override fun toJson(writer: JsonWriter, value_: NotificationTopicsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("notificationTopics")
    setOfStringAdapter.toJson(writer, value_.notificationTopics)
    writer.endObject()
  }

  /**
   * 43 is 21 prefix characters plus 21 for the type name plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("NotificationTopicsDto").append(')')
  }
}
