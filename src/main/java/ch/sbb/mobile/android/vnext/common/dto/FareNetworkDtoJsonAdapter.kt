/*
 * Converts FareNetworkDto to and from a JSON object with the keys code, name and zalririxId. One
 * Moshi adapter per field is obtained when the adapter is constructed. fromJson gathers values in
 * local nullable variables while it walks the object and builds the DTO only after endObject, so
 * key order in the JSON does not matter. toJson writes the three keys in a fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class FareNetworkDtoJsonAdapter(moshi: Moshi): JsonAdapter<FareNetworkDto>() {

    /**
     * selectName returns a key's index in this list, and that index is the branch number in
     * fromJson; any other key gives -1 and falls to the else branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "name", "zalririxId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "code")
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val zalririxIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "zalririxId")

    /**
     * A repeated key overwrites the earlier value, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): FareNetworkDto {
        var code: Int? = null
        var name: String? = null
        var zalririxId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // code is a primitive int, so a JSON null is rejected instead of being stored.
                0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                // zalririxId may be null or absent; both end as null, matching the class default.
                2 -> zalririxId = zalririxIdAdapter.fromJson(reader)
                else -> {
                    // selectName leaves an unmatched name unread, so the name is skipped first and
                    // then its whole value, nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // code and name are required; if either key never appeared, missingProperty reports which
        // one after the whole object has been read.
        return FareNetworkDto(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            zalririxId = zalririxId
        )
    }

    /**
     * A null DTO throws instead of being written as JSON null; nullSafe wrapping is needed for
     * that.
     */
    override fun toJson(writer: JsonWriter, value: FareNetworkDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("zalririxId")
        // zalririxId is always written, so a null value comes out as an explicit JSON null rather
        // than an omitted key.
        zalririxIdAdapter.toJson(writer, value.zalririxId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MideTixDto)"
}
