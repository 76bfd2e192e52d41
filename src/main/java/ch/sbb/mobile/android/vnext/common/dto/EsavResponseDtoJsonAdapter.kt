/*
 * Reads and writes EsavResponseDto as a JSON object with a single required ticketInfo key, whose
 * value goes through Moshi's TicketInfoDto adapter; any other keys are skipped.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EsavResponseDtoJsonAdapter(moshi: Moshi): JsonAdapter<EsavResponseDto>() {

    private val options = JsonReader.Options.of("ticketInfo")

    private val ticketInfoDtoAdapter = moshi.adapter<TicketInfoDto>(TicketInfoDto::class.java, emptySet(), "ticketInfo")

    override fun fromJson(reader: JsonReader): EsavResponseDto {
        var ticketInfoDto: TicketInfoDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for ticketInfo fails at once as an unexpected null.
                0 -> ticketInfoDto = ticketInfoDtoAdapter.fromJson(reader)?:throw Util.unexpectedNull("ticketInfo", "ticketInfo", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing ticketInfo key leaves the variable null and fails here as a missing property,
        // so every parsed result carries ticket info.
        return EsavResponseDto(
            ticketInfo = ticketInfoDto ?:throw Util.missingProperty("ticketInfo", "ticketInfo", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: EsavResponseDto?) {
        // Null values are refused rather than written; callers that need them must use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ticketInfo")
        ticketInfoDtoAdapter.toJson(writer, value.ticketInfo)
        writer.endObject()
    }

    override fun toString(): String ="GeneratedJsonAdapter(EsavResponseDto)"

}
