/*
 * Reads and writes CommutingRoutePlannedTripDto as a JSON object, one field at a time. fromJson
 * matches each key against a fixed name table and hands the value to a delegate adapter for its
 * type. It keeps the results in local variables and builds the DTO only after the object closes,
 * so required fields are checked at the end. toJson writes all fourteen keys in the table's order
 * with the same delegates. The JSON key transportDesignation maps to the property
 * transportDescription in both directions.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class CommutingRoutePlannedTripDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommutingRoutePlannedTripDto>() {
    /**
     * selectName returns a key's position in this list. The when branches in fromJson depend on
     * index 0 being duration through index 13 being blocked, so reordering this list without
     * renumbering them would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "duration",
        "durationAccessibility",
        "departureTime",
        "arrivalTime",
        "startWalkDuration",
        "startWalkDurationAccessibility",
        "endWalkDuration",
        "endWalkDurationAccessibility",
        "transferPositions",
        "transportDesignation",
        "hash",
        "serviceDays",
        "serviceDaysAccessibility",
        "blocked",
    )

    /**
     * Serves the seven required string fields. fromJson turns a JSON null from this adapter into
     * an error rather than storing it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "duration",
    )

    /**
     * Serves the four optional walk fields, where a JSON null is kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "startWalkDuration",
    )

    /**
     * The element type is the boxed Integer because a generic List needs an object type. The list
     * itself may be null.
     */
    private val transferPositionsAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(),
        "transferPositions",
    )

    private val transportDescriptionAdapter: JsonAdapter<TransportDescriptionDto?> = moshi.adapter(
        TransportDescriptionDto::class.java,
        emptySet(),
        "transportDescription",
    )

    private val blockedAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "blocked",
    )

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("CommutingRoutePlannedTripDto").append(')')
    }

    /**
     * Unknown keys are ignored, and a repeated key keeps its last value. A missing or null
     * required key throws. For example, an object with every key except hash fails after the loop
     * with a missing-property error naming hash.
     */
    override fun fromJson(reader: JsonReader): CommutingRoutePlannedTripDto {
        // Every local starts as null, so after the loop a null means the key never appeared or
        // held JSON null.
        var duration: String? = null
        var durationAccessibility: String? = null
        var departureTime: String? = null
        var arrivalTime: String? = null
        var startWalkDuration: String? = null
        var startWalkDurationAccessibility: String? = null
        var endWalkDuration: String? = null
        var endWalkDurationAccessibility: String? = null
        var transferPositions: List<Int>? = null
        var transportDescription: TransportDescriptionDto? = null
        var hash: String? = null
        var serviceDays: String? = null
        var serviceDaysAccessibility: String? = null
        var blocked: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    duration = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration", "duration", reader)
                1 ->
                    durationAccessibility = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "durationAccessibility",
                            "durationAccessibility",
                            reader,
                        )
                2 ->
                    departureTime = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("departureTime", "departureTime", reader)
                3 ->
                    arrivalTime = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("arrivalTime", "arrivalTime", reader)
                // For optional fields, a missing key and an explicit null both leave the local as
                // null.
                4 -> startWalkDuration = nullableStringAdapter.fromJson(reader)
                5 -> startWalkDurationAccessibility = nullableStringAdapter.fromJson(reader)
                6 -> endWalkDuration = nullableStringAdapter.fromJson(reader)
                7 -> endWalkDurationAccessibility = nullableStringAdapter.fromJson(reader)
                8 -> transferPositions = transferPositionsAdapter.fromJson(reader)
                9 -> transportDescription = transportDescriptionAdapter.fromJson(reader)
                10 ->
                    hash = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hash", "hash", reader)
                11 ->
                    serviceDays = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("serviceDays", "serviceDays", reader)
                12 ->
                    serviceDaysAccessibility = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "serviceDaysAccessibility",
                            "serviceDaysAccessibility",
                            reader,
                        )
                13 -> blocked = blockedAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed. Otherwise the next selectName
                    // call would land on the value instead of a key.
                    reader.skipValue()
                }
            }
        }
        // The required-field checks run only after the whole object is consumed, and named
        // arguments are evaluated in the order written. An error therefore names the first missing
        // field in constructor order, not in JSON order.
        reader.endObject()
        return CommutingRoutePlannedTripDto(
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
            durationAccessibility = durationAccessibility ?: throw Util.missingProperty(
                "durationAccessibility",
                "durationAccessibility",
                reader,
            ),
            departureTime = departureTime ?: throw Util.missingProperty(
                "departureTime",
                "departureTime",
                reader,
            ),
            arrivalTime = arrivalTime ?: throw Util.missingProperty(
                "arrivalTime",
                "arrivalTime",
                reader,
            ),
            startWalkDuration = startWalkDuration,
            startWalkDurationAccessibility = startWalkDurationAccessibility,
            endWalkDuration = endWalkDuration,
            endWalkDurationAccessibility = endWalkDurationAccessibility,
            transferPositions = transferPositions,
            transportDescription = transportDescription,
            hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
            serviceDays = serviceDays ?: throw Util.missingProperty(
                "serviceDays",
                "serviceDays",
                reader,
            ),
            serviceDaysAccessibility = serviceDaysAccessibility ?: throw Util.missingProperty(
                "serviceDaysAccessibility",
                "serviceDaysAccessibility",
                reader,
            ),
            blocked = blocked,
        )
    }

    /**
     * Writes keys in the same order as the options table. Whether null optional fields come out as
     * JSON null or are dropped depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: CommutingRoutePlannedTripDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("duration")
        stringAdapter.toJson(writer, value.duration)
        writer.name("durationAccessibility")
        stringAdapter.toJson(writer, value.durationAccessibility)
        writer.name("departureTime")
        stringAdapter.toJson(writer, value.departureTime)
        writer.name("arrivalTime")
        stringAdapter.toJson(writer, value.arrivalTime)
        writer.name("startWalkDuration")
        nullableStringAdapter.toJson(writer, value.startWalkDuration)
        writer.name("startWalkDurationAccessibility")
        nullableStringAdapter.toJson(writer, value.startWalkDurationAccessibility)
        writer.name("endWalkDuration")
        nullableStringAdapter.toJson(writer, value.endWalkDuration)
        writer.name("endWalkDurationAccessibility")
        nullableStringAdapter.toJson(writer, value.endWalkDurationAccessibility)
        writer.name("transferPositions")
        transferPositionsAdapter.toJson(writer, value.transferPositions)
        // Writes the JSON name rather than the property name, so fromJson can read the output
        // back.
        writer.name("transportDesignation")
        transportDescriptionAdapter.toJson(writer, value.transportDescription)
        writer.name("hash")
        stringAdapter.toJson(writer, value.hash)
        writer.name("serviceDays")
        stringAdapter.toJson(writer, value.serviceDays)
        writer.name("serviceDaysAccessibility")
        stringAdapter.toJson(writer, value.serviceDaysAccessibility)
        writer.name("blocked")
        blockedAdapter.toJson(writer, value.blocked)
        writer.endObject()
    }
}
