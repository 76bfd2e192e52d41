/*
 * Converts ContactFormDto to and from JSON with Moshi. fromJson reads an object key by key,
 * matches each name against options by index and hands the value to the matching delegate adapter.
 * Every field starts as null, so a key that is absent or holds JSON null leaves that field null.
 * toJson writes the three keys in a fixed order through the same delegates.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ContactFormDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ContactFormDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contactDetails",
            "contactReason", "message")

    private val contactDetailsAdapter: JsonAdapter<ContactDto?> =
            moshi.adapter(ContactDto::class.java, emptySet(), "contactDetails")

    private val contactReasonAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "contactReason")

    override fun fromJson(reader: JsonReader): ContactFormDto {
        var contactDetails: ContactDto? = null
        var contactReason: String? = null
        var message: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> contactDetails = contactDetailsAdapter.fromJson(reader)
                1 -> contactReason = contactReasonAdapter.fromJson(reader)
                // message is also a String, so it reuses the adapter built for contactReason.
                2 -> message = contactReasonAdapter.fromJson(reader)
                -1 -> {
                    // selectName returned -1 for an unrecognized key; both the name and the value
                    // must be consumed so the reader is positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ContactFormDto(
                contactDetails = contactDetails,
                contactReason = contactReason,
                message = message
        )
    }

    override fun toJson(writer: JsonWriter, dto: ContactFormDto?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.apply {
            beginObject()

            name("contactDetails")
            contactDetailsAdapter.toJson(this, dto.contactDetails)

            name("contactReason")
            contactReasonAdapter.toJson(this, dto.contactReason)

            name("message")
            contactReasonAdapter.toJson(this, dto.message)

            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(ContactFormDto)"
}
