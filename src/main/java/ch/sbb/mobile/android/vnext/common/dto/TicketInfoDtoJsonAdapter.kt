/*
 * Reads and writes TicketInfoDto as a JSON object with a required ticketId and an optional
 * refundState. fromJson collects both values into locals and skips unknown names. It then calls
 * the constructor directly, because neither parameter declares a default, so no mask or reflection
 * is needed.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TicketInfoDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TicketInfoDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ticketId", "refundState")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "ticketId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "refundState")

    override fun toString(): String = "GeneratedJsonAdapter(TicketInfoDto)"
    override fun fromJson(reader: JsonReader): TicketInfoDto {
        var ticketId: String?
        var refundState: String?

        reader.beginObject()
        ticketId = null
        refundState = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null ticketId throws here, while an absent one throws only after the
                // whole object has been read.
                0 -> ticketId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticketId", "ticketId", reader)
                // A null value and an absent name both leave refundState null.
                1 -> refundState = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace before validating, so the reader ends after this object.
        reader.endObject()
        return TicketInfoDto(
            ticketId = ticketId ?: throw Util.missingProperty("ticketId", "ticketId", reader),
            refundState = refundState
        )
    }

    /**
     * Always writes both names, but a null refundState appears only if the writer serializes
     * nulls; a null TicketInfoDto throws instead of being written.
     */
    override fun toJson(writer: JsonWriter, value: TicketInfoDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ticketId")
        stringAdapter.toJson(writer, value.ticketId)
        writer.name("refundState")
        nullableStringAdapter.toJson(writer, value.refundState)
        writer.endObject()
    }
}
