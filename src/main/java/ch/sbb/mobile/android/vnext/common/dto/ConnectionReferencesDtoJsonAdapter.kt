/*
 * Converts ConnectionReferencesDto to and from a JSON object whose only key, trips, holds a list
 * of ConnectionReferenceDto. fromJson requires that key and rejects a null value for it.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ConnectionReferencesDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectionReferencesDto>() {
    private val options = JsonReader.Options.of("trips")

    private val tripsAdapter = moshi.adapter<List<ConnectionReferenceDto>>(
        Types.newParameterizedType(List::class.java, ConnectionReferenceDto::class.java),
        emptySet(),
        "trips"
    )

    override fun fromJson(reader: JsonReader): ConnectionReferencesDto {
        var trips: List<ConnectionReferenceDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for trips fails at once with Util.unexpectedNull.
                0 -> trips = tripsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trips", "trips", reader)
            }
        }
        reader.endObject()
        // If trips never appeared, the local is still null and Util.missingProperty raises the
        // error; for example {} fails, while {"trips":[]} yields an empty list.
        return trips?.let { ConnectionReferencesDto(it) }
            ?: throw Util.missingProperty("trips", "trips", reader)
    }

    /**
     * A null DTO throws; wrap the adapter with nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, dto: ConnectionReferencesDto?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trips")
        tripsAdapter.toJson(writer, dto.trips)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ConnectionReferencesDto").append(')')
    }

}
