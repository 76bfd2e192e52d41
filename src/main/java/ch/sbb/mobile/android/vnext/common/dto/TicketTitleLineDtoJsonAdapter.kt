/*
 * Converts TicketTitleLineDto to and from a JSON object with three optional string properties, all
 * read and written through one String adapter. fromJson tracks in mask0 which names appeared. When
 * all three appeared it calls the primary constructor; otherwise it uses the reflective defaults
 * constructor cached in constructorRef, which leaves absent properties at their default of null.
 * toJson always writes the three names in the order of options.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [TicketTitleLineDto].
 */
class TicketTitleLineDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TicketTitleLineDto>() {

    /**
     * Index order here defines the bit positions: firstSegment is bit 0, lastSegment is bit 1 and
     * direction is bit 2.
     */
    private val options = JsonReader.Options.of("firstSegment", "lastSegment", "direction")

    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "firstSegment")

    override fun fromJson(reader: JsonReader): TicketTitleLineDto {
        var firstSegment: String? = null

        var lastSegment: String? = null

        var direction: String? = null

        // Starts with every bit set; for example, JSON holding only direction clears bit 2 and
        // leaves 0xfffffffb, so firstSegment and lastSegment fall back to their defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    firstSegment = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    lastSegment = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    direction = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                -1 -> {
                    // selectName does not consume unknown names, so the name and then its whole
                    // value must be skipped to keep the loop aligned with the next property.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 are all cleared, so every property was present.
        if (mask0 == 0xfffffff8.toInt()) {
            return TicketTitleLineDto(
                firstSegment = firstSegment,
                lastSegment = lastSegment,
                direction = direction
            )
        } else {
            // Properties whose bit is still set in mask0 were absent and take their default values.
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<TicketTitleLineDto> =
                this.constructorRef ?:
                    TicketTitleLineDto::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        this.constructorRef = it
                    }
            // The trailing mask0 and null fill the mask parameter and the marker parameter of the
            // defaults constructor.
            return localConstructor.newInstance(
                firstSegment,
                lastSegment,
                direction,
                mask0,
                null
            )
        }
    }

    @Volatile
    private var constructorRef: Constructor<TicketTitleLineDto>? = null

    override fun toJson(writer: JsonWriter, value_: TicketTitleLineDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firstSegment")
        nullableStringAdapter.toJson(writer, value_.firstSegment)

        writer.name("lastSegment")
        nullableStringAdapter.toJson(writer, value_.lastSegment)

        writer.name("direction")
        nullableStringAdapter.toJson(writer, value_.direction)

        writer.endObject()
    }

    override fun toString(): String {
        // 40 is the exact length of GeneratedJsonAdapter(TicketTitleLineDto).
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("TicketTitleLineDto").append(')')
        }
    }
}
