/*
 * Reads and writes the JSON form of RefundRequestDto with Moshi, mapping seven object keys onto
 * its constructor arguments. The index that selectName returns from the options table picks the
 * branch in fromJson. The adapters are built once from the Moshi instance and reused on every
 * call. Only b2b is required: the six other values stay null when absent, while a missing or null
 * b2b fails the read.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RefundRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RefundRequestDto>() {

    /**
     * A key's position in this list is the index selectName returns, so reordering or inserting
     * keys means renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reason", "message", "ticketIdDuplicate", "ticketType", "b2b", "contact", "mobServTripContext")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "reason")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "b2b")

    private val contactDtoAdapter: JsonAdapter<ContactDto> = moshi.adapter(ContactDto::class.java, emptySet(), "contact")

    /**
     * Collects values into locals while walking the object and builds the DTO once the object
     * closes; a repeated key keeps its last value. Example: {"b2b":true,"x":1} skips x and returns
     * b2b true with the other six fields null.
     */
    override fun fromJson(reader: JsonReader): RefundRequestDto {
        var reason: String? = null
        var message: String? = null
        var ticketIdDuplicate: String? = null
        var ticketType: String? = null
        var b2b: Boolean? = null
        var contact: ContactDto? = null
        var mobServTripContext: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    reason = stringAdapter.fromJson(reader)
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                }
                2 -> {
                    ticketIdDuplicate = stringAdapter.fromJson(reader)
                }
                3 -> {
                    ticketType = stringAdapter.fromJson(reader)
                }
                4 -> {
                    // An explicit null for b2b throws here, with the JSON path, instead of being
                    // stored.
                    b2b = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("b2b", "b2b", reader)
                }
                5 -> {
                    contact = contactDtoAdapter.fromJson(reader)
                }
                6 -> {
                    mobServTripContext = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are dropped, name and value both, so extra keys do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent b2b is noticed only now, after the whole object is read, and throws a
        // missing-property error.
        return RefundRequestDto(reason, message, ticketIdDuplicate, ticketType, b2b ?: throw Util.missingProperty("b2b", "b2b", reader), contact, mobServTripContext)
    }

    /**
     * Writes all seven keys in a fixed order and hands null fields to their adapters unchanged; a
     * null dto throws, so wrap this adapter in nullSafe() to write one.
     */
    override fun toJson(writer: JsonWriter, dto: RefundRequestDto?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reason")
        stringAdapter.toJson(writer, dto.reason)
        writer.name("message")
        stringAdapter.toJson(writer, dto.message)
        writer.name("ticketIdDuplicate")
        stringAdapter.toJson(writer, dto.ticketIdDuplicate)
        writer.name("ticketType")
        stringAdapter.toJson(writer, dto.ticketType)
        writer.name("b2b")
        booleanAdapter.toJson(writer, dto.b2b)
        writer.name("contact")
        contactDtoAdapter.toJson(writer, dto.contact)
        writer.name("mobServTripContext")
        stringAdapter.toJson(writer, dto.mobServTripContext)
        writer.endObject()
    }

    override fun toString(): String {
        return 38.let { sb ->
            StringBuilder(sb).append("GeneratedJsonAdapter(").append("RefundRequestDto").append(')').toString()
        }
    }
}
