/*
 * Converts ConnectionPricesDto to and from a JSON object whose only key is tripPrices. It passes
 * the whole list, elements included, to one Moshi list adapter.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ConnectionPricesDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectionPricesDto>() {
    private val options = JsonReader.Options.of("tripPrices")
    /**
     * Moshi resolves this from the parameterized type and looks up the element adapter for
     * ConnectionPriceInfoDto.
     */
    private val tripPricesAdapter: JsonAdapter<List<ConnectionPriceInfoDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ConnectionPriceInfoDto::class.java),
        emptySet(), "tripPrices"
    )

    override fun fromJson(reader: JsonReader): ConnectionPricesDto {
        var tripPrices: List<ConnectionPriceInfoDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A missing or null tripPrices leaves the list null, which the DTO accepts, so
                // this never fails for want of the key.
                0 -> tripPrices = tripPricesAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ConnectionPricesDto(tripPrices)
    }

    /**
     * A null DTO throws; wrap the adapter with nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, dto: ConnectionPricesDto?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tripPrices")
        tripPricesAdapter.toJson(writer, dto.tripPrices)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ConnectionPricesDto").append(')')
    }

}
