/*
 * Reads and writes LocalTicketInfosDto as a JSON object with the single key tickets. Because
 * ticketInfoDtos has no default, no mask or reflective constructor is needed: fromJson either gets
 * a list or throws.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LocalTicketInfosDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LocalTicketInfosDto>() {

    private val options = JsonReader.Options.of("tickets")

    private val ticketInfoDtosAdapter = moshi.adapter<List<TicketInfoDto>>(
        Types.newParameterizedType(List::class.java, TicketInfoDto::class.java), emptySet(), "ticketInfoDtos"
    )

    override fun toString(): String {
        return StringBuilder(41)
            .append("GeneratedJsonAdapter(")
            .append("LocalTicketInfosDto")
            .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): LocalTicketInfosDto {
        var ticketInfoDtos: List<TicketInfoDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null fails here with unexpectedNull; a repeated key keeps the
                    // last list read.
                    ticketInfoDtos = ticketInfoDtosAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("ticketInfoDtos", "tickets", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent tickets key fails with missingProperty; an empty array gives an empty list.
        return LocalTicketInfosDto(
            ticketInfoDtos ?: throw Util.missingProperty("ticketInfoDtos", "tickets", reader)
        )
    }

    /**
     * Throws on a null DTO instead of writing JSON null; the list is written through the same
     * adapter used for reading.
     */
    override fun toJson(writer: JsonWriter, value_: LocalTicketInfosDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tickets")
        ticketInfoDtosAdapter.toJson(writer, value_.ticketInfoDtos)
        writer.endObject()
    }
}
