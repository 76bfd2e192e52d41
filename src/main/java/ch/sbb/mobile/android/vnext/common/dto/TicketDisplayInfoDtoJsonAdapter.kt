/*
 * Converts between JSON objects and TicketDisplayInfoDto with Moshi, handing each of the four
 * fields to an adapter for its type, with one String adapter shared by both text lines. fromJson
 * records which names were seen in a bitmask, with one bit per constructor parameter in
 * declaration order. It builds the object directly only when all four names appeared; otherwise it
 * passes the mask to a reflectively found constructor so missing fields take their declared
 * defaults. The constructor lookup is cached in a volatile field after first use. toJson writes
 * all four names in a fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TicketDisplayInfoDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TicketDisplayInfoDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("titleLine", "ticketTypeLine",
            "additionalInfoLine", "connectionBound")

    private val titleLineAdapter: JsonAdapter<TicketTitleLineDto?> =
            moshi.adapter(TicketTitleLineDto::class.java, emptySet(), "titleLine")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "ticketTypeLine")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "connectionBound")

    @Volatile
    private var constructorRef: Constructor<TicketDisplayInfoDto>? = null

    override fun fromJson(reader: JsonReader): TicketDisplayInfoDto {
        var titleLine: TicketTitleLineDto? = null
        var ticketTypeLine: String? = null
        var additionalInfoLine: String? = null
        // Starts as false only as a placeholder; if the name never appears, its mask bit stays set
        // and the constructor substitutes the declared default.
        var connectionBound: Boolean? = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    titleLine = titleLineAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    ticketTypeLine = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    additionalInfoLine = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // A null result from the Boolean adapter ends parsing with an error rather
                    // than falling back to the default.
                    connectionBound = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "connectionBound", "connectionBound", reader)
                    // Bit 3; a repeated name simply overwrites the earlier value, since the bit is
                    // already cleared.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 (-16) has the low four bits cleared, so every field was present. For
        // {"titleLine":{},"connectionBound":true} the mask is -1 & ~1 & ~8 = 0xfffffff6, which
        // leaves bits 1 and 2 set, so the two text lines get their defaults through the reflective
        // path.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters were read, no defaults needed
            return TicketDisplayInfoDto(
                    titleLine = titleLine,
                    ticketTypeLine = ticketTypeLine,
                    additionalInfoLine = additionalInfoLine,
                    connectionBound = connectionBound!!
            )
        } else {
            // Reflection to access the synthetic constructor
            val localConstructor: Constructor<TicketDisplayInfoDto> = this.constructorRef ?:
                            TicketDisplayInfoDto::class.java.getDeclaredConstructor(TicketTitleLineDto::class.java,
                                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType, 
                                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                                this.constructorRef = it
                            }
            // The trailing null fills the marker parameter; for each mask bit still set, the
            // constructor ignores the value passed and uses that parameter's default instead.
            return localConstructor.newInstance(
                    titleLine,
                    ticketTypeLine,
                    additionalInfoLine,
                    connectionBound,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TicketDisplayInfoDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("titleLine")
        titleLineAdapter.toJson(writer, value_.titleLine)
        writer.name("ticketTypeLine")
        stringAdapter.toJson(writer, value_.ticketTypeLine)
        writer.name("additionalInfoLine")
        stringAdapter.toJson(writer, value_.additionalInfoLine)
        writer.name("connectionBound")
        booleanAdapter.toJson(writer, value_.connectionBound)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("TicketDisplayInfoDto").append(')')
        }
    }
}
