/*
 * Converts RouteDto to and from JSON with Moshi, treating earliest and latest as required and
 * blockedTrips as optional. fromJson records in a bitmask which defaulted arguments it saw. When
 * all were present it calls the primary constructor. Otherwise it builds through Kotlin's defaults
 * constructor, so the data class's own default supplies the missing list. That constructor is
 * found by reflection once and cached in a volatile field shared across calls.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RouteDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RouteDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("earliest", "latest", "blockedTrips")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "earliest")

    /**
     * Built from the parameterized List<BlockedTripDto> type, so each element goes through the
     * BlockedTripDto adapter.
     */
    private val blockedTripsAdapter: JsonAdapter<List<BlockedTripDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BlockedTripDto::class.java), emptySet(), "blockedTrips")

    @Volatile
    private var constructorRef: Constructor<RouteDto>? = null

    override fun fromJson(reader: JsonReader): RouteDto {
        // Starts with every bit set, and a cleared bit means that parameter was read from JSON;
        // only bit 2, for blockedTrips as the third parameter, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        var earliest: String? = null
        var latest: String? = null
        var blockedTrips: List<BlockedTripDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    earliest = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("earliest", "earliest", reader)
                }
                1 -> {
                    latest = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latest", "latest", reader)
                }
                2 -> {
                    // An explicit null list is an error, unlike an absent key, because the
                    // constructor default applies only when the key is missing.
                    blockedTrips = blockedTripsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blockedTrips", "blockedTrips", reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were present, so the primary constructor can be used.
        if (mask0 == 0xFFFFFFFB.toInt()) {
            return RouteDto(
                earliest = earliest ?: throw Util.missingProperty("earliest", "earliest", reader),
                latest = latest ?: throw Util.missingProperty("latest", "latest", reader),
                blockedTrips = blockedTrips as List<BlockedTripDto>,
            )
        }
        // Two threads may both miss the cache and repeat the reflective lookup; each stores an
        // equivalent constructor, so the last write simply wins.
        val localConstructor: Constructor<RouteDto>? = constructorRef
        val localConstructorOrNew: Constructor<RouteDto> = localConstructor ?: RouteDto::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also {
            constructorRef = it
        }
        // Passes null for an absent list with its mask bit still set, so the constructor
        // substitutes emptyList(); the trailing null fills the marker parameter. Example:
        // {"earliest":"a","latest":"b"} leaves mask0 at -1 and yields an empty blockedTrips.
        return localConstructorOrNew.newInstance(
            earliest ?: throw Util.missingProperty("earliest", "earliest", reader),
            latest ?: throw Util.missingProperty("latest", "latest", reader),
            blockedTrips,
            mask0,
            null,
        )
    }

    /**
     * Always writes blockedTrips, even when empty, so reading the output back takes the
     * primary-constructor path.
     */
    override fun toJson(writer: JsonWriter, dto: RouteDto?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("earliest")
        stringAdapter.toJson(writer, dto.earliest)
        writer.name("latest")
        stringAdapter.toJson(writer, dto.latest)
        writer.name("blockedTrips")
        blockedTripsAdapter.toJson(writer, dto.blockedTrips)
        writer.endObject()
    }

    override fun toString(): String {
        return 30.let { sb ->
            StringBuilder(sb).append("GeneratedJsonAdapter(").append("RouteDto").append(')').toString()
        }
    }
}
