/*
 * Maps StationBasedOffersDto to and from a JSON object whose two keys both have defaults. fromJson
 * clears one mask bit for each key it meets. The mask then shows whether the plain constructor can
 * be used or the cached reflective one must fill in defaults. toJson always writes both keys.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StationBasedOffersDtoJsonAdapter(moshi: Moshi) : JsonAdapter<StationBasedOffersDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "productGroups", "selectedOfferId",
    )

    /**
     * Asks Moshi for an adapter of List<ProductGroupDto> built with Types.newParameterizedType, so
     * each element is read as ProductGroupDto.
     */
    private val productGroupsAdapter: JsonAdapter<List<ProductGroupDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProductGroupDto::class.java),
            emptySet(),
            "productGroups",
        )
    private val selectedOfferIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "selectedOfferId")

    @Volatile
    private var constructorRef: Constructor<StationBasedOffersDto>? = null

    override fun fromJson(reader: JsonReader): StationBasedOffersDto? {
        var productGroups: List<ProductGroupDto>? = null
        var selectedOfferId: String? = null

        reader.beginObject()
        // A cleared bit marks a defaulted parameter that was present in the JSON.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    productGroups = productGroupsAdapter.fromJson(reader)
                    // Although productGroups has a default, an explicit JSON null is rejected
                    // rather than replaced by the empty list.
                    if (productGroups == null) throw Util.unexpectedNull("productGroups", "productGroups", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    selectedOfferId = selectedOfferIdAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits cleared gives -1 & ~1 & ~2 = -4; productGroups was then set to a non-null
        // value in branch 0, so the cast holds.
        if (mask == -4) {
            return StationBasedOffersDto(productGroups as List<ProductGroupDto>, selectedOfferId)
        }

        val constructor = constructorRef ?: StationBasedOffersDto::class.java.getDeclaredConstructor(
            List::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // Example: {"selectedOfferId":"x"} leaves the mask at -2, so bit 0 stays set and the
        // constructor uses emptyList() in place of the null productGroups argument.
        return constructor.newInstance(productGroups, selectedOfferId, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: StationBasedOffersDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productGroups"); productGroupsAdapter.toJson(writer, value.productGroups)
        writer.name("selectedOfferId"); selectedOfferIdAdapter.toJson(writer, value.selectedOfferId)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(43) { append("GeneratedJsonAdapter(").append("StationBasedOffersDto").append(')') }
}
