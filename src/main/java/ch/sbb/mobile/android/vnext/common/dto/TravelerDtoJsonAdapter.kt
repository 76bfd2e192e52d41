/*
 * Converts TravelerDto to and from JSON by hand with Moshi's streaming reader and writer. fromJson
 * walks the object once, dispatching each key by its index in the options table and keeping values
 * in local variables until the closing brace. toJson writes the same six keys in the same order.
 * Both list fields share one List<TravelerAboDto> adapter, and all three strings share one String
 * adapter.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [TravelerDto]. Absent fields fall back to the class defaults;
 * an explicit `null` for one of the list fields is rejected.
 */
class TravelerDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TravelerDto>() {
    /**
     * The index of each name here is the case number in fromJson's when; reordering this list
     * without also changing the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("lastName", "firstName", "dateOfBirth", "abos", "userDefinedAbos", "blueCardAbos")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "lastName")

    private val abosAdapter: JsonAdapter<List<TravelerAboDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TravelerAboDto::class.java),
            emptySet(),
            "abos"
        )

    override fun fromJson(reader: JsonReader): TravelerDto? {
        reader.beginObject()
        var lastName: String? = null
        var firstName: String? = null
        var dateOfBirth: String? = null
        var abos: List<TravelerAboDto>? = null
        var userDefinedAbos: List<TravelerAboDto>? = null
        var blueCardAbos: List<TravelerAboDto>? = null

        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> lastName = stringAdapter.fromJson(reader)
                1 -> firstName = stringAdapter.fromJson(reader)
                2 -> dateOfBirth = stringAdapter.fromJson(reader)
                3 -> abos = abosAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("abos", "abos", reader)
                4 -> userDefinedAbos = abosAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("userDefinedAbos", "userDefinedAbos", reader)
                5 -> blueCardAbos = abosAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("blueCardAbos", "blueCardAbos", reader)
                -1 -> {
                    // An unknown key gives -1; both its name and its value are skipped so the
                    // reader stays in step with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing string keys stay null, so a DTO built from them later makes toTravelerModel
        // return null.
        return TravelerDto(
            lastName = lastName,
            firstName = firstName,
            dateOfBirth = dateOfBirth,
            abos = abos ?: emptyList(),
            userDefinedAbos = userDefinedAbos ?: emptyList(),
            blueCardAbos = blueCardAbos ?: emptyList()
        )
    }

    override fun toJson(writer: JsonWriter, value: TravelerDto?) {
        // A null value is refused here; callers that need null must wrap the adapter with
        // nullSafe, as the message says.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("lastName"); stringAdapter.toJson(writer, value.lastName)
        writer.name("firstName"); stringAdapter.toJson(writer, value.firstName)
        writer.name("dateOfBirth"); stringAdapter.toJson(writer, value.dateOfBirth)
        writer.name("abos"); abosAdapter.toJson(writer, value.abos)
        writer.name("userDefinedAbos"); abosAdapter.toJson(writer, value.userDefinedAbos)
        writer.name("blueCardAbos"); abosAdapter.toJson(writer, value.blueCardAbos)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TravelerDto)"
}
