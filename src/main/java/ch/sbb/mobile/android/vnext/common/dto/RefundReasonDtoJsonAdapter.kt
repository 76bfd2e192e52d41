/*
 * Streams RefundReasonDto to and from a JSON object using three child adapters from Moshi: string,
 * boolean and nullable string. fromJson collects values into locals while scanning keys in any
 * order. Once the object closes, it checks the three required strings and builds the DTO. toJson
 * writes all six keys in a fixed order through the same adapters.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RefundReasonDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RefundReasonDto>() {
    /**
     * Each name's position is the index selectName returns and must match the when branches 0 to 5
     * below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "title", "description", "showTicketSelector", "attachmentsLabel", "attachmentRequired")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "showTicketSelector")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "attachmentsLabel")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("RefundReasonDto").append(')')
    }

    override fun fromJson(reader: JsonReader): RefundReasonDto {
        var id: String? = null
        var title: String? = null
        var description: String? = null
        // Both booleans start false, so an absent key yields false, matching the constructor
        // defaults; an explicit JSON null still throws below.
        var showTicketSelector: Boolean = false
        var attachmentsLabel: String? = null
        var attachmentRequired: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For id, title and description, a JSON null throws at once, whereas an absent key
                // throws missingProperty after endObject.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> description =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                3 -> showTicketSelector = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("showTicketSelector", "showTicketSelector", reader)
                // attachmentsLabel accepts both a null value and an absent key; either way it ends
                // up null.
                4 -> attachmentsLabel = nullableStringAdapter.fromJson(reader)
                5 -> attachmentRequired = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("attachmentRequired", "attachmentRequired", reader)
                -1 -> {
                    // selectName returns -1 for any name outside options; skipping both the name
                    // and the value keeps the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"a","title":"t","description":"d"} gives showTicketSelector false,
        // attachmentsLabel null and attachmentRequired false; dropping "title" would make this
        // step throw instead.
        return RefundReasonDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            showTicketSelector = showTicketSelector,
            attachmentsLabel = attachmentsLabel,
            attachmentRequired = attachmentRequired
        )
    }

    override fun toJson(writer: JsonWriter, value: RefundReasonDto?) {
        // Only non-null values can be written; to write null, wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("showTicketSelector")
        booleanAdapter.toJson(writer, value.showTicketSelector)
        writer.name("attachmentsLabel")
        nullableStringAdapter.toJson(writer, value.attachmentsLabel)
        writer.name("attachmentRequired")
        booleanAdapter.toJson(writer, value.attachmentRequired)
        writer.endObject()
    }
}
