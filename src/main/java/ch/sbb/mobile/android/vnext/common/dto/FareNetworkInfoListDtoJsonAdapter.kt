/*
 * Converts FareNetworkInfoListDto to and from a JSON object with one required fareNetworks array.
 * Moshi resolves the list adapter, which hands each element to the FareNetworkDto adapter.
 * fromJson scans every key, skips unknown ones and builds the DTO only after the object is closed.
 * toJson writes the single key.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class FareNetworkInfoListDtoJsonAdapter(moshi: Moshi): JsonAdapter<FareNetworkInfoListDto>() {

    /**
     * Index 0 is fareNetworks; selectName gives -1 for any other key, and that key goes to the
     * else branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fareNetworks")
    /**
     * Elements are parsed with the FareNetworkDto adapter, so each entry must carry code and name.
     */
    private val listAdapter: JsonAdapter<List<FareNetworkDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FareNetworkDto::class.java), emptySet(), "fareNetworks")

    override fun fromJson(reader: JsonReader): FareNetworkInfoListDto {
        var results: List<FareNetworkDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null list is rejected here; an empty array is accepted and yields an empty
                // list.
                0 -> results = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fareNetworks", "fareNetworks", reader)
                else -> {
                    // An unmatched name is still pending after selectName, so the name and then
                    // its value are skipped before the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // fareNetworks is required, so an object without that key throws missingProperty rather
        // than returning an empty result.
        return FareNetworkInfoListDto(
            fareNetworks = results ?: throw Util.missingProperty("fareNetworks", "fareNetworks", reader)
        )
    }

    /**
     * A null DTO throws rather than producing JSON null; the list is written element by element by
     * the FareNetworkDto adapter.
     */
    override fun toJson(writer: JsonWriter, value: FareNetworkInfoListDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fareNetworks")
        listAdapter.toJson(writer, value.fareNetworks)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MideTixInfoListDto)"
}
