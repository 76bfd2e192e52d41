/*
 * Converts SupportRequestDto to and from a JSON object with the keys journeyId, requesterEmail,
 * subject and body. Reading matches each name against prebuilt options by index and stores it in a
 * nullable local, skipping unknown keys. The DTO is built only after endObject, and building
 * throws if any key is absent. Writing emits all four keys in a fixed order through one shared
 * String adapter and rejects a null value.
 */
package ch.sbb.mobile.android.vnext.featureeasyride.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SupportRequestDtoJsonAdapter(
  moshi: Moshi,
): JsonAdapter<SupportRequestDto>() {
  /**
   * selectName returns indexes 0 to 3 in this key order, and the when branches in fromJson rely on
   * that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("journeyId", "requesterEmail",
      "subject", "body")

  /**
   * A single String adapter is reused for all four fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "journeyId")

  override fun fromJson(reader: JsonReader): SupportRequestDto {
    var journeyId: String? = null
    var requesterEmail: String? = null
    var subject: String? = null
    var body: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a key that is present throws here instead of leaving the local null. If
        // a key appears twice, the later value overwrites the earlier one.
        0 -> journeyId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("journeyId",
            "journeyId", reader)
        1 -> requesterEmail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requesterEmail",
            "requesterEmail", reader)
        2 -> subject = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subject",
            "subject", reader)
        3 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue is needed so the reader moves past the unknown value and stays aligned on
          // the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are caught only here, after the whole object has been read. For example,
    // {"journeyId":"a","subject":"s","body":"b"} throws missingProperty for requesterEmail.
    return SupportRequestDto(
        journeyId = journeyId ?: throw Util.missingProperty("journeyId", "journeyId", reader),
        requesterEmail = requesterEmail ?: throw Util.missingProperty("requesterEmail",
            "requesterEmail", reader),
        subject = subject ?: throw Util.missingProperty("subject", "subject", reader),
        body = body ?: throw Util.missingProperty("body", "body", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SupportRequestDto?) {
    // This adapter accepts only non-null values; nullable writes need the adapter wrapped with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("journeyId")
    stringAdapter.toJson(writer, value.journeyId)
    writer.name("requesterEmail")
    stringAdapter.toJson(writer, value.requesterEmail)
    writer.name("subject")
    stringAdapter.toJson(writer, value.subject)
    writer.name("body")
    stringAdapter.toJson(writer, value.body)
    writer.endObject()
  }

  /**
   * The capacity 39 is the exact length of the result: "GeneratedJsonAdapter(" is 21 characters,
   * "SupportRequestDto" is 17 and ")" is 1.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SupportRequestDto").append(')')
  }
}
