/*
 * Converts GhettoBoxDto to and from a JSON object with seven optional keys. While reading, a bit
 * mask records which keys were present. When all seven keys appear, the public constructor is
 * called directly. Otherwise the Kotlin default-arguments constructor is found by reflection,
 * cached, and given the mask so that missing parameters take their declared defaults. toJson
 * writes all seven keys in a fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GhettoBoxDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GhettoBoxDto>() {
    /**
     * The position of each key here is both the selectName result and the bit number that fromJson
     * clears in mask0.
     */
    private val options: Options = Options.of("name", "title", "textMobileApp", "linkTitle",
            "linkMobileApp", "onTime", "offTime")
    /**
     * One String adapter serves all five string fields; its last argument only names name in error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "name")
    /**
     * The boxed Long type selects Moshi's null-tolerant Long adapter, so a JSON null for onTime or
     * offTime reads as null instead of failing.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "onTime")

    /**
     * Volatile, so a constructor cached by one thread is visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<GhettoBoxDto>? = null

    /**
     * For JSON containing only name and title, mask0 ends as -1 with bits 0 and 1 cleared, which
     * is -4; that is not -128, so the reflective constructor applies defaults to the other five
     * fields.
     */
    override fun fromJson(reader: JsonReader): GhettoBoxDto {
        var name: String? = null
        var title: String? = null
        var textMobileApp: String? = null
        var linkTitle: String? = null
        var linkMobileApp: String? = null
        var onTime: Long? = null
        var offTime: Long? = null
        // Each bit starts set and is cleared when its field is read; bit 0 is "name" through bit 6
        // is "offTime", so only the low seven bits are used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped with their values so extra server fields do not fail
            // parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so the name must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is kept as null here, unlike the non-null fields in the other
                    // adapters.
                    name = stringAdapter.fromJson(reader)
                    // Clearing bit 0 records that the name key was present, even when its value
                    // was JSON null.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    textMobileApp = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    linkTitle = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    linkMobileApp = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    onTime = longAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    offTime = longAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with bits 0 to 6 cleared, meaning all seven keys appeared in the JSON; any
        // other value leaves at least one default to be applied.
        if (mask0 == -128) {
            // All parameters with defaults are set, invoke the constructor directly
            return GhettoBoxDto(name, title, textMobileApp, linkTitle, linkMobileApp, onTime,
                    offTime)
        } else {
            // Reflection lookup of the constructor that takes a mask and a marker is done once and
            // cached; a race between threads only repeats the same lookup.
            val localConstructor: Constructor<GhettoBoxDto> =
                    this.constructorRef ?:
                    GhettoBoxDto::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // The constructor is stored only on the path where no cached one existed,
                        // so later calls skip getDeclaredConstructor.
                        this.constructorRef = it
                    }
            // Passing mask0 lets the constructor apply defaults for every parameter whose bit is
            // still set, so absent keys differ from explicit nulls.
            return localConstructor.newInstance(name, title, textMobileApp, linkTitle,
                    linkMobileApp, onTime, offTime, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GhettoBoxDto?) {
        if (value == null) {
            // This adapter rejects a null value; only the nullSafe wrapper writes JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every field is written, including nulls, so absent and null keys both read back as null.
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("textMobileApp")
        stringAdapter.toJson(writer, value.textMobileApp)
        writer.name("linkTitle")
        stringAdapter.toJson(writer, value.linkTitle)
        writer.name("linkMobileApp")
        stringAdapter.toJson(writer, value.linkMobileApp)
        writer.name("onTime")
        longAdapter.toJson(writer, value.onTime)
        writer.name("offTime")
        longAdapter.toJson(writer, value.offTime)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "TelmeNixDto" + ")"
    }
}
