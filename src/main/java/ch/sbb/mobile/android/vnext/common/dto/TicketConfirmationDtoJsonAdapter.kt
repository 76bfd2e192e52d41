/*
 * Converts between JSON objects and TicketConfirmationDto using a single "tickets" field, which it
 * reads and writes through a Moshi list adapter for TicketDto. fromJson records in a bitmask
 * whether that field appeared. When it did, fromJson calls the plain constructor. When it did not,
 * fromJson calls a reflectively loaded constructor that takes the mask, so the class supplies its
 * own value for the field. That constructor is cached in a volatile field shared across calls.
 * toJson writes the same single field and rejects a null value.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TicketConfirmationDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TicketConfirmationDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tickets")

    private val ticketsAdapter: JsonAdapter<List<TicketDto>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            TicketDto::class.java,
        ),
        emptySet(),
        "tickets",
    )

    @Volatile
    private var constructorRef: Constructor<TicketConfirmationDto>? = null

    override fun fromJson(reader: JsonReader): TicketConfirmationDto {
        var tickets: List<TicketDto>? = null
        // All bits set means every parameter still needs its default; reading tickets clears bit
        // 0, turning -1 into -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for tickets is an error here, not a request for the
                    // default.
                    tickets = ticketsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tickets",
                        "tickets",
                        reader,
                    )
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means tickets was read, as with {"tickets":[]}; an input of {} leaves the mask at -1
        // and takes the reflective path.
        if (mask0 == -2) {
            return TicketConfirmationDto(
                tickets = tickets!!,
            )
        } else {
            // Reflection to access the synthetic constructor
            val localConstructor: Constructor<TicketConfirmationDto> = this.constructorRef ?:
            TicketConfirmationDto::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                tickets,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TicketConfirmationDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tickets")
        ticketsAdapter.toJson(writer, value_.tickets)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("TicketConfirmationDto").append(')')
    }
}
