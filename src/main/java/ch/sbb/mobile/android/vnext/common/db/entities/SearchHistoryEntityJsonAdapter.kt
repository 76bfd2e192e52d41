/*
 * Moshi JsonAdapter for SearchHistoryEntity that reads and writes an object keyed by the Kotlin
 * property names, unlike the column names used for the database. fromJson matches each key against
 * a prebuilt Options table and passes values to shared String, Double and primitive long adapters.
 * Only currentTimeInMs is required, and the other eight properties default to null when absent.
 * toJson writes all nine properties in declaration order and rejects a null entity.
 */
package ch.sbb.mobile.android.vnext.common.db.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchHistoryEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchHistoryEntity>() {
    /**
     * The position of each name fixes the index that selectName returns, and the when branches in
     * fromJson depend on it, so reordering breaks the mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "startId", "endId", "startName",
        "endName", "startType", "endType", "longitude", "latitude",
        "currentTimeInMs"
    )

    /**
     * One nullable adapter serves all six string properties.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "startId"
    )

    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType, emptySet(),
        "longitude"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!, emptySet(),
        "currentTimeInMs"
    )

    override fun fromJson(reader: JsonReader): SearchHistoryEntity {
        var startId: String? = null
        var endId: String? = null
        var startName: String? = null
        var endName: String? = null
        var startType: String? = null
        var endType: String? = null
        var longitude: Double? = null
        var latitude: Double? = null
        // Kept nullable so a missing timestamp can be detected after the loop.
        var currentTimeInMs: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown property: skip its name and value
                    reader.skipName()
                    reader.skipValue()
                }

                // A key that appears twice overwrites the earlier value, so the last occurrence
                // wins.
                0 -> startId = stringAdapter.fromJson(reader)
                1 -> endId = stringAdapter.fromJson(reader)
                2 -> startName = stringAdapter.fromJson(reader)
                3 -> endName = stringAdapter.fromJson(reader)
                4 -> startType = stringAdapter.fromJson(reader)
                5 -> endType = stringAdapter.fromJson(reader)
                6 -> longitude = doubleAdapter.fromJson(reader)
                7 -> latitude = doubleAdapter.fromJson(reader)
                8 -> currentTimeInMs = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "currentTimeInMs", "currentTimeInMs", reader
                    )
            }
        }
        reader.endObject()
        // A missing timestamp raises the JsonDataException built by Util.missingProperty, and
        // absent nullable properties stay null.
        return SearchHistoryEntity(
            startId = startId,
            endId = endId,
            startName = startName,
            endName = endName,
            startType = startType,
            endType = endType,
            longitude = longitude,
            latitude = latitude,
            currentTimeInMs = currentTimeInMs
                ?: throw Util.missingProperty("currentTimeInMs", "currentTimeInMs", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SearchHistoryEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nulls are passed to the nested adapters as well, so whether they appear in the output
        // depends on the writer's null-serialization setting.
        writer.beginObject()
        writer.name("startId")
        stringAdapter.toJson(writer, value_.startId)
        writer.name("endId")
        stringAdapter.toJson(writer, value_.endId)
        writer.name("startName")
        stringAdapter.toJson(writer, value_.startName)
        writer.name("endName")
        stringAdapter.toJson(writer, value_.endName)
        writer.name("startType")
        stringAdapter.toJson(writer, value_.startType)
        writer.name("endType")
        stringAdapter.toJson(writer, value_.endType)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value_.longitude)
        writer.name("latitude")
        doubleAdapter.toJson(writer, value_.latitude)
        writer.name("currentTimeInMs")
        // The timestamp is always written as a number, because the property cannot be null.
        longAdapter.toJson(writer, value_.currentTimeInMs)
        writer.endObject()
    }

    override fun toString(): String {
        return ("GeneratedJsonAdapter("
            + "SearchHistoryEntity"
            + ")")
    }
}
