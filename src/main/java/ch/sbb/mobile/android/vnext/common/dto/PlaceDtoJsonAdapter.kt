/*
 * Converts PlaceDto to and from a JSON object with Moshi, passing each field to a String, nullable
 * String or Long adapter fetched once when the adapter is built. fromJson reads keys in any order
 * into locals and skips unknown names. It uses a bit mask to note which of the defaulted
 * parameters (longitude, latitude, mainVehicleType) appeared, then calls either the plain
 * constructor or a cached reflective defaults constructor. toJson writes all six keys in a fixed
 * order and throws on a null value.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlaceDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlaceDto>() {
    /**
     * The position of each name sets the index selectName returns, so this order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("displayName", "externalId",
            "type", "longitude", "latitude", "mainVehicleType")

    /**
     * Used for type as well as displayName, both non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "displayName")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "externalId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "longitude")

    @Volatile
    private var constructorRef: Constructor<PlaceDto>? = null

    override fun fromJson(reader: JsonReader): PlaceDto? {
        var displayName: String? = null
        var externalId: String? = null
        var type: String? = null
        var longitude: Long = 0L
        var latitude: Long = 0L
        var mainVehicleType: String? = null
        // Starts with every bit set; bit n is cleared once parameter n is read, and only bits 3 to
        // 5 (longitude, latitude, mainVehicleType) are ever cleared.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails at once here, while a missing key fails only later,
                // when the constructor arguments are built.
                0 -> {
                    // displayName
                    displayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayName", "displayName", reader)
                }
                // externalId has no mask bit, so both an absent key and a JSON null leave it null.
                1 -> {
                    // externalId
                    externalId = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    // type
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                3 -> {
                    // longitude
                    longitude = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude", "longitude", reader)
                    // Clears bit 3 (0x8), the longitude parameter's position; latitude and
                    // mainVehicleType clear 0x10 and 0x20.
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    // latitude
                    latitude = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude", "latitude", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    // mainVehicleType
                    mainVehicleType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffc7 is -1 with bits 3, 4 and 5 cleared, so all three defaulted fields were read.
        // Example: JSON with only longitude gives 0xfffffff7, the reflective path runs, and bits 4
        // and 5 make it use the defaults for latitude and mainVehicleType.
        if (mask == 0xffffffc7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PlaceDto(
                    displayName ?: throw Util.missingProperty("displayName", "displayName", reader),
                    externalId,
                    type ?: throw Util.missingProperty("type", "type", reader),
                    longitude,
                    latitude,
                    mainVehicleType
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("RemoveExplicitTypeArguments")
            val localConstructor: Constructor<PlaceDto> = this.constructorRef ?:
            PlaceDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // For an absent longitude or latitude the 0L placeholder is passed but ignored because
            // its mask bit is set; the final null fills the marker parameter.
            return localConstructor.newInstance(
                    displayName ?: throw Util.missingProperty("displayName", "displayName", reader),
                    externalId,
                    type ?: throw Util.missingProperty("type", "type", reader),
                    longitude,
                    latitude,
                    mainVehicleType,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PlaceDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys come out in this order whatever order they were read in.
        writer.name("displayName")
        stringAdapter.toJson(writer, value.displayName)
        writer.name("externalId")
        nullableStringAdapter.toJson(writer, value.externalId)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("longitude")
        longAdapter.toJson(writer, value.longitude)
        writer.name("latitude")
        longAdapter.toJson(writer, value.latitude)
        writer.name("mainVehicleType")
        nullableStringAdapter.toJson(writer, value.mainVehicleType)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(30).append("GeneratedJsonAdapter(").append("PlaceDto").append(')').toString()
    }
}
