/*
 * Converts ContactDto to and from a JSON object with Moshi, reading the "form" key into salutation
 * and the other keys under their property names. Every property is optional, so fromJson needs no
 * presence mask or reflection: missing keys and JSON nulls both end up null, and unknown keys are
 * skipped. toJson writes all five keys back in the same order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** GENERATED */
internal class ContactDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ContactDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "form",
      "firstName",
      "lastName",
      "email",
      "phone"
      )

  /**
   * A single String adapter serves all five fields because they share the nullable String type.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "salutation")

  override fun fromJson(reader: JsonReader): ContactDto {
    var salutation: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phone: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> salutation = stringAdapter.fromJson(reader)
        1 -> firstName = stringAdapter.fromJson(reader)
        2 -> lastName = stringAdapter.fromJson(reader)
        3 -> email = stringAdapter.fromJson(reader)
        4 -> phone = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ContactDto(
        salutation = salutation,
        firstName = firstName,
        lastName = lastName,
        email = email,
        phone = phone
    )
  }

  override fun toJson(writer: JsonWriter, value_: ContactDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("form")
    stringAdapter.toJson(writer, value_.salutation)
    writer.name("firstName")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("phone")
    stringAdapter.toJson(writer, value_.phone)
    writer.endObject()
  }

  /**
   * Capacity 32 is the exact length: 21 for "GeneratedJsonAdapter(", 10 for "ContactDto" and 1 for
   * ")".
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ContactDto").append(')')
    }
}
