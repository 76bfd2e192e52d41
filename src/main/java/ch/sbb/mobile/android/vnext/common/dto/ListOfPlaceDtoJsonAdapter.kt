/*
 * Reads and writes ListOfPlaceDto, whose single key standorte holds a list of PlaceDto handled by
 * a Moshi list adapter. A present key clears bit 0 of mask and allows the primary constructor. An
 * absent key leaves the bit set and sends construction through the defaults constructor, looked up
 * once and kept in constructorRef, so places takes its declared default.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ListOfPlaceDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ListOfPlaceDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("standorte")
    private val placesAdapter: JsonAdapter<List<PlaceDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PlaceDto::class.java), emptySet(), "places"
    )
    override fun fromJson(reader: JsonReader): ListOfPlaceDto {
        var mask = -1
        var places: List<PlaceDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is rejected with unexpectedNull rather than replaced by the
                    // default.
                    places = placesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("places", "standorte", reader)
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
        // 0xfffffffe is -1 with bit 0 cleared. For example, {} keeps mask at -1, fails this check
        // and yields an empty places list.
        return if (mask == 0xfffffffe.toInt()) {
            ListOfPlaceDto(
                places as List<PlaceDto>
            )
        } else {
            val localConstructor: Constructor<ListOfPlaceDto> = this.constructorRef ?: ListOfPlaceDto::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply {
                this@ListOfPlaceDtoJsonAdapter.constructorRef = this
            }
            val result = localConstructor.newInstance(
                places,
                mask,
                null
            )
            result
        }
    }

    /**
     * Declared below its use in fromJson; volatile so a cached constructor is visible across
     * threads.
     */
    @Volatile
    private var constructorRef: Constructor<ListOfPlaceDto>? = null
    override fun toJson(writer: JsonWriter, value_: ListOfPlaceDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("standorte")
        placesAdapter.toJson(writer, value_.places)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(36).append("GeneratedJsonAdapter(").append("ListOfPlaceDto").append(')').toString()
    }
}
