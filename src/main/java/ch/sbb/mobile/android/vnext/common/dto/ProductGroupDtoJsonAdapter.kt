/*
 * Moshi adapter that reads and writes ProductGroupDto as a JSON object. fromJson matches each name
 * against a fixed options table and keeps a bit mask of which defaulted parameters were present.
 * When both defaulted parameters appear it calls the primary constructor. Otherwise it passes the
 * mask to the reflective default-arguments constructor, which fills in the missing defaults and is
 * cached after the first lookup. toJson writes every property in the same order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductGroupDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductGroupDto>() {
    /**
     * selectName returns the position in this list, and the when branches in fromJson depend on
     * that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("groupId", "title", "description",
            "notification", "productOptions", "mideTix", "mideTixZonesRelevant")

    /**
     * Shared by groupId and title, since both are plain strings.
     */
    private val groupIdAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "groupId")

    /**
     * Shared by description and notification.
     */
    private val descriptionAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(),
            "description")

    private val productOptionsAdapter: JsonAdapter<List<ProductOptionDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ProductOptionDto::class.java), emptySet(), "productOptions")

    private val fareNetworkAdapter: JsonAdapter<FareNetworkDto?> =
            moshi.adapter(FareNetworkDto::class.java, emptySet(),
            "mideTix")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(),
            "mideTixZonesRelevant")

    @Volatile
    private var constructorRef: Constructor<ProductGroupDto>? = null

    override fun toString(): String {
        // 37 is the exact length of "GeneratedJsonAdapter(ProductGroupDto)", which is 21 plus 15
        // plus 1 characters.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("ProductGroupDto").append(')')
        }
    }

    /**
     * The locals start as null so that required fields missing from the JSON can be detected once
     * the object ends.
     */
    override fun fromJson(reader: JsonReader): ProductGroupDto {
        var groupId: String? = null
        var title: String? = null
        var description: String? = null
        var notification: String? = null
        var productOptions: List<ProductOptionDto>? = null
        var mideTix: FareNetworkDto? = null
        var mideTixZonesRelevant: Boolean = false
        // A cleared bit marks a defaulted parameter that was present in the JSON
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown names are skipped together with their values, so extra JSON fields
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    groupId = this.groupIdAdapter.fromJson(reader)
                    // An explicit JSON null is rejected as unexpectedNull, which is a different
                    // error from an absent field.
                    if (groupId == null) {
                        throw Util.unexpectedNull("groupId", "groupId",
                                reader)
                    }
                }

                1 -> {
                    title = this.groupIdAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title",
                                reader)
                    }
                }

                2 -> {
                    description = this.descriptionAdapter.fromJson(reader)
                }

                3 -> {
                    notification = this.descriptionAdapter.fromJson(reader)
                }

                4 -> {
                    productOptions = this.productOptionsAdapter.fromJson(reader)
                    // An explicit null is rejected even though the parameter has a default; only
                    // absence falls back to the empty list.
                    if (productOptions == null) {
                        throw Util.unexpectedNull("productOptions", "productOptions", reader)
                    }
                    // Bit 4 stands for productOptions, the fifth constructor parameter.
                    mask = mask and 16.inv()
                }

                5 -> {
                    // mideTix is nullable, so a JSON null is simply kept.
                    mideTix = this.fareNetworkAdapter.fromJson(reader)
                }

                6 -> {
                    mideTixZonesRelevant = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mideTixZonesRelevant", "mideTixZonesRelevant", reader)
                    // Clears bit 6, the mideTixZonesRelevant parameter.
                    mask = mask and 64.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFAF is -1 with bits 4 (16) and 6 (64) cleared, meaning both defaulted fields were
        // read. JSON with productOptions but no mideTixZonesRelevant leaves the mask at -17 and
        // goes down the reflective path.
        if (mask == 0xFFFFFFAF.toInt()) {
            if (groupId == null) {
                throw Util.missingProperty("groupId", "groupId", reader)
            }
            if (title == null) {
                throw Util.missingProperty("title", "title", reader)
            }
            // The cast holds because bit 4 is cleared only after a non-null productOptions has
            // been read.
            return ProductGroupDto(groupId, title, description, notification,
                    productOptions as List<ProductOptionDto>, mideTix, mideTixZonesRelevant)
        }
        val localConstructorRef = this.constructorRef
        val localConstructor: Constructor<ProductGroupDto> = if (localConstructorRef ==
                null) {
            // The signature is the seven properties, then the Int mask and Moshi's marker type;
            // the list parameter is looked up through its erased java.util.List class.
            val localConstructorVal =
                    ProductGroupDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    MutableList::class.java, FareNetworkDto::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            // Cached, so later objects that lack a defaulted field skip the reflective lookup.
            this.constructorRef = localConstructorVal
            localConstructorVal
        } else {
            localConstructorRef
        }

        // Required fields are checked while the arguments are built; an absent productOptions is
        // passed as null and replaced by its default because its mask bit is still set.
        return localConstructor.newInstance(
            if (groupId == null) {
                throw Util.missingProperty("groupId", "groupId", reader)
            } else {
                groupId
            },
            if (title == null) {
                throw Util.missingProperty("title", "title", reader)
            } else {
                title
            },
            description, notification, productOptions, mideTix,
            mideTixZonesRelevant, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: ProductGroupDto?) {
        // A null value is rejected here; nullSafe() is the wrapper that handles nulls.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is always written, including nulls for description, notification and
        // mideTix, as far as the writer's null settings allow.
        writer.beginObject()
        // Names are written in the same order as the options table that fromJson reads.
        writer.name("groupId")
        this.groupIdAdapter.toJson(writer, value_.groupId)
        writer.name("title")
        this.groupIdAdapter.toJson(writer, value_.title)
        writer.name("description")
        this.descriptionAdapter.toJson(writer, value_.description)
        writer.name("notification")
        this.descriptionAdapter.toJson(writer, value_.notification)
        writer.name("productOptions")
        this.productOptionsAdapter.toJson(writer, value_.productOptions)
        writer.name("mideTix")
        this.fareNetworkAdapter.toJson(writer, value_.mideTix)
        writer.name("mideTixZonesRelevant")
        this.booleanAdapter.toJson(writer, value_.mideTixZonesRelevant)
        writer.endObject()
    }
}
