/*
 * Converts RealtimeMessageDto to and from JSON whose keys equal its property names. Values go
 * through String, Int, List and Boolean adapters taken from Moshi. fromJson collects values into
 * locals and uses mask to track whether sortOrder and displayIcon were present. If both were, it
 * builds the object through the primary constructor; otherwise it uses a cached reflective
 * constructor that fills in their defaults. toJson writes all eight keys back in the order of
 * options.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class RealtimeMessageDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RealtimeMessageDto>() {
    /**
     * selectName returns each key's index in this list, and the when branches and mask bits in
     * fromJson depend on that index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
            "summaryText", "title", "text", "descriptionAccessibility", "sortOrder", "urls",
            "displayIcon")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sortOrder")

    /**
     * Built for List<RealtimeInfoLinkDto>, so each element is handled by whatever adapter Moshi
     * has for RealtimeInfoLinkDto. A JSON null yields a null list.
     */
    private val listAdapter: JsonAdapter<List<RealtimeInfoLinkDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, RealtimeInfoLinkDto::class.java), emptySet(), "urls")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "displayIcon")

    @Volatile
    private var constructorRef: Constructor<RealtimeMessageDto>? = null

    override fun fromJson(reader: JsonReader): RealtimeMessageDto {
        var type: String? = null
        var summaryText: String? = null
        var title: String? = null
        var text: String? = null
        var descriptionAccessibility: String? = null
        // 0 and false are placeholders. If their keys are missing, their mask bits stay set and
        // the declared defaults (0 and false) are used.
        var sortOrder: Int? = 0
        var urls: List<RealtimeInfoLinkDto>? = null
        var displayIcon: Boolean? = false
        reader.beginObject()
        // Only bit 5 (sortOrder, 0x20) and bit 7 (displayIcon, 0x80) are ever cleared, matching
        // their parameter positions.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> type = stringAdapter.fromJson(reader)
                1 -> summaryText = stringAdapter.fromJson(reader)
                2 -> title = stringAdapter.fromJson(reader)
                3 -> text = stringAdapter.fromJson(reader)
                4 -> descriptionAccessibility = stringAdapter.fromJson(reader)
                5 -> {
                    sortOrder = intAdapter.fromJson(reader)
                    if (sortOrder == null) {
                        // A JSON null for sortOrder fails here instead of falling back to 0.
                        throw unexpectedNull("sortOrder", "sortOrder", reader)
                    }
                    mask = mask and 0x20.inv()
                }
                6 -> urls = listAdapter.fromJson(reader)
                7 -> {
                    displayIcon = booleanAdapter.fromJson(reader)
                    if (displayIcon == null) {
                        throw unexpectedNull("displayIcon", "displayIcon", reader)
                    }
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // Every property with a default value was read, so the primary constructor can be used
        if (mask == -161) {
            // -161 is -1 minus 0x20 and 0x80 (32 + 128 = 160). It holds only when both sortOrder
            // and displayIcon were present.
            return RealtimeMessageDto(
                    type,
                    summaryText,
                    title,
                    text,
                    descriptionAccessibility,
                    sortOrder!!,
                    urls,
                    displayIcon!!
            )
        }
        // The parameter list mirrors the eight constructor parameters, then the Int mask and the
        // DefaultConstructorMarker that Kotlin adds for constructors with default values.
        val localConstructor: Constructor<RealtimeMessageDto> =
                constructorRef ?: RealtimeMessageDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, List::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
        // For example, JSON with only type and title leaves mask at -1, so both defaults apply.
        // The final null fills the marker slot.
        return localConstructor.newInstance(
                type,
                summaryText,
                title,
                text,
                descriptionAccessibility,
                sortOrder,
                urls,
                displayIcon,
                            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: RealtimeMessageDto?) {
        // Null is rejected here; a caller that needs to write null must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("summaryText")
        stringAdapter.toJson(writer, value.summaryText)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("descriptionAccessibility")
        stringAdapter.toJson(writer, value.descriptionAccessibility)
        writer.name("sortOrder")
        intAdapter.toJson(writer, value.sortOrder)
        writer.name("urls")
        listAdapter.toJson(writer, value.urls)
        writer.name("displayIcon")
        booleanAdapter.toJson(writer, value.displayIcon)
        writer.endObject()
    }

    override fun toString(): String {
        // 40 is the exact result length: 21 + 18 + 1.
        return StringBuilder(40).append("GeneratedJsonAdapter(").append("RealtimeMessageDto").append(')').toString()
    }
}
