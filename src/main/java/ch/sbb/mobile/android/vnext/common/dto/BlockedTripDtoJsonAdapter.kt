/*
 * Reads and writes BlockedTripDto as a JSON object with one required field, hash. fromJson ignores
 * unknown names and fails if hash is null or missing; toJson writes only hash.
 */
package ch.sbb.mobile.android.vnext.common.dto

import java.io.IOException
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class BlockedTripDtoJsonAdapter(moshi: Moshi) : JsonAdapter<BlockedTripDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("hash")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "hash")

    override fun fromJson(reader: JsonReader): BlockedTripDto? {
        var hash: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for hash throws at once instead of being kept.
                0 -> hash = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash",
                        "hash", reader)
            }
        }
        reader.endObject()
        // If the name hash never appeared, the missing-property error is thrown only after the
        // whole object has been read and closed.
        return BlockedTripDto(hash ?: throw Util.missingProperty("hash", "hash", reader))
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: BlockedTripDto?) {
        // Null values are rejected; wrap the adapter with nullSafe() to write them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("hash")
        this.stringAdapter.toJson(writer, value_.hash)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 36 fits the result exactly: 21 for the prefix, 14 for BlockedTripDto and 1 for
        // the closing parenthesis.
        return StringBuilder(36).append("GeneratedJsonAdapter(").append("BlockedTripDto").append(')').toString()
    }
}
