/*
 * Reads and writes the trips wrapper object. fromJson records in a bit mask whether trips
 * appeared. If it did, fromJson calls the normal constructor; if not, it calls the
 * default-argument constructor so trips falls back to an empty list. toJson always writes the
 * trips key.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CommutingRoutePlannedTripsDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommutingRoutePlannedTripsDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("trips")

    private val tripsAdapter: JsonAdapter<List<CommutingRoutePlannedTripDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CommutingRoutePlannedTripDto::class.java),
        emptySet(),
        "trips",
    )

    // Cached synthetic constructor that applies the default value for missing properties
    @Volatile
    private var constructorRef: Constructor<CommutingRoutePlannedTripsDto>? = null

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("CommutingRoutePlannedTripsDto").append(')')
    }

    override fun fromJson(reader: JsonReader): CommutingRoutePlannedTripsDto {
        var trips: List<CommutingRoutePlannedTripDto>? = null
        // All bits set means no property has been seen yet. Bit 0 stands for trips and is cleared
        // once it is read, which turns -1 into -2.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for trips throws here instead of falling back to the
                // default list.
                0 -> {
                    trips = tripsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("trips", "trips", reader)
                    mask = mask and 1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -2 means trips was read, so the local is non-null and the cast holds.
        if (mask == -2) {
            return CommutingRoutePlannedTripsDto(
                trips = trips as List<CommutingRoutePlannedTripDto>,
            )
        }
        // The constructor is looked up by reflection once and then cached. If two threads race
        // here, each stores an equal constructor.
        val localConstructor = this.constructorRef
            ?: CommutingRoutePlannedTripsDto::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Passing mask -1 with a null trips tells the constructor to apply the declared default.
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(trips, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: CommutingRoutePlannedTripsDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trips")
        tripsAdapter.toJson(writer, value.trips)
        writer.endObject()
    }
}
