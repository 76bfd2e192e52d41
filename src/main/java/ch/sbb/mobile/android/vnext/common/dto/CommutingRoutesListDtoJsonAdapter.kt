/*
 * Converts CommutingRoutesListDto to and from a JSON object whose single required field
 * "commutingRoutes" holds an array of route versions. The array is read and written by the list
 * adapter Moshi resolves for List<CommutingRouteVersionDto>, which hands each element to the
 * adapter Moshi finds for that element type.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommutingRoutesListDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommutingRoutesListDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("commutingRoutes")

    /**
     * Types.newParameterizedType keeps the element type, which a bare List::class.java would lose
     * to erasure, so Moshi can choose an element adapter.
     */
    private val commutingRoutesAdapter: JsonAdapter<List<CommutingRouteVersionDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CommutingRouteVersionDto::class.java),
                    emptySet(), "commutingRoutes")

    override fun fromJson(reader: JsonReader): CommutingRoutesListDto {
        var commutingRoutes: List<CommutingRouteVersionDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null array is rejected, but an empty array yields an empty list and
                // is accepted.
                0 -> commutingRoutes = commutingRoutesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commutingRoutes", "commutingRoutes", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object such as {} reaches here with a null local and fails with missingProperty.
        return CommutingRoutesListDto(
                commutingRoutes = commutingRoutes ?: throw Util.missingProperty("commutingRoutes", "commutingRoutes", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommutingRoutesListDto?) {
        // Null is rejected rather than written as JSON null; wrapping the adapter with nullSafe()
        // handles nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commutingRoutes")
        commutingRoutesAdapter.toJson(writer, value_.commutingRoutes)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CommutingRoutesListDto").append(')')
    }
}
