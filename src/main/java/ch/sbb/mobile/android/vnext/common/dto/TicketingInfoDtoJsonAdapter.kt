/*
 * Converts TicketingInfoDto to and from JSON, requiring isAvailable and treating the three dialog
 * texts as optional. The class declares no defaults, so fromJson needs no mask or reflection and
 * always calls the primary constructor; any absent string stays null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TicketingInfoDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TicketingInfoDto>() {

    private val options = JsonReader.Options.of("isAvailable", "dialogTitle", "dialogMessage", "buttonText")

    /**
     * This adapter is looked up for the primitive boolean type because isAvailable is
     * non-nullable.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(),"isAvailable")

    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(),"dialogTitle")

    override fun fromJson(reader: JsonReader): TicketingInfoDto {
        // Nullable here only to tell "not yet seen" apart from a value that has been read; it must
        // be non-null by the time the object is built.
        var isAvailable: Boolean? = null

        var dialogTitle: String? = null

        var dialogMessage: String? = null

        var buttonText: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null result from the adapter is rejected with unexpectedNull rather than
                    // stored.
                    isAvailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAvailable", "isAvailable", reader)
                }

                1 -> {
                    dialogTitle = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    dialogMessage = nullableStringAdapter.fromJson(reader)
                }

                3 -> {
                    buttonText = nullableStringAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If isAvailable never appeared, missingProperty is thrown only after the whole object has
        // been consumed, so a body without it fails even when every other field is valid.
        return TicketingInfoDto(
            isAvailable = isAvailable
                    ?: throw Util.missingProperty("isAvailable", "isAvailable", reader),
            dialogTitle = dialogTitle,
            dialogMessage = dialogMessage,
            buttonText = buttonText
        )
    }

    override fun toJson(writer: JsonWriter, value_: TicketingInfoDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isAvailable")
        booleanAdapter.toJson(writer, value_.isAvailable)

        writer.name("dialogTitle")
        nullableStringAdapter.toJson(writer, value_.dialogTitle)

        writer.name("dialogMessage")
        nullableStringAdapter.toJson(writer, value_.dialogMessage)

        writer.name("buttonText")
        nullableStringAdapter.toJson(writer, value_.buttonText)

        writer.endObject()
    }

    override fun toString(): String {
        // 38 is the exact length of GeneratedJsonAdapter(TicketingInfoDto).
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("TicketingInfoDto").append(')')
        }
    }
}
