/*
 * Converts GhettoBoxesDto to and from JSON through a list adapter for GhettoBoxDto. fromJson
 * records in a bit mask whether the teaser key appeared, so a missing key falls back to the
 * empty-list default instead of failing.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GhettoBoxesDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GhettoBoxesDto>() {
    private val options: Options = Options.of("teaser")
    private val teaserAdapter: JsonAdapter<List<GhettoBoxDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, GhettoBoxDto::class.java),
                    emptySet(), "teaser")

    /**
     * Volatile so that a constructor cached by one thread is visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<GhettoBoxesDto>? = null

    override fun fromJson(reader: JsonReader): GhettoBoxesDto {
        var teaser: List<GhettoBoxDto>? = null
        // All bits set means every defaulted parameter is still missing, and bit 0 stands for
        // teaser.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here instead of taking the default, and a
                    // repeated key keeps the last value.
                    teaser = teaserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teaser",
                            "teaser", reader)
                    // Clearing bit 0 turns -1 into -2, which is the value checked after the loop.
                    mask0 = mask0 and 1.inv()
                }
            }
        }
        reader.endObject()
        if (mask0 == -2) {
            // All parameters with defaults are set, invoke the constructor directly
            return GhettoBoxesDto(teaser!!)
        } else {
            // If teaser is absent, the mask stays -1. The default-argument constructor is then
            // found once by reflection, cached, and given the mask so that it supplies the empty
            // list.
            val localConstructor: Constructor<GhettoBoxesDto> =
                    this.constructorRef ?:
                    GhettoBoxesDto::class.java.getDeclaredConstructor(List::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            return localConstructor.newInstance(teaser, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GhettoBoxesDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("teaser")
        teaserAdapter.toJson(writer, value.teaser)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "GhettoBoxesDto" + ")"
    }
}
