/*
 * Reads and writes ProductModel as a JSON object keyed id, title, info and iconIdentifier, passing
 * each value to a Moshi adapter for its type. fromJson walks the names, tracks in a bit mask which
 * defaulted properties it saw, and then builds the model with the plain constructor or, if any are
 * absent, with a cached reflective constructor that applies the Kotlin defaults. toJson writes all
 * four names in a fixed order.
 */
package ch.sbb.mobile.android.vnext.common.quickaccess.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductModel>() {
    /**
     * The order of these names sets the indexes 0 to 3 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "info", "iconIdentifier")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "info")

    /**
     * Looked up once, on the first JSON that lacks a defaulted property, and then reused; a race
     * between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ProductModel>? = null

    override fun fromJson(reader: JsonReader): ProductModel {
        var id: Int? = null
        var title: String? = null
        var info: String? = null
        var iconIdentifier: String? = null
        // Bits are cleared for every defaulted property that was present in the JSON
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id has no default and no mask bit, so a JSON null fails here and a missing id
                // fails after the loop.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    // Clears bit 1 for title; bits 2 and 3 below do the same for info and
                    // iconIdentifier, which accept null.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    info = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    iconIdentifier = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                -1 -> {
                    // Unknown keys are dropped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -15 is -1 with bits 1, 2 and 3 cleared (-1 - 2 - 4 - 8), so title, info and
        // iconIdentifier all appeared and title is non-null here.
        if (mask0 == -15) {
            return ProductModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title as String,
                info = info,
                iconIdentifier = iconIdentifier,
            )
        }

        // Some properties were missing: use the synthetic constructor so their defaults apply
        val localConstructor: Constructor<ProductModel> = this.constructorRef
            ?: ProductModel::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The mask goes in unchanged. For example, JSON with only id and title gives -3, whose set
        // bits 2 and 3 make info and iconIdentifier take their null defaults.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title,
            info,
            iconIdentifier,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ProductModel?,
    ) {
        // This adapter cannot write null; wrapping it with nullSafe makes a null model serialize
        // as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("id")
        intAdapter.toJson(writer, value.id)

        writer.name("title")
        stringAdapter.toJson(writer, value.title)

        writer.name("info")
        nullableStringAdapter.toJson(writer, value.info)

        writer.name("iconIdentifier")
        nullableStringAdapter.toJson(writer, value.iconIdentifier)

        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(")
        append("ProductModel")
        append(')')
    }
}
