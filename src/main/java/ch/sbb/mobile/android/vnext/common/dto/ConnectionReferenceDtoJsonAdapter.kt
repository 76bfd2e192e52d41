/*
 * Converts ConnectionReferenceDto to and from JSON, matching the renamed keys origin, arrivalDate
 * and arrivalTime to the departure and destination properties. fromJson reads the keys in any
 * order into nullable locals and calls the constructor directly, because every property is
 * nullable and no default is needed; absent keys stay null. toJson writes all ten keys in a fixed
 * order under the same JSON names, so its output reads back through fromJson.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ConnectionReferenceDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectionReferenceDto>() {
    /**
     * The index of each name equals the value selectName returns, and the when branches in
     * fromJson rely on this order; for example "origin" is 2 and fills departure.
     */
    private val options = JsonReader.Options.of(
        "tripId",
        "surcharge",
        "origin",
        "departureDate",
        "departureTime",
        "destination",
        "arrivalDate",
        "arrivalTime",
        "vias",
        "reconstructionContext"
    )

    /**
     * Shared by all eight String properties; a JSON null yields null.
     */
    private val stringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "tripId"
    )

    /**
     * Boxed Boolean type, so surcharge can come out null when the JSON holds null.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(
        Boolean::class.javaObjectType,
        emptySet(),
        "surcharge"
    )

    private val listAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "vias"
    )

    override fun fromJson(input: JsonReader): ConnectionReferenceDto {
        input.beginObject()
        var tripId: String? = null
        var surcharge: Boolean? = null
        var departure: String? = null
        var departureDate: String? = null
        var departureTime: String? = null
        var destination: String? = null
        var destinationDate: String? = null
        var destinationTime: String? = null
        var vias: List<String>? = null
        var reconstructionContext: String? = null

        // A repeated key overwrites the earlier value, so the last one read wins.
        while (input.hasNext()) {
            when (input.selectName(options)) {
                0 -> tripId = stringAdapter.fromJson(input)
                1 -> surcharge = booleanAdapter.fromJson(input)
                2 -> departure = stringAdapter.fromJson(input)
                3 -> departureDate = stringAdapter.fromJson(input)
                4 -> departureTime = stringAdapter.fromJson(input)
                5 -> destination = stringAdapter.fromJson(input)
                6 -> destinationDate = stringAdapter.fromJson(input)
                7 -> destinationTime = stringAdapter.fromJson(input)
                8 -> vias = listAdapter.fromJson(input)
                9 -> reconstructionContext = stringAdapter.fromJson(input)
                -1 -> { // Unknown name, skip it.
                    input.skipName()
                    input.skipValue()
                }
            }
        }
        input.endObject()
        return ConnectionReferenceDto(
            tripId = tripId,
            surcharge = surcharge,
            departure = departure,
            departureDate = departureDate,
            departureTime = departureTime,
            destination = destination,
            destinationDate = destinationDate,
            destinationTime = destinationTime,
            vias = vias,
            reconstructionContext = reconstructionContext
        )
    }

    /**
     * A null DTO throws; wrap the adapter with nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, dto: ConnectionReferenceDto?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tripId")
        stringAdapter.toJson(writer, dto.tripId)

        writer.name("surcharge")
        booleanAdapter.toJson(writer, dto.surcharge)

        // departure goes out under "origin", the same key fromJson reads, and the two arrival keys
        // below follow the same rule.
        writer.name("origin")
        stringAdapter.toJson(writer, dto.departure)

        writer.name("departureDate")
        stringAdapter.toJson(writer, dto.departureDate)

        writer.name("departureTime")
        stringAdapter.toJson(writer, dto.departureTime)

        writer.name("destination")
        stringAdapter.toJson(writer, dto.destination)

        writer.name("arrivalDate")
        stringAdapter.toJson(writer, dto.destinationDate)

        writer.name("arrivalTime")
        stringAdapter.toJson(writer, dto.destinationTime)

        writer.name("vias")
        listAdapter.toJson(writer, dto.vias)

        writer.name("reconstructionContext")
        stringAdapter.toJson(writer, dto.reconstructionContext)

        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ConnectionReferenceDto").append(')')
    }

}
